// Stand-in for the ad service's full-screen ad: the ad service is not rebuilt. show() puts up
// a placeholder dialog with a Close button.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class InterstitialAd {
    private boolean loaded;

    public void loadAd() {
        // Marks the ad ready at once, where the library's ad loads over the network.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final Runnable onClosed) {
        loaded = false;
        new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onClosed.run();
                    }
                }).show();
    }
}
