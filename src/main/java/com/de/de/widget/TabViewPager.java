package com.de.de.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's pager: pages change only through setCurrentItem (the bottom tabs), at once,
 * never by swiping.
 */
public class TabViewPager extends ViewPager {

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the children, so a swipe inside a page never
        // turns it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager also ignores touches that reach it directly.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Passing false makes every switch immediate, with no scroll animation.
        super.setCurrentItem(item, false);
    }
}
