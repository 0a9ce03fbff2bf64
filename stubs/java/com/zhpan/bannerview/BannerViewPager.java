/*
 * Stand-in for zhpan's BannerViewPager: a FrameLayout holding an androidx ViewPager with one page
 * per item, inflated and bound by the BaseBannerAdapter; a tap on a page reaches the
 * OnPageClickListener. The one-letter members keep the names the app calls.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages here change only by swiping, as this stub has no auto-play, looping or page indicator, all
 * of which the zhpan library offers; b0 and e0 only store their values.
 */
public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager pager;
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener clickListener;
    private int b0Value, e0First, e0Second;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, -1, -1);
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public BannerViewPager<T> b0(int value) {
        b0Value = value;
        return this;
    }

    public BannerViewPager<T> e0(int first, int second) {
        e0First = first;
        e0Second = second;
        return this;
    }

    /** Shows one page per item. */
    public BannerViewPager<T> i(List<T> data) {
        final List<T> items = new ArrayList<>(data);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = adapter.createPage(container, items.get(position), position, items.size());
                page.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.onPageClick(v, position);
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }
}
