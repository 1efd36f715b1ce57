package com.zalderia.howtodraw;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.pelvavex.photosuit.util.AdManager;
import com.pelvavex.photosuit.util.AppHelper;
import com.pelvavex.photosuit.util.DialogHelper;

import java.util.Date;

/**
 * Base of the app's screens: the dialogs, the HTTP clients of the screen and the ad placement.
 * Ads show unless the server switched them off or show_ad_after_days have not passed since the
 * first run; the interstitial shows once Common_Counter reaches interstitial_position.
 */
public class LocalBaseActivity extends AppCompatActivity {
    /** Loaded on one screen, shown on a later one. */
    private static InterstitialAd interstitialAd;

    public DialogHelper dialogHelper = new DialogHelper();

    public Activity activity() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Preloads the interstitial for the screens that follow.
     */
    public void loadData() {
        loadInterstitialAd();
    }

    boolean isAdAllowed() {
        if (AppHelper.isAdViewDisabled(this)) {
            return false;
        }
        // The stored date is dd-MM-yyyy. A missing one does not parse and passes through
        // unchanged, which makes daysBetween 0.
        String firstRun = AppHelper.convertDateFormat(AppHelper.getString(this, "last_user_ad_update_date", ""), "dd-MM-yyyy", "yyyy-MM-dd");
        String today = AppHelper.formatDate(new Date().getTime(), "yyyy-MM-dd");
        // With the default of 0, ads show from the first day. With 5, they show once five whole
        // days have passed since the first run.
        return AppHelper.daysBetween(firstRun, today) >= AppHelper.getInt(this, "show_ad_after_days", 0);
    }

    public void loadBannerAd(int layoutId) {
        ViewGroup layout = (ViewGroup) findViewById(layoutId);
        // Cleared first, so a screen never holds two banners and the old one goes when ads are
        // off.
        layout.removeAllViews();
        if (isAdAllowed()) {
            layout.addView(AdManager.getBanner(this));
        }
    }

    public void loadInterstitialAd() {
        // One interstitial is shared across screens; a loaded one is kept until it is shown.
        if (interstitialAd == null && isAdAllowed()) {
            interstitialAd = new InterstitialAd();
            interstitialAd.loadAd();
        }
    }

    public void countClick() {
        AppHelper.putInt(this, "Common_Counter", AppHelper.getInt(this, "Common_Counter", 0) + 1);
    }

    public boolean showInterstitialIfReady() {
        return showInterstitialIfReady(null);
    }

    /**
     * Shows the interstitial when it is due, and runs afterClose once it is closed.
     */
    private boolean showInterstitialIfReady(final Runnable afterClose) {
        // The counter must reach interstitial_position, which defaults to 7. With 2, the second
        // tap shows the ad.
        if (interstitialAd == null || !interstitialAd.isLoaded() || !isAdAllowed()
                || AppHelper.getInt(this, "Common_Counter", 0) < AppHelper.getInt(this, "interstitial_position", 7)) {
            return false;
        }
        // The counter is reset and the field cleared before showing, so a second call during the
        // ad shows nothing.
        AppHelper.putInt(this, "Common_Counter", 0);
        InterstitialAd shown = interstitialAd;
        interstitialAd = null;
        shown.show(this, new Runnable() {
            @Override
            public void run() {
                // The next interstitial is requested only after this one closes.
                loadInterstitialAd();
                if (afterClose != null) {
                    afterClose.run();
                }
            }
        });
        return true;
    }

    /**
     * Counts the tap and starts the screen, after the interstitial when it is due.
     */
    public void startActivityWithAd(final Activity activity, final Intent intent, final int requestCode) {
        // Counted before the check, so the tap that reaches the position is the one that shows the
        // ad.
        countClick();
        Runnable start = new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, requestCode);
            }
        };
        // With no ad due, the screen starts at once; otherwise it starts only after the ad closes.
        if (!showInterstitialIfReady(start)) {
            start.run();
        }
    }

    /**
     * Cancels the requests of every client registered for this screen.
     */
    public void cancelRequests(boolean mayInterruptIfRunning) {
        AppHelper.cancelClients(this, mayInterruptIfRunning);
    }
}
