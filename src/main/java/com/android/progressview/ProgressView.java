package com.android.progressview;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pansuriya.learn.draw.dragon.R;

/**
 * The progress shown while a request runs: run() shows it.
 */
public class ProgressView extends ProgressDialog {

    public ProgressView(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.loading));
    }

    /**
     * Only shows the dialog; the caller has to dismiss it.
     */
    public void run() {
        show();
    }
}
