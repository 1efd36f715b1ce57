/*
 * Binds top-level drawing categories to RecyclerView rows showing a remote thumbnail, a readable
 * title and a sketch count. The hosting screen supplies the image loader and one shared click
 * listener, then calls setCategories to replace the rows. Each bind stores the
 * CategoryAllDatInfoClass entry as the row layout's tag, so the shared listener can find the
 * tapped category from the clicked view. Each row field is set on every bind because holders are
 * reused for other positions.
 */
package com.pelvavex.photosuit.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.objects.CategoryAllDatInfoClass;
import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.config.AppConfig;
import com.pelvavex.photosuit.imageloader.RemoteImageLoader;
import com.pelvavex.photosuit.util.Logger;
import com.pelvavex.photosuit.util.AppHelper;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String tag = "CategoryListAdpater";
    /**
     * Used only as the context for AppConfig.getBaseUrl.
     */
    private Activity activity;

    private RemoteImageLoader imageLoader;

    /**
     * The adapter's own copy of the categories, replaced only through setCategories.
     */
    private ArrayList<CategoryAllDatInfoClass> categories = new ArrayList<>();

    private View.OnClickListener clickListener;

    public CategoryListAdapter(Activity activity,RemoteImageLoader imageLoader,View.OnClickListener clickListener) {
        this.activity = activity;

        this.imageLoader = imageLoader;

        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_category_list,parent,false);
        return new CategoryViewHolder(view);
    }

    /**
     * Clears and copies the caller's list, then redraws all rows; a null argument makes addAll
     * throw.
     */
    public void setCategories(ArrayList<CategoryAllDatInfoClass> categories){
        this.categories.clear();
        this.categories.addAll(categories);

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a value taken from the category.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder)viewHolder;
        // The shared click listener reads this tag to find which category was tapped.
        categoryViewHolder.layout.setTag(this.categories.get(position));

        // Clears a reused holder's old thumbnail before a new one is requested or none is
        // available.
        categoryViewHolder.image.setImageResource(0);

        // Unlike CategoryAdapter there is no main category folder: with name "fire_dragons" and
        // thumb_image "t.png" the URL is the base URL followed by "fire_dragons/t.png".
        if(this.categories.get(position).sub_dir != null && this.categories.get(position).sub_dir.thumb_image != null && this.categories.get(position).sub_dir.thumb_image.length() != 0){
            Logger.debug(tag,"url:"+AppConfig.getBaseUrl(activity)+this.categories.get(position).name+"/"+this.categories.get(position).sub_dir.thumb_image);
            imageLoader.displayImage(AppConfig.getBaseUrl(activity)+this.categories.get(position).name+"/"+this.categories.get(position).sub_dir.thumb_image,categoryViewHolder.image);
        }

        if(this.categories.get(position).name != null && this.categories.get(position).name.length() != 0) {
            // Underscores become spaces before AppHelper.capitalize, so "fire_dragons" is passed
            // on as "fire dragons".
            categoryViewHolder.title.setText(AppHelper.capitalize(this.categories.get(position).name.replaceAll("_", " ")));
        }else{
            categoryViewHolder.title.setText("");
        }

        if(this.categories.get(position).sub_dir != null && this.categories.get(position).sub_dir.categoryInfoClasses != null && !this.categories.get(position).sub_dir.categoryInfoClasses.isEmpty()){
            // The count is the number of entries in sub_dir.categoryInfoClasses, for example 3
            // gives "3 Sketches".
            categoryViewHolder.stepText.setText(this.categories.get(position).sub_dir.categoryInfoClasses.size()+" Sketches");
        }else{
            categoryViewHolder.stepText.setText("");
        }
    }

    /**
     * Looks up the row's views once; the click listener is attached only if one was given.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;

        private ImageView image;
        private TextView title;
        private TextView stepText;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout)itemView.findViewById(R.id.lay_category_item);

            image = (ImageView)itemView.findViewById(R.id.img_category);

            title = (TextView)itemView.findViewById(R.id.txt_category_name);

            stepText = (TextView)itemView.findViewById(R.id.txt_category_step);

            if(clickListener != null){
                layout.setOnClickListener(clickListener);
            }
        }
    }
}
