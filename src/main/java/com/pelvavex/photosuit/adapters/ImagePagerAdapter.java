/*
 * Shows one remote image per page of a ViewPager, all taken from one folder under a main category.
 * The constructor copies the file names; instantiateItem inflates a fresh page for a position,
 * asks the image loader to fill it and adds it to the container. The page view itself is the key
 * the pager tracks, which isViewFromObject checks by identity and destroyItem removes again.
 */
package com.pelvavex.photosuit.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.config.AppConfig;
import com.pelvavex.photosuit.imageloader.RemoteImageLoader;
import com.pelvavex.photosuit.util.Logger;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private String tag = "MyAdapter";
    private Activity activity;

    private String mainCategoryName;
    private String folder;

    private RemoteImageLoader imageLoader;

    /**
     * A private copy filled once in the constructor; a null list passed in makes addAll throw.
     */
    private ArrayList<String> images = new ArrayList<>();

    public ImagePagerAdapter(Activity activity, String mainCategoryName, String folder,RemoteImageLoader imageLoader, ArrayList<String> images) {
        super();

        this.activity = activity;

        this.mainCategoryName = mainCategoryName;
        this.folder = folder;

        this.imageLoader = imageLoader;

        this.images.clear();
        this.images.addAll(images);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Pages are inflated anew for each position; this adapter keeps no views for reuse.
        ImageView iv;

        LayoutInflater inflater = LayoutInflater.from(activity);

        View pageView = inflater.inflate(R.layout.item_category_images, container, false);
        iv = (ImageView) pageView.findViewById(R.id.img_category);

        // An empty or null file name leaves the page with no image but still adds it, so page
        // numbering stays in step with the list.
        iv.setImageResource(0);

        if(images.get(position) != null && images.get(position).length() != 0){
            // With mainCategoryName "dragons", folder "d1" and image "1.png", the URL is
            // AppConfig's base URL followed by "dragons/d1/1.png".
            Logger.debug(tag,"url:"+AppConfig.getBaseUrl(activity)+mainCategoryName+"/"+folder+"/"+images.get(position));
            imageLoader.displayImage(AppConfig.getBaseUrl(activity)+mainCategoryName+"/"+folder+"/"+images.get(position),iv);
        }

        // The page must be added to the container before being returned, or the pager would have
        // nothing to show.
        container.addView(pageView);

        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }


}
