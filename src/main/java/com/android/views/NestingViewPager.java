package com.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the step pages, inflated from activity_dashboard.
 */
public class NestingViewPager extends ViewPager {

    public NestingViewPager(Context context) {
        super(context);
    }

    /**
     * LayoutInflater needs this constructor; without it, inflating activity_dashboard fails.
     */
    public NestingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
