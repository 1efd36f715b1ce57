package com.pelvavex.photosuit.util;

import android.util.Log;

/**
 * The app's log: debug lines under the caller's tag, errors with their stack trace.
 */
public class Logger {
    private static final String TAG = "HowToDraw";

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(Throwable throwable) {
        // String.valueOf turns a missing message into "null" text.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
