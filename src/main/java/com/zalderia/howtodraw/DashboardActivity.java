/*
 * Pages through the step images of one category, passed in as JSON, in a NestingViewPager with
 * previous and next buttons and an "n/total" label. onCreate decodes the category, builds an
 * ImagePagerAdapter from the category names and its image list, and sets the controls for page 0.
 * Both a page swipe and a button press end up in updatePageState, which picks enabled or disabled
 * button icons and rewrites the label. Button presses also call countClick and
 * showInterstitialIfReady before moving the pager.
 */
package com.zalderia.howtodraw;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.CategoryInfoClass;
import com.android.views.NestingViewPager;
import com.google.gson.Gson;
import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.adapters.ImagePagerAdapter;
import com.pelvavex.photosuit.imageloader.RemoteImageLoader;
import com.pelvavex.photosuit.util.AppHelper;
import com.pelvavex.photosuit.util.Logger;

public class DashboardActivity extends LocalBaseActivity {
    private String logTag = DashboardActivity.class.getSimpleName();

    private RemoteImageLoader imageLoader;
    private NestingViewPager viewPager;

    private ImageView prevButton;
    private ImageView nextButton;
    private TextView pageNumberView;

    private CategoryInfoClass categoryInfo;
    /**
     * Optional; it stays null when the extra is absent and is still passed to the pager adapter.
     */
    private String mainCategoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("categoryInfoClass")) {
            String result = extras.getString("categoryInfoClass");
            Log.e(logTag, "categoryInfoClass result:" + result);
            categoryInfo = new Gson().fromJson(result, CategoryInfoClass.class);
        }

        if(extras != null && extras.containsKey("main_category_name")){
            mainCategoryName = extras.getString("main_category_name");
        }

        // Only the category is required; the screen closes if it was not supplied or did not
        // parse.
        if (categoryInfo == null) {
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryInfo.category);
            getSupportActionBar().setElevation(0);
        }

        imageLoader = AppHelper.getImageLoader(getActivity());

        prevButton = (ImageView) findViewById(R.id.iv_prev);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        pageNumberView = (TextView) findViewById(R.id.tv_pagenumber);
        prevButton.setOnClickListener(navClickListener);
        nextButton.setOnClickListener(navClickListener);

        viewPager = (NestingViewPager) findViewById(R.id.viewPager);
        // categoryInfo.steps and its images list are read here and in the listeners without null
        // checks, so the JSON must contain them.
        viewPager.setAdapter(new ImagePagerAdapter(getActivity(), mainCategoryName, categoryInfo.name, imageLoader, categoryInfo.steps.images));
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Sets the icons and label for the first page, since the pager starts at index 0.
        updatePageState(0);

        if (AppHelper.isOnline(getActivity())) {
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }
    }

    @Override
    public void onDestroy() {
        try {
            cancelRequests(true);
        } catch (Exception e) {
            Logger.error(e);
        }
        super.onDestroy();
    }

    /**
     * Only page selection matters; scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updatePageState(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each press calls countClick and showInterstitialIfReady before the pager moves, even
            // when it is already at an end.
            if (v == prevButton) {
                countClick();
                showInterstitialIfReady();
                // Stops the back button from going below index 0.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            } else if (v == nextButton) {
                countClick();
                showInterstitialIfReady();
                if (viewPager.getCurrentItem() < categoryInfo.steps.images.size()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        }
    };

    /**
     * Chooses icons from the image count and position; with 5 images, position 0 disables back,
     * position 4 disables next, and position 2 enables both.
     */
    public void updatePageState(int position) {
        if (categoryInfo.steps.images.size() > 0) {
            // A single image disables both buttons whatever the position.
            if (categoryInfo.steps.images.size() == 1) {
                prevButton.setImageResource(R.drawable.btn_back_disable);
                nextButton.setImageResource(R.drawable.btn_next_disable);
            } else if (position == 0) {
                prevButton.setImageResource(R.drawable.btn_back_disable);
                nextButton.setImageResource(R.drawable.btn_next);
            } else if ((position + 1) == categoryInfo.steps.images.size()) {
                prevButton.setImageResource(R.drawable.btn_back);
                nextButton.setImageResource(R.drawable.btn_next_disable);
            } else {
                prevButton.setImageResource(R.drawable.btn_back);
                nextButton.setImageResource(R.drawable.btn_next);
            }
        } else {
            prevButton.setImageResource(R.drawable.btn_back_disable);
            nextButton.setImageResource(R.drawable.btn_next_disable);
        }

        if (pageNumberView != null) {
            // The label is 1-based, so position 2 of 5 images shows "3/5".
            pageNumberView.setText((position + 1) + "/" + categoryInfo.steps.images.size());
        }
    }
}
