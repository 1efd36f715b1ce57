/*
 * Holds the category list answer: a status code and a wrapper whose list carries each category
 * with its drawings.
 */
package com.android.objects;

import java.util.ArrayList;

/**
 * Answer of the category list request.
 */
public class CategoryAllDataResponceClass {
    public int statuscode;
    public CategoryAllInfoClass categoryAllInfoClass;

    public static class CategoryAllInfoClass {
        public ArrayList<CategoryAllDatInfoClass> categoryAllDatInfoClasses;
    }
}
