/*
 * Checks SplashActivity, the launcher: what each launch writes into the stored settings, how it
 * applies the remote configuration that the content server answers with, and which dialogs and
 * screens it opens. Tests that need the server write update.json into a per-test temporary folder
 * and start the server on it through serve(); offline tests leave the server unset, which
 * stopServer allows for. Settings are read through AppHelper with -99 as a default none of the
 * expected values use, so a missing key shows up as -99. Several tests launch more than once and
 * change stored settings in between, to see what a later launch keeps, resets or skips.
 */
package com.zalderia.howtodraw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;

import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.imageloader.RemoteImageLoader;
import com.pelvavex.photosuit.util.AdManager;
import com.pelvavex.photosuit.util.AppHelper;
import com.pelvavex.photosuit.util.Constants;
import com.pelvavex.photosuit.util.CrashHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

import static com.zalderia.howtodraw.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * One day in milliseconds, 86,400,000, used to store dates seven and eight days back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Gives each test its own data folder for update.json, removed after the test.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stopServer() {
        AppRun.closeAll();
        // Only tests that call serve() start a server.
        if (server != null) {
            server.stop();
        }
    }

    private void serve(String update) throws Exception {
        // The answer is written before the server starts, so the first request already gets it.
        AppRun.writeUpdate(data.getRoot(), update);
        server = AppRun.startServer(data.getRoot());
    }

    private SplashActivity launch() {
        return AppRun.open(SplashActivity.class, null);
    }

    private static int getInt(String key) {
        // -99 marks a key that was never stored.
        return AppHelper.getInt(app(), key, -99);
    }

    private static String today() {
        // Same pattern the app stores its dates in, so stored values compare as plain strings.
        return AppHelper.formatDate(new Date().getTime(), "dd-MM-yyyy");
    }

    private static long logged(String tag, String text) {
        // Counting matches lets a test require that an event was logged exactly once across
        // several launches.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void launchResetsTheSettingsAndCountsLaunches() {
        // Offline, so the launch needs no server; a package named com.android.vending makes the
        // launch log the Play Store event rather than the 9 Apps one.
        AppRun.setOnline(false);
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app().getPackageManager()).installPackage(store);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler is installed before launch so the handler the launch installs has
        // something to hand crashes on to; the finally block restores the real one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            launch();
            // On empty settings the first launch stores the defaults 7, 5 and 3, counts one
            // launch, and stamps today's date.
            assertEquals(7, getInt("interstitial_position"));
            assertEquals(5, getInt("direct_position"));
            assertEquals(3, getInt("rotate_position"));
            assertEquals(1, getInt("rateus_count"));
            assertEquals(today(), AppHelper.getString(app(), "last_user_ad_update_date", ""));
            assertTrue(AppHelper.getString(app(), "screen_information", "").contains(" X "));
            assertEquals(1, logged("Analytics", "event: Play Store"));
            assertEquals(0, logged("Analytics", "event: 9 Apps"));

            // The launch installs a CrashHandler, which must both log the exception and pass it to
            // the handler that was there before.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);
            RuntimeException crash = new RuntimeException("crash");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.throwable == crash));

            // Second launch: KEY_SERVICE_UNAVAILABLE is cleared, show_ad_after_days becomes 0,
            // rateus_count -1 and interstitial_position 4 are kept, a rotate_position of 0 is set
            // back to 3, the old date stays, and the Play Store event is not logged again.
            AppHelper.putBoolean(app(), Constants.KEY_SERVICE_UNAVAILABLE, true);
            AppHelper.putInt(app(), "show_ad_after_days", 5);
            AppHelper.putInt(app(), "rateus_count", -1);
            AppHelper.putInt(app(), "interstitial_position", 4);
            AppHelper.putInt(app(), "rotate_position", 0);
            AppHelper.putString(app(), "last_user_ad_update_date", "01-01-2020");
            launch();
            assertFalse(AppHelper.getBoolean(app(), Constants.KEY_SERVICE_UNAVAILABLE, true));
            assertEquals(0, getInt("show_ad_after_days"));
            assertEquals(-1, getInt("rateus_count"));
            assertEquals(4, getInt("interstitial_position"));
            assertEquals(3, getInt("rotate_position"));
            assertEquals("01-01-2020", AppHelper.getString(app(), "last_user_ad_update_date", ""));
            assertEquals(1, logged("Analytics", "event: Play Store"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void dataOlderThanAWeekIsRefreshed() {
        AppRun.setOnline(false);
        RemoteImageLoader loader = RemoteImageLoader.getInstance(app());
        launch();
        // The first launch stamps today and leaves the image loader not inited, logging the user
        // data once.
        assertEquals(today(), AppHelper.getString(app(), "last_user_update", ""));
        assertFalse(loader.isInited());
        assertEquals(1, logged("Analytics", "user_data screen_information: ("));

        RemoteImageLoader.getInstance(app());
        // After the loader is fetched again, a date exactly seven days back is not yet old enough:
        // the launch keeps that date and the loader stays inited.
        String weekAgo = AppHelper.formatDate(new Date().getTime() - 7 * DAY, "dd-MM-yyyy");
        AppHelper.putString(app(), "last_user_update", weekAgo);
        launch();
        assertEquals(weekAgo, AppHelper.getString(app(), "last_user_update", ""));
        assertTrue(loader.isInited());

        // Eight days back is old enough, so the date is stamped again and the loader is left not
        // inited.
        AppHelper.putString(app(), "last_user_update", AppHelper.formatDate(new Date().getTime() - 8 * DAY, "dd-MM-yyyy"));
        launch();
        assertEquals(today(), AppHelper.getString(app(), "last_user_update", ""));
        assertFalse(loader.isInited());
    }

    @Test
    public void datesCountAcrossMonthsAndYears() {
        // Month 11 of GregorianCalendar is December, and 23:59 still formats as the 31st.
        assertEquals("31-12-2016", AppHelper.formatDate(new GregorianCalendar(2016, 11, 31, 23, 59).getTimeInMillis(), "dd-MM-yyyy"));
        assertEquals("2016-01-10", AppHelper.convertDateFormat("10-01-2016", "dd-MM-yyyy", "yyyy-MM-dd"));
        // daysBetween counts from the first date to the second: 2016 is a leap year, so 31 January
        // to 1 March is 30, 25 December to 2 January crosses the year as 8, and a reversed pair
        // gives -1.
        assertEquals(9, AppHelper.daysBetween("2016-01-01", "2016-01-10"));
        assertEquals(30, AppHelper.daysBetween("2016-01-31", "2016-03-01"));
        assertEquals(21, AppHelper.daysBetween("2016-03-20", "2016-04-10"));
        assertEquals(8, AppHelper.daysBetween("2016-12-25", "2017-01-02"));
        assertEquals(-1, AppHelper.daysBetween("2017-01-01", "2016-12-31"));
    }

    @Test
    public void appliesTheRemoteConfigurationThenOpensTheMainList() throws Exception {
        // writeUpdate turns the single quotes into double ones; numbers arrive as strings, and the
        // empty direct_position leaves its default 5.
        serve("{'statuscode':1,'disabled_ad':1,'meta_values':{'rotate_data':1,'show_progress':1,'reload_ad_view':1,"
                + "'interstitial_position':'4','direct_position':'','rotate_position':'9','show_ad_after_days':'2'}}");
        // Expected to be reset to 0 once the main list opens.
        AppHelper.putInt(app(), "Common_Counter", 3);
        SplashActivity splash = launch();
        // The answer arrives asynchronously, so the test waits until the first stored number
        // changes.
        AppRun.waitUntil(() -> getInt("interstitial_position") == 4);
        // disabled_ad 1 disables the ad view, while rotate_data 1 is stored as false.
        assertTrue(AppHelper.isAdViewDisabled(app()));
        assertFalse(AppHelper.getBoolean(app(), "rotate_data", true));
        assertTrue(AppHelper.getBoolean(app(), "show_progress", false));
        assertTrue(AppHelper.getBoolean(app(), "reload_ad_view", false));
        assertEquals(5, getInt("direct_position"));
        assertEquals(9, getInt("rotate_position"));
        assertEquals(2, getInt("show_ad_after_days"));

        AppRun.waitUntil(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult main = shadowOf(splash).getNextStartedActivityForResult();
        // The main list is opened for result 9824, and a result with that code finishes the
        // splash.
        assertEquals(9824, main.requestCode);
        assertEquals(AllCategoryListActivity.class.getName(), main.intent.getComponent().getClassName());
        assertEquals(0, getInt("Common_Counter"));
        splash.onActivityResult(9824, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void textThatIsNoNumberStopsTheRestAndMissingValuesTakeTheDefaults() throws Exception {
        // The text 'x' for interstitial_position stops the remaining values, so rotate_position
        // keeps the 4 stored beforehand and interstitial_position keeps its default 7, though
        // rotate_data, applied earlier, still arrives.
        serve("{'statuscode':1,'meta_values':{'rotate_data':1,'interstitial_position':'x','rotate_position':'9'}}");
        AppHelper.putInt(app(), "rotate_position", 4);
        launch();
        AppRun.waitUntil(() -> !AppHelper.getBoolean(app(), "rotate_data", true));
        assertEquals(7, getInt("interstitial_position"));
        assertEquals(4, getInt("rotate_position"));

        View banner = AdManager.getBanner(app());
        // The running server serves the rewritten file on the next request; statuscode 2 with no
        // numbers sets every position back to its default and, through reload_ad_view 0, replaces
        // the banner.
        AppRun.writeUpdate(data.getRoot(), "{'statuscode':2,'meta_values':{'reload_ad_view':0}}");
        AppHelper.putInt(app(), "interstitial_position", 4);
        AppHelper.putInt(app(), "direct_position", 4);
        launch();
        AppRun.waitUntil(() -> getInt("interstitial_position") == 7);
        assertEquals(5, getInt("direct_position"));
        assertEquals(3, getInt("rotate_position"));
        assertEquals(0, getInt("show_ad_after_days"));
        assertNotSame(banner, AdManager.getBanner(app()));
    }

    @Test
    public void beforeTheMainListTheAnswerShowsADialog() throws Exception {
        // Statuscode 3 before the main list opens gives a dialog that cannot be cancelled.
        serve("{'statuscode':3}");
        SplashActivity splash = launch();
        AppRun.waitUntil(() -> AppRun.dialog() != null);
        assertEquals(splash.getString(R.string.no_service_available), AppRun.message(AppRun.dialog()));
        assertFalse(shadowOf(AppRun.dialog()).isCancelable());
        assertTrue(AppHelper.getBoolean(app(), Constants.KEY_SERVICE_UNAVAILABLE, false));

        // Rewriting the answer and calling fetchUpdateData fetches again without a new launch;
        // update_app 1 with a higher version code gives a cancelable update dialog whose positive
        // button opens update_url.
        AppRun.writeUpdate(data.getRoot(), "{'statuscode':1,'meta_values':{'update_app':1,'current_version_code':99,'update_url':'market://details?id=x'}}");
        splash.fetchUpdateData();
        AppRun.waitUntil(() -> AppRun.message(AppRun.dialog()).equals(splash.getString(R.string.update_message)));
        AlertDialog update = AppRun.dialog();
        assertFalse(AppHelper.getBoolean(app(), Constants.KEY_SERVICE_UNAVAILABLE, true));
        assertTrue(shadowOf(update).isCancelable());
        assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=x", opened.getDataString());
    }

    @Test
    public void afterTheMainListTheAnswerIsBroadcastToTheCategoryList() throws Exception {
        // update_app 2 gives an update dialog that cannot be cancelled and hides its negative
        // button.
        serve("{'statuscode':1,'meta_values':{'update_app':2,'current_version_code':99,'update_url':'market://details?id=x'}}");
        SplashActivity splash = launch();
        AppRun.waitUntil(() -> AppRun.dialog() != null);
        assertFalse(shadowOf(AppRun.dialog()).isCancelable());
        assertEquals(View.GONE, AppRun.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        AppRun.waitUntil(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);

        // With the category list open, the answer is broadcast to it instead; resetting the dialog
        // record makes the wait see only a new dialog.
        AppRun.open(CategoryListActivity.class, new Intent().putExtra("categoryAllDatInfoClass", "{\"name\":\"dragons\"}"));
        ShadowAlertDialog.reset();
        splash.fetchUpdateData();
        AppRun.waitUntil(() -> AppRun.dialog() != null);
        assertEquals(splash.getString(R.string.update_message), AppRun.message(AppRun.dialog()));
        assertFalse(shadowOf(AppRun.dialog()).isCancelable());

        AppRun.writeUpdate(data.getRoot(), "{'statuscode':3}");
        splash.fetchUpdateData();
        AppRun.waitUntil(() -> AppRun.message(AppRun.dialog()).equals(splash.getString(R.string.no_service_available)));
        assertTrue(AppHelper.getBoolean(app(), Constants.KEY_SERVICE_UNAVAILABLE, false));
    }

    @Test
    public void offlineTheConnectionDialogWaitsForTheSettings() {
        // Offline the connection dialog shows, and five seconds pass without any screen being
        // started.
        AppRun.setOnline(false);
        SplashActivity splash = launch();
        AlertDialog dialog = AppRun.dialog();
        assertEquals(splash.getString(R.string.connection_not_available), AppRun.message(dialog));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The positive button opens the wireless settings for result 111.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(111, settings.requestCode);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());

        // Coming back from the settings while online starts the main list within three seconds.
        AppRun.setOnline(true);
        splash.onActivityResult(111, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(9824, shadowOf(splash).getNextStartedActivityForResult().requestCode);

        // Pressing back after coming back stops the delayed start and finishes the splash.
        splash.onActivityResult(111, Activity.RESULT_OK, null);
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        assertTrue(splash.isFinishing());
    }
}
