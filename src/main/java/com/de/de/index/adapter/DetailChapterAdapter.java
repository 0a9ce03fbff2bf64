/*
 * Binds chapter rows in the q2 layout with the same cover, name and free-flag handling as the
 * chapter list, but without the add time. The highlighted chapter id is fixed at construction and
 * can be read back.
 */
package com.de.de.index.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.de.de.R;
import com.de.de.index.bean.ChaptersBean;
import com.google.android.material.imageview.ShapeableImageView;

import app.core.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

public class DetailChapterAdapter extends BaseQuickAdapter<ChaptersBean, BaseViewHolder> {
    /**
     * Compared against each row's id, so a null passed to the constructor fails on the first bind.
     */
    private String chapterId;

    public DetailChapterAdapter(String chapterId) {
        super(R.layout.q2);
        this.chapterId = chapterId;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ChaptersBean bean) {
        ShapeableImageView imageView = holder.getView(R.id.S5);
        ImageLoader.getInstance().loadImage(imageView, bean.getChaptercover());
        TextView tvChapterName = holder.getView(R.id.W5);
        tvChapterName.setText(bean.getChapter_name());
        // The matching id gets #9347FF. Other rows use #CCCCCC when is_read is "1" and #333333
        // otherwise.
        if (chapterId.equals(bean.getId())) {
            tvChapterName.setTextColor(Color.parseColor("#9347FF"));
        } else {
            tvChapterName.setTextColor(Color.parseColor("1".equals(bean.getIs_read()) ? "#CCCCCC" : "#333333"));
        }
        // X5 shows only when free equals "0".
        holder.setVisible(R.id.X5, "0".equals(bean.getFree()));
    }

    public String getChapterId() {
        return chapterId;
    }
}
