// Stand-in for a class of Google Play services that the app's ll extends; the library itself
// is not on the registries reached here. Only the constructors that ll calls.
package com.google.android.gms.internal;

public class jj extends Exception {
    public jj() {
    }

    public jj(Throwable cause) {
        super(cause);
    }
}
