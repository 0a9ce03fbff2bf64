/*
 * Binds hot recommendation items into u2 rows with cover, title, intro and an update label built
 * from the chapter value. LoadMoreModule turns on the library's load-more support for paging.
 */
package com.de.de.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.de.de.R;
import com.de.de.index.bean.CartoonItem;
import com.google.android.material.imageview.ShapeableImageView;

import app.core.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

public class RecommedHotAdapter extends BaseQuickAdapter<CartoonItem, BaseViewHolder> implements LoadMoreModule {

    public RecommedHotAdapter() {
        super(R.layout.u2);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, CartoonItem item) {
        // Stores the bound item on the row view so it can be read back from the view later.
        holder.itemView.setTag(item);
        ShapeableImageView imageView = holder.getView(R.id.I8);
        ImageLoader.getInstance().loadImage(imageView, item.getCover());
        // The chapter value fills the label's %s, so any value type prints through its string
        // form.
        holder.setText(R.id.P8, item.getTitle())
                .setText(R.id.L8, item.getIntro())
                .setText(R.id.H8, String.format("更新至第%s话", item.getChapters()));
    }
}
