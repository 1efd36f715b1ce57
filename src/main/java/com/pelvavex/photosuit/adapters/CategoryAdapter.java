/*
 * Binds a list of drawing entries to RecyclerView rows, each showing a remote thumbnail, a title,
 * a step count and a difficulty badge. The hosting screen passes in the main category folder, the
 * image loader and one shared click listener, then calls setCategories to replace the rows. Each
 * bind stores the entry as the row layout's tag, so the shared listener can find the tapped entry
 * by reading the clicked view's tag. Every part of a row is set again on each bind because holders
 * are reused for other positions.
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

import com.android.objects.CategoryInfoClass;
import com.pansuriya.learn.draw.dragon.R;
import com.pelvavex.photosuit.config.AppConfig;
import com.pelvavex.photosuit.imageloader.RemoteImageLoader;
import com.pelvavex.photosuit.util.Logger;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only as the context for AppConfig.getBaseUrl when building thumbnail URLs.
     */
    private Activity activity;

    private RemoteImageLoader imageLoader;

    /**
     * The adapter's own copy of the entries, replaced only through setCategories.
     */
    private ArrayList<CategoryInfoClass> categories = new ArrayList<>();

    /**
     * One listener shared by all rows; it is attached to each row layout when the holder is
     * created.
     */
    private View.OnClickListener clickListener;

    private String mainCategoryName = "";
    private String tag = "CategoryListAdpater";

    /**
     * mainCategoryName is the folder placed after AppConfig's base URL.
     */
    public CategoryAdapter(Activity activity,String mainCategoryName,RemoteImageLoader imageLoader,View.OnClickListener clickListener) {
        this.activity = activity;

        this.mainCategoryName = mainCategoryName;

        this.imageLoader = imageLoader;

        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list,parent,false);
        return new CategoryDetailHolder(view);
    }

    /**
     * Clears the list and copies the caller's entries in, so later changes to the caller's list do
     * not show until this is called again; a null argument makes addAll throw.
     */
    public void setCategories(ArrayList<CategoryInfoClass> categories){
        this.categories.clear();
        this.categories.addAll(categories);

        // Without this notify, RecyclerView would keep drawing the old rows and old item count.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it names a slot in the list rather than a particular
        // entry.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryDetailHolder categoryDetailHolder = (CategoryDetailHolder)viewHolder;
        // The click listener reads this tag to learn which CategoryInfoClass was tapped.
        categoryDetailHolder.layout.setTag(this.categories.get(position));

        // Clears the previous thumbnail of a reused holder, so an entry with no thumb_image shows
        // a blank image instead of another entry's picture.
        categoryDetailHolder.image.setImageResource(0);

        // A thumbnail is requested only when steps exists and thumb_image is non-null and
        // non-empty.
        if(this.categories.get(position).steps != null && this.categories.get(position).steps.thumb_image != null && this.categories.get(position).steps.thumb_image.length() != 0){
            // With mainCategoryName "dragons", name "d1" and thumb "t.png", the URL is AppConfig's
            // base URL followed by "dragons/d1/t.png".
            Logger.debug(tag,"url:"+AppConfig.getBaseUrl(activity)+mainCategoryName+"/"+this.categories.get(position).name+"/"+this.categories.get(position).steps.thumb_image);
            imageLoader.displayImage(AppConfig.getBaseUrl(activity)+mainCategoryName+"/"+this.categories.get(position).name+"/"+this.categories.get(position).steps.thumb_image,categoryDetailHolder.image);
        }

        if(this.categories.get(position).category != null && this.categories.get(position).category.length() != 0) {
            categoryDetailHolder.title.setText(this.categories.get(position).category);
        }else{
            // Set explicitly so a reused row does not keep the previous entry's title.
            categoryDetailHolder.title.setText("");
        }

        if(this.categories.get(position).steps != null && this.categories.get(position).steps.images != null && !this.categories.get(position).steps.images.isEmpty()){
            // The count is the number of step images, for example 5 images gives "5 Steps".
            categoryDetailHolder.stepText.setText(this.categories.get(position).steps.images.size()+" Steps");
        }else{
            categoryDetailHolder.stepText.setText("");
        }

        if(this.categories.get(position).type != null && this.categories.get(position).type.length() != 0){
            categoryDetailHolder.levelText.setText(this.categories.get(position).type);

            // Matching ignores case, so "medium" also selects btn_normal.
            if(this.categories.get(position).type.equalsIgnoreCase("Easy")){
                categoryDetailHolder.levelImage.setImageResource(R.drawable.btn_easy);
            }else if(this.categories.get(position).type.equalsIgnoreCase("Medium")){
                categoryDetailHolder.levelImage.setImageResource(R.drawable.btn_normal);
            }else if(this.categories.get(position).type.equalsIgnoreCase("Hard")){
                categoryDetailHolder.levelImage.setImageResource(R.drawable.btn_hard);
            }else{
                // Any other non-empty type, for example "Expert", is shown as text with the easy
                // badge.
                categoryDetailHolder.levelImage.setImageResource(R.drawable.btn_easy);
            }

        }else{
            categoryDetailHolder.levelText.setText("");

            // With no type the level text is blank and the badge falls back to the easy drawable.
            categoryDetailHolder.levelImage.setImageResource(R.drawable.btn_easy);
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets their
     * contents.
     */
    public class CategoryDetailHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout;

        private ImageView image;
        private TextView title;
        private TextView stepText;

        private ImageView levelImage;
        private TextView levelText;

        public CategoryDetailHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.lay_category_item);

            image = (ImageView) itemView.findViewById(R.id.img_category);

            title = (TextView) itemView.findViewById(R.id.txt_category_name);

            stepText = (TextView) itemView.findViewById(R.id.txt_category_step);

            levelImage = (ImageView) itemView.findViewById(R.id.img_category_level);

            levelText = (TextView) itemView.findViewById(R.id.txt_category_level);

            // A null listener leaves the rows not clickable through this adapter.
            if(clickListener != null){
                layout.setOnClickListener(clickListener);
            }
        }
    }
}
