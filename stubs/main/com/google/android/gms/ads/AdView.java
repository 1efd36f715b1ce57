// Stand-in for the ad service's banner: the ad service is not rebuilt. It shows a plain
// placeholder where the banner goes.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFE082);
        setTextColor(0xFF212121);
        setPadding(0, 24, 0, 24);
    }

    /**
     * Unlike the library's AdView, this makes no ad request and only shows the text "Ad".
     */
    public void loadAd() {
        setText("Ad");
    }
}
