/*
 * Builds the update request the launch screen posts: its url under the server_url setting, and two
 * form fields naming the app and its installed version.
 */
package com.pelvavex.photosuit.network;

import android.app.Activity;

import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.http.PostParams;
import com.pelvavex.photosuit.util.AppHelper;

/**
 * The update request that the launch screen sends.
 */
public class RequestFactory {

    public static PostParams getUpdateParams(Activity activity) {
        PostParams params = new PostParams();
        params.put("package_name", activity.getPackageName());
        // The version code is sent as text, and it is 0 when the package lookup fails.
        params.put("version_code", String.valueOf(AppHelper.getVersionCode(activity)));
        return params;
    }

    public static String getUpdateUrl(Activity activity) {
        return activity.getString(R.string.server_url) + "update";
    }
}
