/*
 * Binds cartoon items into the h2 grid cell. Each cell gets the title, a cover sized for three
 * columns, and one text line built from the item's category titles.
 */
package com.de.de.index.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.de.de.R;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.bean.CategoryBean;

import app.core.util.ImageLoader;
import app.core.util.AdSizeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CartoonAdapter extends BaseQuickAdapter<CartoonItem, BaseViewHolder> {
    /**
     * Columns share the screen width minus 46dp: at 1080px and density 3, (1080 - 138) / 3 =
     * 314px. The value is computed once, when the adapter is created.
     */
    private final int itemWidth = (AdSizeUtils.getScreenWidth() - AdSizeUtils.dp2px(46.0F)) / 3;
    /**
     * Keeps a 112:150 cover ratio: 314 * 150 / 112 = 420px after truncation.
     */
    private final int itemHeight = itemWidth * 150 / 112;

    public CartoonAdapter() {
        super(R.layout.h2);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, CartoonItem item) {
        holder.itemView.setTag(item);
        holder.setText(R.id.n5, item.getTitle());
        ImageView imageView = holder.getView(R.id.m5);
        imageView.getLayoutParams().width = itemWidth;
        imageView.getLayoutParams().height = itemHeight;
        ImageLoader.getInstance().loadImage(imageView, item.getCover());
        StringBuilder sb = new StringBuilder();
        // getCategory() must not be null here. Each title is followed by a space, so tags A and B
        // become "A B " with a trailing space.
        List<CategoryBean> tags = item.getCategory();
        for (CategoryBean tag : tags) {
            sb.append(tag.getTitle());
            sb.append(" ");
        }
        holder.setText(R.id.l5, sb.toString());
    }
}
