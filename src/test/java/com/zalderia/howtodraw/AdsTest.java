/*
 * Robolectric tests of the ad rules on real screens: when the banner shows and how it is shared,
 * the interstitial that tap counts trigger, and a screen start held back until the due
 * interstitial closes. Each test begins with the first-run date set to today and no shared banner,
 * and closes every screen afterwards.
 */
package com.zalderia.howtodraw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.util.AdManager;
import com.pelvavex.photosuit.util.AppHelper;
import com.pelvavex.photosuit.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * One category with one drawing of three steps, passed as JSON in the intent extra that the
     * list screen is opened with.
     */
    private static final String DRAGONS = "{\"name\":\"dragons\",\"sub_dir\":{\"categoryInfoClasses\":[{\"name\":\"1-fire_dragon\",\"steps\":{\"images\":[\"1.png\",\"2.png\",\"3.png\"]}}]}}";
    private static final String FIRE_DRAGON = "{\"name\":\"1-fire_dragon\",\"category\":\"Fire dragon\",\"steps\":{\"images\":[\"1.png\",\"2.png\",\"3.png\"]}}";

    @Before
    public void firstRunToday() {
        // With the first run today, the days since the first run are 0, which meets the default
        // show_ad_after_days of 0.
        AppHelper.putString(AppRun.app(), "last_user_ad_update_date", AppHelper.formatDate(new Date().getTime(), "dd-MM-yyyy"));
        // Clears any banner that a previous test may have shared.
        AdManager.resetAdView(AppRun.app());
    }

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    private static CategoryListActivity openDragons() {
        return AppRun.open(CategoryListActivity.class, new Intent().putExtra("categoryAllDatInfoClass", DRAGONS));
    }

    private static View banner(Activity screen) {
        ViewGroup layout = (ViewGroup) screen.findViewById(R.id.adLayout);
        // Null when the screen placed no ad in its ad layout.
        return layout.getChildCount() == 0 ? null : layout.getChildAt(0);
    }

    @Test
    public void theBannerShowsUnlessSwitchedOffOrTooEarly() {
        assertTrue(banner(openDragons()) instanceof AdView);
        AppHelper.putBoolean(AppRun.app(), Constants.KEY_AD_DISABLED, true);
        assertNull(banner(openDragons()));
        AppHelper.putBoolean(AppRun.app(), Constants.KEY_AD_DISABLED, false);
        AppHelper.putInt(AppRun.app(), "show_ad_after_days", 5);
        // Zero days since the first run is below 5, so no banner shows.
        assertNull(banner(openDragons()));
        // Moving the first run five days back makes the count 5, which meets the threshold.
        AppHelper.putString(AppRun.app(), "last_user_ad_update_date", AppHelper.formatDate(new Date().getTime() - 5 * 24 * 3600 * 1000L, "dd-MM-yyyy"));
        assertTrue(banner(openDragons()) instanceof AdView);
    }

    @Test
    public void theBannerIsSharedUnlessReloadIsSet() {
        Activity first = openDragons();
        View shared = banner(first);
        assertSame(shared, banner(openDragons()));
        // Handing the shared banner to the second screen took it out of the first screen's layout.
        assertNull(banner(first));
        AdManager.resetAdView(AppRun.app());
        assertNotSame(shared, banner(openDragons()));

        AppHelper.putBoolean(AppRun.app(), "reload_ad_view", true);
        // With reload_ad_view set, each screen builds a banner of its own.
        assertNotSame(banner(openDragons()), banner(openDragons()));
    }

    @Test
    public void theInterstitialShowsWhenTheTapsReachItsPosition() {
        AppHelper.putInt(AppRun.app(), "interstitial_position", 2);
        DashboardActivity steps = AppRun.open(DashboardActivity.class, new Intent().putExtra("categoryInfoClass", FIRE_DRAGON));
        steps.findViewById(R.id.iv_next).performClick();
        // After one tap Common_Counter is 1, below the position of 2, so no ad shows.
        assertNull(AppRun.dialog());
        steps.findViewById(R.id.iv_next).performClick();
        assertEquals("Ad", AppRun.message(AppRun.dialog()));
        // Showing the ad resets the counter to 0.
        assertEquals(0, AppHelper.getInt(steps, "Common_Counter", -1));
    }

    @Test
    public void aScreenOpenedWithAdStartsOnceTheDueInterstitialCloses() {
        AppHelper.putInt(AppRun.app(), "interstitial_position", 1);
        CategoryListActivity dragons = openDragons();
        // Runs pending main-thread work so that the list lays out its rows before one is clicked.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) dragons.findViewById(R.id.lstlist)).getChildAt(0).performClick();
        AlertDialog ad = AppRun.dialog();
        assertEquals("Ad", AppRun.message(ad));
        // The screen start waits while the ad is open.
        assertNull(shadowOf(dragons).peekNextStartedActivityForResult());

        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the close callback run, and that callback then starts the drawing's steps screen.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult steps = shadowOf(dragons).getNextStartedActivityForResult();
        assertEquals(333, steps.requestCode);
        assertEquals(DashboardActivity.class.getName(), steps.intent.getComponent().getClassName());
    }
}
