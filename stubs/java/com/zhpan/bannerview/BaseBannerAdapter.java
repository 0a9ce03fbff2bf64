/* Stand-in for zhpan's BaseBannerAdapter: names each page's layout and binds its item. */
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseBannerAdapter<T> {
    public abstract int getLayoutId(int viewType);

    public abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    /** Inflates and binds the page of one item (used by BannerViewPager). */
    View createPage(ViewGroup parent, T data, int position, int pageSize) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(0), parent, false);
        bindData(new BaseViewHolder<>(view), data, position, pageSize);
        return view;
    }
}
