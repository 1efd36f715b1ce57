package com.android.objects;

import java.util.ArrayList;

/**
 * One drawing: its folder name ("<level>-<title>"), the title and level shown for it, and its steps.
 */
public class CategoryInfoClass {
    /**
     * Folder name, such as "1-fire_dragon"; category holds the shown title, such as "Fire dragon".
     */
    public String name;
    public String category;
    public String type;
    public Steps steps;

    public static class Steps {
        public String thumb_image;
        public ArrayList<String> images;
    }
}
