package com.pelvavex.photosuit.util;

import android.content.Context;

/**
 * Logs an uncaught exception, then hands it on to the handler that was the default before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction. A CrashHandler created after another one is installed chains to it
     * and logs the crash twice.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.debug("CrashHandler", "uncaught exception on thread " + thread.getName());
        Logger.error(throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
