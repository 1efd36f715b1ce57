/*
 * Runs the app as a user would against the content server from stubs/data: opens SplashActivity,
 * waits up to ten seconds for it to finish or start a screen, then opens that screen as the main
 * list. Once the first row's thumbnail is shown it prints the title, each shown row and the banner
 * text. The server is stopped in finally, even when a wait times out.
 */
package com.zalderia.howtodraw;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pansuriya.learn.draw.dragon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/**
 * Starts the app as a user would: the content server in stubs/, then the launcher
 * (SplashActivity); lets the splash delay pass and prints the screen that opened, with its rows.
 * Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = AppRun.startServer();
        try {
            SplashActivity splash = AppRun.open(SplashActivity.class, null);
            System.out.println("Started " + splash.getString(R.string.app_name) + "; waiting for the splash delay");
            AppRun.waitUntil(() -> splash.isFinishing() || org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
            // openNext asserts that the started screen is the main list, so the run fails if the
            // splash only finished.
            final AllCategoryListActivity main = AppRun.openNext(splash, AllCategoryListActivity.class);
            final RecyclerView list = (RecyclerView) main.findViewById(R.id.lstlist);
            AppRun.waitUntil(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0).findViewById(R.id.img_category)).getDrawable() != null);
            System.out.println("Screen: " + main.getClass().getSimpleName() + " \"" + main.getSupportActionBar().getTitle() + "\"");
            // Only the rows currently laid out as children of the list are printed.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println("  row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.txt_category_name)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.txt_category_step)).getText()
                        + " | thumbnail " + (((ImageView) row.findViewById(R.id.img_category)).getDrawable() != null ? "shown" : "missing"));
            }
            ViewGroup ad = (ViewGroup) main.findViewById(R.id.adLayout);
            System.out.println("  banner: " + (ad.getChildCount() > 0 ? ((TextView) ad.getChildAt(0)).getText() : "none"));
        } finally {
            server.stop();
        }
    }
}
