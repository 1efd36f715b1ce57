package com.pelvavex.photosuit.config;

import android.content.Context;

import com.pansuriya.learn.draw.dragon.R;

/**
 * Addresses of the content server, from the server_url setting, and the category the list leaves out.
 */
public class AppConfig {

    /** Where the category folders and their images are served: a category's thumbnail is getBaseUrl + name + "/" + thumb. */
    public static String getBaseUrl(Context context) {
        // server_url is joined without a separator, so it must end with "/".
        return context.getString(R.string.server_url) + "data/";
    }

    /**
     * Same rule: no "/" is added before "categories".
     */
    public static String getCategoryUrl(Context context) {
        return context.getString(R.string.server_url) + "categories";
    }

    public static String getExcludedCategory(Context context) {
        return context.getString(R.string.excluded_category);
    }
}
