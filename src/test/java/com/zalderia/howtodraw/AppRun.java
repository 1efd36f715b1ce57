package com.zalderia.howtodraw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
    /**
     * The app reads its address from the server_url setting, so this port and that setting change
     * together or every request goes unanswered.
     */
    static final int PORT = 8765;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static ContentServer startServer(File dataDir) throws Exception {
        return new ContentServer(dataDir, PORT).start();
    }

    static ContentServer startServer() throws Exception {
        return startServer(new File("stubs/data"));
    }

    /** Writes the update answer that the server gives, in a data folder of the test's. */
    static void writeUpdate(File dataDir, String json) throws Exception {
        // Lets tests write JSON inside Java strings with single quotes, e.g. {'statuscode':3}
        // becomes {"statuscode":3}; a value can therefore never hold a real apostrophe.
        Files.write(new File(dataDir, "update.json").toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reads as offline; online is one connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        // getMessage gives a CharSequence, so valueOf turns a missing message into "null" and a
        // comparison fails instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main thread, its clock going with the real one, until the condition holds (ten seconds at most). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Moves the looper's clock 20 ms and runs what fell due, so delayed posts such as the
            // splash delay pass at the real pace.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives the server and the app's background requests time to answer before the next
            // step.
            Thread.sleep(20);
        }
        // A last check after the deadline, so a condition that came true during the final sleep
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens a screen as the system would; closeAll closes it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the lifecycle through resume and makes the screen visible, as a launch
        // would.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Opens the screen that the activity started last. */
    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity also takes the intent off the queue, so a second call sees the
        // one after it.
        assertTrue("no " + type.getSimpleName() + " started", next != null && type.getName().equals(next.getComponent().getClassName()));
        return open(type, next);
    }

    /** Closes the screens that a test opened, so that none of their receivers outlives it. */
    static void closeAll() {
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
        opened.clear();
    }
}
