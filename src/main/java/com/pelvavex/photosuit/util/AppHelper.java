/*
 * Wraps the app's private settings file with typed getters and setters, rewrites and compares
 * dates, reads the network state and the installed version code, and keeps a list of HTTP clients
 * for each screen so that a screen can cancel all its requests at once. It also forwards the
 * stored user data and session restarts to Analytics, and hands out the shared image loader.
 */
package com.pelvavex.photosuit.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvavex.photosuit.analytics.Analytics;
import com.pelvavex.photosuit.http.RequestClient;
import com.pelvavex.photosuit.imageloader.RemoteImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * Settings, dates, network state and the HTTP clients of each screen.
 */
public class AppHelper {
    private static final String PREFERENCES = "app_settings";
    /**
     * One day in milliseconds, 86,400,000, used to turn a time difference into whole days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Keyed weakly by the screen, so a screen's list is dropped once the screen is no longer
     * referenced elsewhere.
     */
    private static final Map<Context, List<RequestClient>> clients = new WeakHashMap<>();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, while a get right after it already sees the new
        // value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static String formatDate(long time, String pattern) {
        // Locale.US keeps the digits and month names the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * Rewrites a date from one pattern to another; a date that does not parse is returned as it is.
     */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (ParseException ex) {
            Logger.error(ex);
            return date;
        }
    }

    /**
     * Whole days from one yyyy-MM-dd date to another; 0 when either does not parse.
     */
    public static long daysBetween(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // UTC avoids daylight-saving shifts that would make one day 23 hours long and truncate the
        // count to one less.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Integer division truncates toward zero: two dates five days apart give 5, and the
            // same dates in reverse order give -5.
            return (format.parse(to).getTime() - format.parse(from).getTime()) / DAY_MILLIS;
        } catch (ParseException ex) {
            Logger.error(ex);
            return 0;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return network != null && network.isConnected();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            Logger.error(ex);
            // A failure to read the package info yields 0, which is then what the update request
            // sends.
            return 0;
        }
    }

    public static boolean isAdViewDisabled(Context context) {
        return getBoolean(context, Constants.KEY_AD_DISABLED, false);
    }

    /**
     * Registers the client for its activity, so that cancelClients reaches it.
     */
    public static synchronized void registerClient(Activity activity, RequestClient client) {
        List<RequestClient> list = clients.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            clients.put(activity, list);
        }
        // Registering the same client twice puts it in the list twice, and cancelClients then
        // cancels it twice.
        list.add(client);
    }

    /**
     * Cancels the requests of every client registered for the activity.
     */
    public static synchronized void cancelClients(Activity activity, boolean mayInterruptIfRunning) {
        // The list is removed rather than just read, so a second call finds nothing and clients
        // registered later start a new list.
        List<RequestClient> list = clients.remove(activity);
        if (list != null) {
            for (RequestClient client : list) {
                client.cancelRequests(activity, mayInterruptIfRunning);
            }
        }
    }

    /**
     * Hands the stored user data to Analytics.
     */
    public static void refreshUserData(Activity activity) {
        // Values that were never set are logged as an empty string and 0.
        Analytics.logEvent(activity, "user_data screen_information:" + getString(activity, "screen_information", "")
                + " notification_open:" + getInt(activity, "notification_open", 0));
    }

    /**
     * Starts the analytics session anew.
     */
    public static void resetSession(Activity activity) {
        // Release comes first because init starts a new session only while none is open; without
        // it, init would do nothing.
        Analytics.release(activity);
        Analytics.init(activity);
    }

    /**
     * The image loader that the lists and pages use, set up on first use.
     */
    public static RemoteImageLoader getImageLoader(Activity activity) {
        return RemoteImageLoader.getInstance(activity);
    }

    /**
     * Raises the first letter: "red dragon" gives "Red dragon".
     */
    public static String capitalize(String text) {
        // Null or empty text is returned unchanged, since substring(0, 1) would fail on an empty
        // string.
        if (text == null || text.length() == 0) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }
}
