/*
 * Runs the launch screen. On creation it resets per-launch ad and session preferences, seeds
 * default ad positions, records screen metrics and one-time install events, and may clear image
 * caches when stored data is more than a week old. When online it posts a request for remote
 * settings and queues a delayed start of the category list; when offline it shows a connection
 * dialog instead. The shared launchedMain flag links the two paths: the response callback stores
 * server settings and then either shows a dialog here or, once the list has started, rebroadcasts
 * the response locally. onActivityResult, onBackPressed and onDestroy all act on the one queued
 * startRunnable.
 */
package com.zalderia.howtodraw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.android.objects.ResponceData;
import com.google.gson.Gson;
import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.analytics.Analytics;
import com.pelvavex.photosuit.imageloader.RemoteImageLoader;
import com.pelvavex.photosuit.http.HttpHeader;
import com.pelvavex.photosuit.http.PostParams;
import com.pelvavex.photosuit.http.RequestClient;
import com.pelvavex.photosuit.network.BaseResponseHandler;
import com.pelvavex.photosuit.network.RequestFactory;
import com.pelvavex.photosuit.reflect.TypeToken;
import com.pelvavex.photosuit.util.AdManager;
import com.pelvavex.photosuit.util.AppHelper;
import com.pelvavex.photosuit.util.Constants;
import com.pelvavex.photosuit.util.CrashHandler;
import com.pelvavex.photosuit.util.DialogHelper;
import com.pelvavex.photosuit.util.Logger;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Splash screen that resets per-launch settings, fetches remote configuration and opens
 * AllCategoryListActivity after a fixed delay, but only while the device is online.
 */
public class SplashActivity extends LocalBaseActivity {

    private String tag = "SplashActivity";
	/**
	 * Delay in milliseconds before the main list opens: 3 * 1000 = 3000 ms.
	 */
	private long splashDelay = 3 * 1000;
	/**
	 * Created together with the activity instance. Every scheduled start and every removal goes
	 * through this one handler, which lets removeCallbacks find the queued startRunnable.
	 */
	Handler handler = new Handler();
	/**
	 * Set just before the main list starts. The update callback reads it to choose between a dialog
	 * on this screen and a broadcast to the main screen.
	 */
	boolean launchedMain = false;

    /**
     * Holds the most recent update request client, so a later fetchUpdateData call can cancel that
     * client's requests before it sends another.
     */
    private RequestClient updateClient;

