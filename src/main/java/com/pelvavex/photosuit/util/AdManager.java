package com.pelvavex.photosuit.util;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/**
 * Keeps the banner that the screens share. With reload_ad_view set, every screen loads a banner
 * of its own; otherwise the shared one moves to the screen that asks for it.
 */
public class AdManager {
    private static AdView banner;

    public static AdView getBanner(Context context) {
        // A view can have only one parent, so the shared banner is taken off its old screen before
        // the next one adds it.
        if (banner == null || AppHelper.getBoolean(context, "reload_ad_view", false)) {
            // The application context lets the banner outlive and move between screens.
            banner = new AdView(context.getApplicationContext());
            banner.loadAd();
        } else if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        return banner;
    }

    /**
     * Drops the shared banner, so that the next screen loads a new one.
     */
    public static void resetAdView(Context context) {
        banner = null;
    }
}
