/*
 * Shows a vertical list of top-level categories fetched over HTTP and opens the next screen for
 * the one tapped. onCreate builds the RecyclerView and adapter, then calls fetchCategories only
 * when the device is online. That call issues a GET whose CategoryDataCallback shows the progress
 * view, parses the JSON reply, filters the entries into the shared categories list and hands that
 * list to the adapter. A tap serialises the row's data to JSON and starts CategoryListActivity
 * with request code 222; returning with that code reloads the banner ad.
 */
package com.zalderia.howtodraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.objects.CategoryAllDatInfoClass;
import com.android.objects.CategoryAllDataResponceClass;
import com.android.progressview.ProgressView;
import com.google.gson.Gson;
import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.adapters.CategoryListAdapter;
import com.pelvavex.photosuit.config.AppConfig;
import com.pelvavex.photosuit.network.BaseResponseHandler;
import com.pelvavex.photosuit.http.HttpHeader;
import com.pelvavex.photosuit.http.RequestClient;
import com.pelvavex.photosuit.imageloader.RemoteImageLoader;
import com.pelvavex.photosuit.reflect.TypeToken;
import com.pelvavex.photosuit.util.AppHelper;
import com.pelvavex.photosuit.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AllCategoryListActivity extends LocalBaseActivity {
    private String logTag = AllCategoryListActivity.class.getSimpleName();
    private RecyclerView categoryList;
    /**
     * Filled only by CategoryDataCallback.onSuccess and then passed to the adapter; nothing in
     * this class clears it between fetches.
     */
    private ArrayList<CategoryAllDatInfoClass> categories = new ArrayList<>();
    private CategoryListAdapter adapter;
    public RemoteImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the lstlist and adLayout views that are looked up below.
        setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_dashboard));
            getSupportActionBar().setElevation(0);
        }

        // The image loader must be set up before the adapter is built, because the adapter
        // receives it.
        imageLoader = AppHelper.getImageLoader(getActivity());

        categoryList = (RecyclerView) findViewById(R.id.lstlist);
        categoryList.setLayoutManager((new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)));
        adapter = new CategoryListAdapter(getActivity(), imageLoader, itemClickListener);
        categoryList.setAdapter(adapter);

        // When offline, only the connection dialog is shown and no fetch is made, so the list
        // stays empty.
        if (AppHelper.isOnline(getActivity())) {
            fetchCategories();
        }else{
            try {
                dialogHelper.showConnectionDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // Ads are gated by a second, separate online check, so they load only when the device is
        // connected.
        if (AppHelper.isOnline(getActivity())) {
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Kept in a try block so that a failure while cancelling cannot stop super.onDestroy
            // from running.
            cancelRequests(true);
        } catch (Exception e) {
            Logger.error(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is the request code that itemClickListener uses to start CategoryListActivity, so
        // coming back from that screen reloads the banner.
        if (requestCode == 222) {
            loadBannerAd(R.id.adLayout);
        }
    }

    /**
     * Creates one ProgressView on first use and reuses it after that; hiding does nothing if none
     * was ever made, and any UI exception is logged rather than passed back into the network
     * callback.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                if (progressView == null) {
                    progressView = new ProgressView(getActivity());
                }
                progressView.setCancelable(true);
                progressView.run();
            } else {
                if (progressView != null) {
                    progressView.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Expects the clicked view's tag to hold its CategoryAllDatInfoClass; a view with no tag does
     * nothing.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                CategoryAllDatInfoClass itemData = (CategoryAllDatInfoClass) v.getTag();
                if (itemData != null) {
                    // Pending requests are cancelled before the next screen opens.
                    cancelRequests(true);
                    Gson gson = new Gson();
                    // The item travels as a JSON string under the key categoryAllDatInfoClass, and
                    // CategoryListActivity parses it back with Gson under that same key.
                    Type type = new TypeToken<CategoryAllDatInfoClass>() {}.getType();
                    String json = gson.toJson(itemData,type);
                    Log.e(logTag, "categoryAllDatInfoClass:" + json);

                    Intent intent = new Intent(getActivity(), CategoryListActivity.class);
                    intent.putExtra("categoryAllDatInfoClass", json);
                    // Both branches use request code 222; only the online path goes through
                    // startActivityWithAd.
                    if (AppHelper.isOnline(getActivity())) {
                        startActivityWithAd(getActivity(), intent, 222);
                    }else{
                        startActivityForResult(intent, 222);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    /**
     * Ties the request lifecycle to the progress indicator, shown in onStart and hidden in
     * onFinish, and turns a successful reply into list rows.
     */
    private class CategoryDataCallback extends BaseResponseHandler {
        public CategoryDataCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            showProgress(false);
        }

        @Override
        public void onSuccess(int code, HttpHeader[] headers, byte[] content) {
            try {
                // The body is decoded as UTF-8, and an empty body is ignored.
                String response = new String(content, "UTF-8");
                if (response.length() > 0) {
                    Logger.debug(logTag, "getCategoryData response:" + response);
                    Type type = new TypeToken<CategoryAllDataResponceClass>() {}.getType();
                    Gson gson = new Gson();
                    CategoryAllDataResponceClass responceData = gson.fromJson(response, type);
                    // Only statuscode 1 counts as success; any other code, or JSON that parses to
                    // null, leaves the list untouched without a message.
                    if (responceData != null && responceData.statuscode == 1) {
                        if (responceData.categoryAllInfoClass != null && responceData.categoryAllInfoClass.categoryAllDatInfoClasses != null && !responceData.categoryAllInfoClass.categoryAllDatInfoClasses.isEmpty()) {
                            for (int i = 0; i < responceData.categoryAllInfoClass.categoryAllDatInfoClasses.size(); i++) {
                                // An entry is kept only if its name is non-empty, differs
                                // (ignoring case) from the excluded category that AppConfig
                                // returns, and its sub_dir holds at least one child; for example,
                                // of the names "Animals" with two children, "" and the excluded
                                // name, only "Animals" is added.
                                if(responceData.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).name !=null && responceData.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).name.length()!=0 && !responceData.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).name.equalsIgnoreCase(AppConfig.getExcludedCategory(AllCategoryListActivity.this.getActivity())) && responceData.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).sub_dir !=null && responceData.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).sub_dir.categoryInfoClasses !=null && !responceData.categoryAllInfoClass.categoryAllDatInfoClasses.get(i).sub_dir.categoryInfoClasses.isEmpty()){
                                    categories.add(responceData.categoryAllInfoClass.categoryAllDatInfoClasses.get(i));
                                }
                            }
                        }

                        // The adapter is updated only when at least one entry passed the filter.
                        if (categories.size() != 0) {
                            adapter.setCategories(categories);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Repeats the online check, so a call made while offline does nothing.
     */
    public void fetchCategories() {
        if (AppHelper.isOnline(getActivity())) {
            try {
                // Cancels any earlier client so that its callback cannot also add rows once the
                // new request is made.
                if (categoryClient != null) {
                    categoryClient.cancelRequests(getActivity(), true);
                }
                // A new client is made for each fetch and registered with AppHelper before the GET
                // is sent.
                categoryClient = new RequestClient();
                AppHelper.registerClient(getActivity(), categoryClient);
                categoryClient.get(getActivity(),AppConfig.getCategoryUrl(getActivity()), new CategoryDataCallback(getActivity()));
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Created lazily by showProgress; stays null until the first request starts.
     */
    private ProgressView progressView;
    /**
     * Holds the client from the latest fetch and is replaced on each call to fetchCategories.
     */
    private RequestClient categoryClient;
}