	/**
	 * Writes 1 under notification_open when the launch intent carries a notify_open extra, and 0
	 * when it carries other extras only. With no extras nothing is written, and the 0 that
	 * onCreate stored just before stays in place.
	 */
	private void checkNotificationIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if(getIntent().hasExtra("notify_open")) {
                AppHelper.putInt(activity(), "notification_open", 1);
            }
            else {
                AppHelper.putInt(activity(), "notification_open", 0);
            }
        }
    }

    /**
     * Returns true when the package manager resolves the named package and false when the lookup
     * throws NameNotFoundException. The result is also logged under the checkPlayServices tag.
     */
    private boolean isIndiaAppInstalled() {
        boolean app_installed = false;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.mobile.indiapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        Logger.debug("checkPlayServices", "app_installed:" + app_installed);
        return app_installed;
    }

    /**
     * Does the same lookup as isIndiaAppInstalled, with a different package name, and logs under
     * the same tag.
     */
    private boolean isPlayStoreInstalled() {
        boolean app_installed = false;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        Logger.debug("checkPlayServices", "app_installed:" + app_installed);
        return app_installed;
    }
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // These values are overwritten on every creation, so flags left by an earlier launch or an
        // earlier server response never carry over. The update response handled in UpdateCallback
        // may change them again once it arrives.
        AppHelper.putBoolean(activity(), Constants.KEY_SERVICE_UNAVAILABLE, false);
        AppHelper.putBoolean(activity(), Constants.KEY_AD_DISABLED, false);
        AppHelper.putInt(activity(),"notification_open", 0);
        AppHelper.putInt(activity(),"show_ad_after_days", 0);
        AppHelper.putBoolean(activity(),"rotate_data", true);
        AppHelper.putBoolean(activity(),"reload_ad_view", false);
        AppHelper.putBoolean(activity(),"show_progress", false);

        // A stored 0 counts the same as a missing value. A server-supplied position of 0 is
        // therefore replaced by the default 7 on the next launch, and the same holds for
        // direct_position (5) and rotate_position (3).
        if(AppHelper.getInt(activity(),"interstitial_position", 0) == 0) {
            AppHelper.putInt(activity(),"interstitial_position", 7);
        }

        if(AppHelper.getInt(activity(),"direct_position", 0) == 0) {
            AppHelper.putInt(activity(),"direct_position", 5);
        }

        if(AppHelper.getInt(activity(),"rotate_position", 0) == 0) {
            AppHelper.putInt(activity(),"rotate_position", 3);
        }

        // Builds a string such as " (1080 X 1920 Dpi-480)" from the default display. An exception
        // here skips only the screen string and the first ad-update date; the launch still goes
        // on.
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            String screendata = " (" + metrics.widthPixels + " X " + metrics.heightPixels + " Dpi-"+ metrics.densityDpi + ")";
            AppHelper.putString(activity(), "screen_information", screendata);

            // The ad-update date is written only when no value is stored yet, as today's date in
            // dd-MM-yyyy form.
            if(AppHelper.getString(activity(),"last_user_ad_update_date", "").length() == 0) {
                AppHelper.putString(getApplicationContext(),"last_user_ad_update_date", AppHelper.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }
        }
        catch (Exception ex) {
            Logger.error(ex);
        }

        Analytics.init(activity());

        // Installed on every creation. It replaces the default uncaught-exception handler for all
        // threads in the process with one bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(activity()));

        checkNotificationIntent();

        // The nine_apps flag is stored before the checks run, so the install events are logged at
        // most once for the stored preferences, whatever the checks return.
        if(!AppHelper.getBoolean(activity(),"nine_apps", false)) {
            AppHelper.putBoolean(activity(), "nine_apps", true);
            if (isIndiaAppInstalled()) {
                Analytics.logEvent(activity(), "9 Apps");
            }
            if (isPlayStoreInstalled()) {
                Analytics.logEvent(activity(), "Play Store");
            }
        }

        // A stored -1 stops the launch counter. Any other value, including a missing one read as
        // 0, goes up by one; for example 0 becomes 1 on the first launch.
        int rate_us_count = AppHelper.getInt(activity(),"rateus_count", 0);
        if(rate_us_count != -1) {
            AppHelper.putInt(activity(),"rateus_count", rate_us_count + 1);
        }

        // Runs before the online check, so a stale-data refresh happens even when the device is
        // offline.
        refreshDataIfStale();

		// When offline, no request is sent and no start is queued. The screen waits on the
		// connection dialog until onActivityResult sees the network-settings request code and
		// schedules the start.
		if(AppHelper.isOnline(activity())) {
            fetchUpdateData();
            loadData();
            scheduleStart(splashDelay);
        }
        else {
            // Showing the dialog can throw while the activity is still being created; that error
            // is logged and the screen simply stays as it is.
            try {
                Logger.debug(tag, "showNointernetSettingDialog");
                dialogHelper.showConnectionDialog(activity(),getString(R.string.connection_title),getString(R.string.connection_not_available));
            }
            catch (Exception ex) {
                Logger.error(ex);
            }
        }
	}

    /**
     * Refreshes user data and clears the image caches when more than 7 days have passed since the
     * stored date. If nothing is stored, the date defaults to 01-01-2016, so the first run always
     * counts as stale.
     */
    public void refreshDataIfStale() {
        // Both the stored date and the current date are dd-MM-yyyy strings. They are converted to
        // yyyy-MM-dd before AppHelper.daysBetween compares them.
        String last_update = AppHelper.getString(getApplicationContext(), "last_user_update", "01-01-2016");
        String current_date = AppHelper.formatDate(new Date().getTime(), "dd-MM-yyyy");

        // A difference of exactly 7 skips the refresh, while 8 or more triggers it.
        long days_different = AppHelper.daysBetween(AppHelper.convertDateFormat(last_update, "dd-MM-yyyy", "yyyy-MM-dd"), AppHelper.convertDateFormat(current_date, "dd-MM-yyyy", "yyyy-MM-dd"));

        Logger.debug(tag, "last_update:" + last_update);
        Logger.debug(tag, "current_update:" + current_date);
        Logger.debug(tag, "day_different:" + days_different);

        // Refresh once more than a week has passed since the last update
        if(days_different > 7) {
            try {
                AppHelper.refreshUserData(activity());
                // The caches are cleared and the loader reset only after refreshUserData returns
                // without throwing. If it throws, both steps are skipped and the stored date stays
                // unchanged.
                RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();
                if (imageLoader != null) {
                    imageLoader.clearMemory();
                    imageLoader.clearDisk();
                    imageLoader.reset();

                    // The date is stored only when a RemoteImageLoader instance exists. With no
                    // instance, the refresh is tried again on the next launch.
                    AppHelper.putString(getApplicationContext(),"last_user_update", AppHelper.formatDate(new Date().getTime(), "dd-MM-yyyy"));
                }
            }
            catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }
	
	/**
	 * Removing any pending callback first keeps at most one start queued, so repeated calls
	 * restart the countdown instead of opening the main list twice.
	 */
	private void scheduleStart(long delay) {
        Logger.debug(tag, "startApplication");
		handler.removeCallbacks(startRunnable);
        handler.postDelayed(startRunnable, delay);
    }
	
	/**
	 * Runs on the handler once the delay has passed. Connectivity is checked again here because
	 * the network may have dropped while the splash was showing.
	 */
	Runnable startRunnable = new Runnable() {
		
		@Override
		public void run() {
            // Closes any dialog opened in the meantime. A failure here is logged and does not stop
            // the start.
            try {
                dialogHelper.dismiss();
            }
            catch (Exception ex) {
                Logger.error(ex);
            }
            if(AppHelper.isOnline(activity())) {

                // The counter and session are reset just before the main list opens, and only when
                // online.
                AppHelper.putInt(activity(), "Common_Counter", 0);
                AppHelper.resetSession(activity());

                // Set before startActivityForResult, so an update response that arrives afterwards
                // takes the broadcast path instead of opening a dialog on this screen.
                launchedMain = true;
                Intent i = new Intent(SplashActivity.this, AllCategoryListActivity.class);
                // Request code 9824 is matched in onActivityResult to close this screen when
                // the main list returns.
                startActivityForResult(i, 9824);
            }
            else {
                // If the device is offline when the runnable fires, the connection dialog is shown
                // again and nothing is rescheduled from here.
                try {
                    dialogHelper.dismiss();
                    dialogHelper.showConnectionDialog(activity(),getString(R.string.connection_title),getString(R.string.connection_not_available));
                }
                catch (Exception ex) {
                    Logger.error(ex);
                }
            }
		}
    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any open dialog is closed first, whatever the request code.
        try {
            dialogHelper.dismiss();
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
		// 9824 means the main list has finished, so the splash closes too with RESULT_OK. 111
		// restarts the delayed start, and any other code is ignored.
		if(requestCode == 9824) {
			setResult(RESULT_OK);
			activity().finish();
		}
		else if(requestCode == DialogHelper.REQUEST_NETWORK_SETTINGS) {
            scheduleStart(splashDelay);
        }
	}

    @Override
	public void onBackPressed() {
        try {
            // The pending start is removed so the main list does not open after the user has left.
            handler.removeCallbacks(startRunnable);
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
        // The activity finishes without setting a result for its caller.
        finish();
	}
	
    @Override
    public void onDestroy() {
        Logger.debug(tag, "splash onDestroy");
        try {
            // Without this, the queued runnable could fire after destroy and start the main list
            // from a dead activity.
            handler.removeCallbacks(startRunnable);
            // Releasing analytics here pairs with the Analytics.init call in onCreate.
            Analytics.release(activity());
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
        // The superclass call comes last, after the handler and analytics cleanup.
        super.onDestroy();
    }

	/**
	 * Checks connectivity itself, so it can also be called outside onCreate; offline it does
	 * nothing.
	 */
	public void fetchUpdateData() {
        if(AppHelper.isOnline(activity())) {
            try {
                PostParams params = RequestFactory.getUpdateParams(activity());
                // A previous client, if any, has its requests cancelled before it is replaced by a
                // new client.
                if(updateClient != null) {
                    updateClient.cancelRequests(activity(), true);
                }
                updateClient = new RequestClient();
                AppHelper.registerClient(activity(), updateClient);

                // The response arrives later through UpdateCallback, possibly after startRunnable
                // has already fired, and launchedMain decides where it goes.
                updateClient.post(activity(), RequestFactory.getUpdateUrl(activity()), params, new UpdateCallback(activity()));
            }
            catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Turns the update response into stored preferences and, where needed, an update or no-service
     * notice. Only onSuccess does work here; onStart and onFinish just call the superclass.
     */
    private class UpdateCallback extends BaseResponseHandler {

        public UpdateCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
            try {
                // An empty body leaves every stored setting as onCreate set it.
                final String response = new String(responseBody, "UTF-8");

                if (response.length() > 0) {
                    Logger.debug(tag, "UpdateAppData response:" + response);
                    // Reset for any non-empty body, even when the JSON later fails to parse or
                    // carries an unhandled status.
                    AppHelper.putInt(activity(),"notification_generate_count", 0);

                    final Type responseType = new TypeToken<ResponceData>() {
                    }.getType();
                    final Gson gson = new Gson();

                    // Malformed JSON throws and is caught by the outer catch. A null result, or a
                    // statuscode other than 1, 2 or 3, changes nothing further.
                    final ResponceData data = gson.fromJson(response, responseType);
                    if (data != null && (data.statuscode == 1 || data.statuscode == 2)) {
                        AppHelper.putBoolean(activity(), Constants.KEY_SERVICE_UNAVAILABLE, false);

                        // Any disabled_ad value other than 1 turns ads back on.
                        if(data.disabled_ad == 1) {
                            AppHelper.putBoolean(activity(), Constants.KEY_AD_DISABLED, true);
                        }
                        else {
                            AppHelper.putBoolean(activity(), Constants.KEY_AD_DISABLED, false);
                        }
                        Logger.debug(tag, "IsAdViewDisabled Call:" + AppHelper.isAdViewDisabled(activity()));
                        if (data.meta_values != null) {

                            // A server value of 1 turns rotate_data off; any other value turns it
                            // on.
                            if (data.meta_values.rotate_data == 1) {
                                AppHelper.putBoolean(activity(), "rotate_data", false);
                            }
                            else {
                                AppHelper.putBoolean(activity(), "rotate_data", true);
                            }
                            // A value of 1 turns show_progress on; any other value turns it off.
                            if (data.meta_values.show_progress == 1) {
                                AppHelper.putBoolean(activity(), "show_progress", true);
                            }
                            else {
                                AppHelper.putBoolean(activity(), "show_progress", false);
                            }
                            // The ad view is reset through AdManager only when reload_ad_view is
                            // off.
                            if (data.meta_values.reload_ad_view == 1) {
                                AppHelper.putBoolean(activity(), "reload_ad_view", true);
                            }
                            else {
                                AppHelper.putBoolean(activity(), "reload_ad_view", false);
                                AdManager.resetAdView(activity());
                            }

                            // Each position string is read with Integer.parseInt. A non-numeric
                            // value throws NumberFormatException, the outer catch logs it, and the
                            // settings that follow, including the update check, are skipped. A
                            // null or empty string restores the default, which is 7 here.
                            if(data.meta_values.interstitial_position != null && data.meta_values.interstitial_position.length() > 0) {
                                AppHelper.putInt(activity(),"interstitial_position", Integer.parseInt(data.meta_values.interstitial_position));
                            }
                            else {
                               AppHelper.putInt(activity(),"interstitial_position", 7);
                            }

                            // Defaults to 5, the same value onCreate seeds.
                            if(data.meta_values.direct_position != null && data.meta_values.direct_position.length() > 0) {
                                AppHelper.putInt(activity(),"direct_position", Integer.parseInt(data.meta_values.direct_position));
                            }
                            else {
                                AppHelper.putInt(activity(),"direct_position", 5);
                            }

                            // Defaults to 3, the same value onCreate seeds.
                            if(data.meta_values.rotate_position != null && data.meta_values.rotate_position.length() > 0) {
                                AppHelper.putInt(activity(),"rotate_position", Integer.parseInt(data.meta_values.rotate_position));
                            }
                            else {
                                AppHelper.putInt(activity(),"rotate_position", 3);
                            }
                            // Defaults to 0, the same value onCreate stores on every launch.
                            if(data.meta_values.show_ad_after_days != null && data.meta_values.show_ad_after_days.length() > 0) {
                                AppHelper.putInt(activity(),"show_ad_after_days", Integer.parseInt(data.meta_values.show_ad_after_days));
                            }
                            else {
                                AppHelper.putInt(activity(),"show_ad_after_days", 0);
                            }

                            // Only update_app values 1 and 2 are acted on, and only when the
                            // server's version code is higher than the installed one. For example,
                            // a server value of 12 against an installed 11 triggers it, while 11
                            // against 11 does not.
                            if (data.meta_values.update_app == 1 || data.meta_values.update_app == 2) {
                                if (data.meta_values.current_version_code > AppHelper.getVersionCode(activity())) {
                                    // After the main list has started, this screen cannot show a
                                    // dialog, so the raw response is broadcast locally after 4000
                                    // ms under the UPDATE_ACTION action.
                                    if (launchedMain) {
                                        // Main screen is already open: hand the response over by local broadcast
                                        try {
                                            // This handler is created when the response arrives.
                                            // The broadcast carries the whole response text under
                                            // the SPLASH_DATA key, prefixed with the package name.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Logger.debug(tag, "UpdateAppData Call:" + response);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString(activity().getPackageName() + ".SPLASH_DATA", response);

                                                        Intent splashData = new Intent();
                                                        splashData.setAction(activity().getPackageName() + ".UPDATE_ACTION");
                                                        splashData.putExtras(bundle);
                                                        LocalBroadcastManager.getInstance(activity()).sendBroadcast(splashData);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 4000);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        // Before the main list starts, the dialog opens on this
                                        // screen with the update_app value and the update URL from
                                        // the response.
                                        dialogHelper.showUpdateDialog(activity(), data.meta_values.update_app, data.meta_values.update_url);
                                    }
                                }
                            }
                        }
                    }
                    else if (data != null && data.statuscode == 3) {
                        AppHelper.putBoolean(activity(), Constants.KEY_SERVICE_UNAVAILABLE, true);
                        if (launchedMain) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Logger.debug(tag, "UpdateAppData Call:" + response);
                                            Bundle bundle = new Bundle();
                                            bundle.putString(activity().getPackageName() + ".SPLASH_DATA", response);

                                            Intent splashData = new Intent();
                                            splashData.setAction(activity().getPackageName() + ".UPDATE_ACTION");
                                            splashData.putExtras(bundle);
                                            LocalBroadcastManager.getInstance(activity()).sendBroadcast(splashData);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // The two boolean arguments are passed straight to DialogHelper; the
                            // text comes from the no_service_available string resource.
                            dialogHelper.showMessageDialog(activity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            }
            catch (Exception ex) {
                Logger.error(ex);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }
}
