/*
 * Drives the browsing screens through Robolectric against the content server that AppRun starts
 * from stubs/data before each test. Each test opens a screen, waits with rows() until the expected
 * rows and the last row's thumbnail are shown, clicks a row, then follows the intent the activity
 * started, either with AppRun.openNext or by opening the recorded intent itself. Row texts and the
 * resource ids behind drawables are read through the small static helpers, which StartApp-like
 * code could reuse since they are package-visible. After each test every opened screen is
 * destroyed before the server stops.
 */
package com.zalderia.howtodraw;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.CategoryAllDatInfoClass;
import com.android.objects.CategoryInfoClass;
import com.android.progressview.ProgressView;
import com.android.views.NestingViewPager;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.util.AppHelper;
import com.pelvavex.photosuit.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a screen tall enough to show every row of the sample data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class BrowsingTest {
    /**
     * Started fresh before each test and stopped after it, so no test sees another's server.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        // Screens go first so that none of their receivers is still registered when the server
        // they talk to is gone.
        AppRun.closeAll();
        server.stop();
    }

    /** The rows of a list once they and their thumbnails are shown. */
    static List<View> rows(Activity screen, int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lstlist);
        // The count must match exactly and the last row must also hold its thumbnail drawable,
        // since rows can be laid out before their images load; if either never holds, waitUntil
        // fails the test after ten seconds.
        AppRun.waitUntil(() -> list.getChildCount() == count && shown(list.getChildAt(count - 1), R.id.img_category));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static boolean shown(View view, int imageId) {
        // The view is cast without a check, so imageId must name an ImageView inside the given
        // row.
        return ((ImageView) view.findViewById(imageId)).getDrawable() != null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int drawable(View view, int id) {
        // The shadow reports the resource id a drawable was created from, so tests compare against
        // R.drawable ids rather than images.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private AllCategoryListActivity openMainList() {
        return AppRun.open(AllCategoryListActivity.class, null);
    }

    /** Opens the drawings of the first category, tapped on the main list. */
    private CategoryListActivity openDragons() throws InterruptedException {
        AllCategoryListActivity main = openMainList();
        // The main list holds two rows, and the first is the Dragons category.
        rows(main, 2).get(0).performClick();
        return AppRun.openNext(main, CategoryListActivity.class);
    }

    @Test
    public void mainListShowsTheCategoriesWithDrawings() throws Exception {
        AllCategoryListActivity main = openMainList();
        List<View> rows = rows(main, 2);
        assertEquals("Dragons", text(rows.get(0), R.id.txt_category_name));
        assertEquals("6 Sketches", text(rows.get(0), R.id.txt_category_step));
        assertEquals("Red dragon", text(rows.get(1), R.id.txt_category_name));
        assertEquals("1 Sketches", text(rows.get(1), R.id.txt_category_step));
        assertEquals(main.getString(R.string.title_dashboard), main.getSupportActionBar().getTitle());

        List<ProgressView> progress = new ArrayList<>();
        // Every ProgressView ever shown is collected from the shadow's record; exactly one is
        // expected, and it must be dismissed once the rows are loaded.
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressView).forEach(d -> progress.add((ProgressView) d));
        assertEquals(1, progress.size());
        assertFalse(progress.get(0).isShowing());
        assertTrue(((ViewGroup) main.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void offlineTheMainListAlertsAndRequestsNothing() {
        // Set before the screen opens so that its connection check at creation finds no active
        // network.
        AppRun.setOnline(false);
        AllCategoryListActivity main = openMainList();
        assertEquals(main.getString(R.string.connection_not_available), AppRun.message(AppRun.dialog()));
        // No progress dialog and an empty ad layout show that nothing was requested.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressView));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void aCategoryListsItsDrawingsByLevel() throws Exception {
        // With reload_ad_view set, a result coming back to the main list must replace the banner,
        // which the check on the banner identity below relies on.
        AppHelper.putBoolean(AppRun.app(), "reload_ad_view", true);
        AllCategoryListActivity main = openMainList();
        View banner = ((ViewGroup) main.findViewById(R.id.adLayout)).getChildAt(0);
        rows(main, 2).get(0).performClick();
        // Clicking the Dragons row starts the category list for result with request code 222,
        // carrying the category as Gson JSON whose sub_dir holds six drawings.
        ShadowActivity.IntentForResult opened = next(main);
        assertEquals(222, opened.requestCode);
        assertEquals(6, new Gson().fromJson(opened.intent.getStringExtra("categoryAllDatInfoClass"), CategoryAllDatInfoClass.class).sub_dir.categoryInfoClasses.size());
        // Feeding request 222 back by hand stands for the category list closing.
        main.onActivityResult(222, Activity.RESULT_OK, null);
        assertNotSame(banner, ((ViewGroup) main.findViewById(R.id.adLayout)).getChildAt(0));

        CategoryListActivity dragons = AppRun.open(CategoryListActivity.class, opened.intent);
        assertEquals("Dragons", dragons.getSupportActionBar().getTitle());
        List<View> rows = rows(dragons, 4);
        // Rows in the data's order; the level text picks the icon, so Easy gives btn_easy, Medium
        // btn_normal and Hard btn_hard.
        String[][] expected = {{"Fire dragon", "Easy", "3 Steps"}, {"Water dragon", "Medium", "2 Steps"}, {"Night fury", "Hard", "1 Steps"}, {"Baby dragon", "Easy", "2 Steps"}};
        int[] icons = {R.drawable.btn_easy, R.drawable.btn_normal, R.drawable.btn_hard, R.drawable.btn_easy};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], text(rows.get(i), R.id.txt_category_name));
            assertEquals(expected[i][1], text(rows.get(i), R.id.txt_category_level));
            assertEquals(expected[i][2], text(rows.get(i), R.id.txt_category_step));
            assertEquals(icons[i], drawable(rows.get(i), R.id.img_category_level));
        }

        // The second row, Water dragon, opens the steps screen for result 333 with the parent
        // category name and the drawing's own JSON.
        rows.get(1).performClick();
        ShadowActivity.IntentForResult steps = next(dragons);
        assertEquals(333, steps.requestCode);
        assertEquals("dragons", steps.intent.getStringExtra("main_category_name"));
        assertEquals("2-water_dragon", new Gson().fromJson(steps.intent.getStringExtra("categoryInfoClass"), CategoryInfoClass.class).name);
    }

    @Test
    public void aMissingOrBrokenExtraClosesTheScreen() {
        // No intent, an empty extra, and the steps screen with no intent each make the screen
        // finish during setup.
        assertTrue(AppRun.open(CategoryListActivity.class, null).isFinishing());
        assertTrue(AppRun.open(CategoryListActivity.class, new Intent().putExtra("categoryAllDatInfoClass", "")).isFinishing());
        assertTrue(AppRun.open(DashboardActivity.class, null).isFinishing());
    }

    @Test
    public void theUpdateBroadcastShowsADialogOnlyForANewerVersion() {
        // A JSON holding only a name is enough to keep the category list open without touching the
        // server's data.
        CategoryListActivity list = AppRun.open(CategoryListActivity.class, new Intent().putExtra("categoryAllDatInfoClass", "{\"name\":\"dragons\"}"));
        // Action and extra key are both prefixed with the package name, matching what the screen
        // listens for.
        String action = list.getPackageName() + ".UPDATE_ACTION";
        String key = list.getPackageName() + ".SPLASH_DATA";
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(list);
        // A current_version_code of 1 draws no dialog while 2 draws the update message.
        broadcasts.sendBroadcastSync(new Intent(action).putExtra(key, "{\"statuscode\":1,\"meta_values\":{\"update_app\":1,\"current_version_code\":1}}"));
        assertNull(AppRun.dialog());
        broadcasts.sendBroadcastSync(new Intent(action).putExtra(key, "{\"statuscode\":1,\"meta_values\":{\"update_app\":1,\"current_version_code\":2}}"));
        assertEquals(list.getString(R.string.update_message), AppRun.message(AppRun.dialog()));
        // Statuscode 3 replaces the dialog with the no-service message and stores
        // KEY_SERVICE_UNAVAILABLE as true.
        broadcasts.sendBroadcastSync(new Intent(action).putExtra(key, "{\"statuscode\":3}"));
        assertEquals(list.getString(R.string.no_service_available), AppRun.message(AppRun.dialog()));
        assertTrue(AppHelper.getBoolean(list, Constants.KEY_SERVICE_UNAVAILABLE, false));
    }

    @Test
    public void stepsArePagedWithPrevAndNext() throws Exception {
        CategoryListActivity dragons = openDragons();
        // First row, Fire dragon, which has three steps.
        rows(dragons, 4).get(0).performClick();
        // Zeroed before the steps screen opens, so the final check counts only what this screen
        // and its taps add.
        AppHelper.putInt(AppRun.app(), "Common_Counter", 0);
        DashboardActivity steps = AppRun.openNext(dragons, DashboardActivity.class);
        NestingViewPager pager = (NestingViewPager) steps.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The adapter reports three pages before any is drawn, so the wait is for the first page's
        // image.
        AppRun.waitUntil(() -> pager.getChildCount() > 0 && shown(pager.getChildAt(0), R.id.img_category));
        // The counter reads page/total; prev is disabled on the first page and next on the last.
        assertPage(steps, "1/3", R.drawable.btn_back_disable, R.drawable.btn_next);

        View next = steps.findViewById(R.id.iv_next);
        next.performClick();
        assertPage(steps, "2/3", R.drawable.btn_back, R.drawable.btn_next);
        next.performClick();
        assertPage(steps, "3/3", R.drawable.btn_back, R.drawable.btn_next_disable);
        steps.findViewById(R.id.iv_prev).performClick();
        assertPage(steps, "2/3", R.drawable.btn_back, R.drawable.btn_next);
        assertEquals(3, AppHelper.getInt(steps, "Common_Counter", 0));
    }

    @Test
    public void aSingleStepDisablesBothButtons() throws Exception {
        CategoryListActivity dragons = openDragons();
        // Third row, Night fury, has a single step, so the first page is also the last.
        rows(dragons, 4).get(2).performClick();
        DashboardActivity steps = AppRun.openNext(dragons, DashboardActivity.class);
        assertPage(steps, "1/1", R.drawable.btn_back_disable, R.drawable.btn_next_disable);
    }

    private static void assertPage(Activity steps, String counter, int prev, int next) {
        // Looked up from the window's decor view because the page counter and buttons sit outside
        // any row.
        assertEquals(counter, text(steps.getWindow().getDecorView(), R.id.tv_pagenumber));
        assertEquals(prev, drawable(steps.getWindow().getDecorView(), R.id.iv_prev));
        assertEquals(next, drawable(steps.getWindow().getDecorView(), R.id.iv_next));
    }

    private static ShadowActivity.IntentForResult next(Activity screen) {
        // Pops the recorded intent, so a second call returns the next one or null.
        return shadowOf(screen).getNextStartedActivityForResult();
    }
}
