package com.android.objects;

import java.util.ArrayList;

/**
 * One category: its folder name, its thumbnail and its drawings.
 */
public class CategoryAllDatInfoClass {
    /**
     * Field names are the keys of the category JSON: name and sub_dir.
     */
    public String name;
    public SubDir sub_dir;

    public static class SubDir {
        public String thumb_image;
        public ArrayList<CategoryInfoClass> categoryInfoClasses;
    }
}
