package com.pelvavex.photosuit.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pansuriya.learn.draw.dragon.R;

/**
 * The dialogs of a screen; one shows at a time.
 */
public class DialogHelper {
    /** The request code with which the network settings are opened. */
    public static final int REQUEST_NETWORK_SETTINGS = 111;

    /**
     * At most one dialog per helper; show() dismisses the previous one first.
     */
    private AlertDialog dialog;

    /**
     * Settings opens the network settings for a result, so that the screen can try again on its return.
     */
    public void showConnectionDialog(final Activity activity, String title, String message) {
        // Not cancelable, so the user leaves only through Settings or Cancel.
        show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The screen sees REQUEST_NETWORK_SETTINGS in onActivityResult on return
                        // and can retry there.
                        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), REQUEST_NETWORK_SETTINGS);
                    }
                })
                .setNegativeButton(R.string.cancel, null));
    }

    /**
     * Mode 1 may be put off; mode 2 may not. Update opens the url.
     */
    public void showUpdateDialog(final Activity activity, int mode, final String url) {
        // Any mode other than 1 gives no Later button and a dialog that back cannot close.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.update_title)
                .setMessage(R.string.update_message).setCancelable(mode == 1)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        if (mode == 1) {
            builder.setNegativeButton(R.string.later, null);
        }
        show(builder);
    }

    /**
     * With closeOnOk, OK closes the screen too.
     */
    public void showMessageDialog(final Activity activity, String message, boolean cancelable, final boolean closeOnOk) {
        show(new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (closeOnOk) {
                            activity.finish();
                        }
                    }
                }));
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing, so a dialog the user closed is not kept.
        dialog = null;
    }

    private void show(AlertDialog.Builder builder) {
        // Dismissed first, so a replaced dialog is never left showing without a reference.
        dismiss();
        dialog = builder.show();
    }
}
