package com.zalderia.howtodraw;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the content server in stubs/ on the port that the
 * server_url setting names, and waiting for the app's requests while its main thread runs.
 */
class AppRun {
    static final int PORT = 8765;

    static ContentServer startServer(File dataDir) throws Exception {
        return new ContentServer(dataDir, PORT).start();
    }

    static ContentServer startServer() throws Exception {
        return startServer(new File("stubs/data"));
    }

    /** Runs the main thread, its clock going with the real one, until the condition holds (ten seconds at most). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the screen that the activity started last, as the system would. */
    static <T extends LocalBaseActivity> ActivityController<T> openNext(LocalBaseActivity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", next != null && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup();
    }
}
