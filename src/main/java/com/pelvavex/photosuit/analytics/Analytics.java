package com.pelvavex.photosuit.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics. The analytics service behind it is not rebuilt: the log stands in for it,
 * and each event is written there under the session it belongs to.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static int session;
    private static boolean open;

    /**
     * While a session is open, further calls start nothing new. A release followed by init starts
     * the next number.
     */
    public static synchronized void init(Context context) {
        if (!open) {
            open = true;
            session++;
            Log.i(TAG, "session " + session + " started for " + context.getPackageName());
        }
    }

    /**
     * Logged even with no open session, under the last number, or 0 before any init.
     */
    public static synchronized void logEvent(Context context, String event) {
        Log.i(TAG, "session " + session + " event: " + event);
    }

    public static synchronized void release(Context context) {
        if (open) {
            open = false;
            Log.i(TAG, "session " + session + " closed");
        }
    }
}
