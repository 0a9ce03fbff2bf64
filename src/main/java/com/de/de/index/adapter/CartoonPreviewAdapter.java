/*
 * Lists a chapter's preview content as two kinds of row. Type 0 rows show a page image from
 * img_path in the s2 layout, and type 1 rows hold an ExpressView ad in t2.
 */
package com.de.de.index.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.de.de.R;
import com.de.de.advert.view.ExpressView;
import com.de.de.index.bean.ChapterDetailBean;

import app.core.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

public class CartoonPreviewAdapter extends BaseMultiItemQuickAdapter<ChapterDetailBean.ListBean, BaseViewHolder> {

    public CartoonPreviewAdapter() {
        addItemType(0, R.layout.s2);
        addItemType(1, R.layout.t2);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ChapterDetailBean.ListBean item) {
        // Any type other than 1 takes the image branch. The ad row calls loadAd on every bind,
        // including when a recycled view is rebound.
        if (1 == item.getItemType()) {
            ExpressView expressView = holder.getView(R.id.J8);
            expressView.loadAd();
        } else {
            ImageView imageView = holder.getView(R.id.K8);
            ImageLoader.getInstance().loadImage(imageView, item.getImg_path());
        }
    }
}
