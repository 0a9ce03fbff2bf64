/*
 * Supplies banner pages from Banners data. Every page uses the f2 layout whatever the view type,
 * and binding only loads the banner's img_url into the E8 image.
 */
package com.de.de.index.adapter;

import android.widget.ImageView;

import com.de.de.R;
import com.de.de.index.bean.Banners;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.core.util.ImageLoader;

public class CartoonBannerAdapter extends BaseBannerAdapter<Banners> {
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.f2;
    }

    @Override
    public void bindData(BaseViewHolder<Banners> holder, Banners data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.E8);
        ImageLoader.getInstance().loadImage(imageView, data.getImg_url());
    }
}
