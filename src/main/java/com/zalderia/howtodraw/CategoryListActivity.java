/*
 * Lists the child categories of one parent category that arrives as JSON in the launching intent,
 * with no network request for the list itself. onCreate decodes the parent (finishing at once if
 * it is missing), registers a local broadcast receiver, builds the adapter and, when online, calls
 * populateCategories. That method parses each child name into a difficulty label and a display
 * title, writing both into the child objects in place, and passes the kept children to the
 * adapter. The receiver reacts to update broadcasts by showing an update or service-unavailable
 * dialog, and tapping a child starts DashboardActivity with request code 333.
 */
package com.zalderia.howtodraw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.objects.CategoryAllDatInfoClass;
import com.android.objects.CategoryInfoClass;
import com.android.objects.ResponceData;
import com.google.gson.Gson;
import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.adapters.CategoryAdapter;
import com.pelvavex.photosuit.imageloader.RemoteImageLoader;
import com.pelvavex.photosuit.reflect.TypeToken;
import com.pelvavex.photosuit.util.AppHelper;
import com.pelvavex.photosuit.util.Constants;
import com.pelvavex.photosuit.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CategoryListActivity extends LocalBaseActivity {
    private String logTag = CategoryListActivity.class.getSimpleName();
    private RecyclerView categoryList;
    private ArrayList<CategoryInfoClass> categories = new ArrayList<>();
    private CategoryAdapter adapter;
    public RemoteImageLoader imageLoader;
    /**
     * Decoded from the intent extra; populateCategories later changes the type and category fields
     * of its children in place.
     */
    private CategoryAllDatInfoClass parentCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle extras = getIntent().getExtras();
        // This key must match the one AllCategoryListActivity writes when it starts this screen.
        if (extras != null && extras.containsKey("categoryAllDatInfoClass")) {
            String result = extras.getString("categoryAllDatInfoClass");
            Log.e(logTag, "categoryAllDatInfoClass result:" + result);
            parentCategory = new Gson().fromJson(result, CategoryAllDatInfoClass.class);
        }

        // A missing or unparseable extra closes the screen, and the return skips every later step,
        // each of which reads parentCategory.
        if (parentCategory == null) {
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            // Underscores become spaces before AppHelper.capitalize runs, so "sea_dragon" is
            // passed in as "sea dragon".
            getSupportActionBar().setTitle(AppHelper.capitalize(parentCategory.name.replaceAll("_"," ")));
            getSupportActionBar().setElevation(0);
        }

        // Registered here and removed in onDestroy; the early return above means it may never be
        // registered at all.
        registerUpdateReceiver();
        imageLoader = AppHelper.getImageLoader(getActivity());

        categoryList = (RecyclerView) findViewById(R.id.lstlist);
        categoryList.setLayoutManager((new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)));
        // The parent name is passed to the adapter along with the image loader.
        adapter = new CategoryAdapter(getActivity(), parentCategory.name, imageLoader, itemClickListener);
        categoryList.setAdapter(adapter);

        // When offline, only the connection dialog is shown and the list stays empty, even though
        // the data came from the intent.
        if (AppHelper.isOnline(getActivity())) {
            populateCategories();
        }else{
            try {
                dialogHelper.showConnectionDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        if (AppHelper.isOnline(getActivity())) {
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }
    }


    UpdateReceiver updateReceiver;

    /**
     * The action is the package name plus ".UPDATE_ACTION", and LocalBroadcastManager delivers
     * only broadcasts sent within this app.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers the case where the activity finished before registerUpdateReceiver
     * ran, while onDestroy still calls this method.
     */
    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Reads a JSON payload from a matching broadcast and decides whether to show the update dialog
     * or the service-unavailable message.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(logTag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            // Checks the action against the same package-based name the filter uses.
            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                Logger.debug(logTag, "UpdateAppData UPDATE_ACTION Call:");

                Bundle extras = intent.getExtras();
                // The payload is a JSON string stored under the package name plus ".SPLASH_DATA".
                if (extras != null && extras.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                    String response = extras.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                    if (response != null && response.length() > 0) {
                        Logger.debug(logTag, "UpdateAppData response:" + response);
                        Type type = new TypeToken<ResponceData>() {}.getType();
                        Gson gson = new Gson();
                        ResponceData responceData = gson.fromJson(response, type);
                        // An update dialog appears only when statuscode is 1, update_app is 1 or
                        // 2, and the server's version code is higher than the installed one.
                        if (responceData != null && responceData.statuscode == 1) {
                            // For example, installed 10 and current_version_code 12 with
                            // update_app 2 shows the dialog in mode 2, while update_app 0 or a
                            // current code of 10 shows nothing.
                            if (responceData.meta_values != null && (responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2) && responceData.meta_values.current_version_code > AppHelper.getVersionCode(getActivity())) {
                                dialogHelper.showUpdateDialog(getActivity(), responceData.meta_values.update_app, responceData.meta_values.update_url);
                            }
                        } else if (responceData != null && responceData.statuscode == 3) {
                            AppHelper.putBoolean(getActivity(), Constants.KEY_SERVICE_UNAVAILABLE, true);
                            dialogHelper.showMessageDialog(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        try {
            cancelRequests(true);
            unregisterUpdateReceiver();
        } catch (Exception e) {
            Logger.error(e);
        }
        // super.onDestroy runs even when the cleanup above throws.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code used when itemClickListener starts DashboardActivity.
        if (requestCode == 333) {
            loadBannerAd(R.id.adLayout);
        }
    }

    /**
     * Expects each clicked view's tag to hold its CategoryInfoClass; this listener has no try
     * block, unlike the one in AllCategoryListActivity.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            CategoryInfoClass itemData = (CategoryInfoClass) v.getTag();
            if (itemData != null) {
                cancelRequests(true);
                Gson gson = new Gson();
                Type type = new TypeToken<CategoryInfoClass>() {}.getType();
                String json = gson.toJson(itemData,type);
                Log.e(logTag, "categoryInfoClass:" + json);

                Intent intent = new Intent(getActivity(), DashboardActivity.class);
                // DashboardActivity reads both keys; main_category_name carries the parent's raw
                // name, not the capitalised title.
                intent.putExtra("categoryInfoClass", json);
                intent.putExtra("main_category_name", parentCategory.name);
                if (AppHelper.isOnline(getActivity())) {
                    startActivityWithAd(getActivity(), intent, 333);
                }else{
                    startActivityForResult(intent, 333);
                }
            }
        }
    };

    /**
     * Reads only from parentCategory and needs no network; it fills categories and sets each kept
     * child's type and category fields.
     */
    public void populateCategories() {
        if (parentCategory.sub_dir != null && parentCategory.sub_dir.categoryInfoClasses != null && !parentCategory.sub_dir.categoryInfoClasses.isEmpty()) {
            for (int i = 0; i < parentCategory.sub_dir.categoryInfoClasses.size(); i++) {
                // Names look like "<level>-<title>"; the level prefix selects the difficulty
                if(parentCategory.sub_dir.categoryInfoClasses.get(i).name !=null && parentCategory.sub_dir.categoryInfoClasses.get(i).name.length()!=0 && parentCategory.sub_dir.categoryInfoClasses.get(i).name.contains("-")){
                    // String.split drops trailing empty strings, so "1-" yields one part and is
                    // skipped, while "1-a-b" yields three parts and is skipped too.
                    String[] parts = parentCategory.sub_dir.categoryInfoClasses.get(i).name.split("-");
                    if(parts.length==2){
                        // Prefix 1, 2 or 3 maps to Easy, Medium or Hard, and any other prefix
                        // falls back to Easy; "4-x" therefore becomes Easy.
                        if(parts[0].equalsIgnoreCase("1")){
                            parentCategory.sub_dir.categoryInfoClasses.get(i).type = "Easy";
                        }else if(parts[0].equalsIgnoreCase("2")){
                            parentCategory.sub_dir.categoryInfoClasses.get(i).type = "Medium";
                        }else if(parts[0].equalsIgnoreCase("3")){
                            parentCategory.sub_dir.categoryInfoClasses.get(i).type = "Hard";
                        }else{
                            parentCategory.sub_dir.categoryInfoClasses.get(i).type = "Easy";
                        }
                        // The title comes from the second part; "2-sea_dragon" gets type Medium
                        // and category capitalize("sea dragon").
                        parentCategory.sub_dir.categoryInfoClasses.get(i).category = AppHelper.capitalize(parts[1].replaceAll("_"," "));
                        categories.add(parentCategory.sub_dir.categoryInfoClasses.get(i));
                    }
                }
            }
        }

        // The adapter is updated only when at least one child passed the name checks.
        if (categories.size() != 0) {
            adapter.setCategories(categories);
        }
    }
}
