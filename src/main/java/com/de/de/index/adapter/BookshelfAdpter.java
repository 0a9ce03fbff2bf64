/*
 * Binds bookshelf entries into the g2 row layout. Each row shows the item's title and cover, and
 * the cover is forced to a fixed size so three columns fit the screen width.
 */
package com.de.de.index.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.de.de.R;
import com.de.de.index.bean.CartoonItem;

import app.core.util.ImageLoader;
import app.core.util.AdSizeUtils;

import org.jetbrains.annotations.NotNull;

public class BookshelfAdpter extends BaseQuickAdapter<CartoonItem, BaseViewHolder> {
    /**
     * Screen width minus 76dp, split into three columns with integer division. At 1080px and
     * density 3 that is (1080 - 228) / 3 = 284px.
     */
    private final int itemWidth = (AdSizeUtils.getScreenWidth() - AdSizeUtils.dp2px(76.0F)) / 3;
    /**
     * Keeps a 1.4 height-to-width ratio with truncation: 284 * 140 / 100 = 397px.
     */
    private final int itemHeight = itemWidth * 140 / 100;

    public BookshelfAdpter() {
        super(R.layout.g2);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, CartoonItem item) {
        holder.itemView.setTag(item);
        // A null item leaves the recycled row's previous title and cover in place.
        if (item != null) {
            holder.setText(R.id.n5, item.getTitle());
            ImageView imageView = holder.getView(R.id.m5);
            imageView.getLayoutParams().width = itemWidth;
            imageView.getLayoutParams().height = itemHeight;
            ImageLoader.getInstance().loadImage(imageView, item.getCover());
        }
    }
}
