/*
 * Binds comments into the p2 layout. The avatar URL loads into the r6 image, and the name, time
 * and content fill u6, t6 and s6.
 */
package com.de.de.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.de.de.R;
import com.de.de.index.bean.CartoonDetailBean;
import com.google.android.material.imageview.ShapeableImageView;

import app.core.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

public class DetailCommentAdapter extends BaseQuickAdapter<CartoonDetailBean.CommentsBean, BaseViewHolder> {

    public DetailCommentAdapter() {
        super(R.layout.p2);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, CartoonDetailBean.CommentsBean bean) {
        ShapeableImageView imageView = holder.getView(R.id.r6);
        ImageLoader.getInstance().loadImage(imageView, bean.getAvatar());
        // setText returns the holder, so the three text fields chain in one statement.
        holder.setText(R.id.u6, bean.getName())
                .setText(R.id.t6, bean.getTime())
                .setText(R.id.s6, bean.getContent());
    }
}
