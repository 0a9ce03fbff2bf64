/*
 * Binds chapter rows in the n2 layout: cover, name, add time and the X5 free-flag view. The name
 * is colored by whether it is the current chapter or has been read.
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

public class ChapterAdapter extends BaseQuickAdapter<ChaptersBean, BaseViewHolder> {
    /**
     * Must be set through setCurrentChapterId before rows bind, because convert calls equals on it
     * directly.
     */
    private String currentChapterId;

    public ChapterAdapter() {
        super(R.layout.n2);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ChaptersBean bean) {
        ShapeableImageView imageView = holder.getView(R.id.S5);
        ImageLoader.getInstance().loadImage(imageView, bean.getChaptercover());
        TextView tvChapterName = holder.getView(R.id.W5);
        tvChapterName.setText(bean.getChapter_name());
        // The current chapter takes precedence over read state and gets #9347FF. Otherwise an
        // is_read of "1" gives #CCCCCC and any other value gives #333333.
        if (currentChapterId.equals(bean.getId())) {
            tvChapterName.setTextColor(Color.parseColor("#9347FF"));
        } else {
            tvChapterName.setTextColor(Color.parseColor("1".equals(bean.getIs_read())? "#CCCCCC": "#333333"));
        }
        holder.setText(R.id.V5, bean.getAddtime());
        // X5 is visible only when free is exactly "0"; null or any other value hides it.
        holder.setVisible(R.id.X5, "0".equals(bean.getFree()));
    }

    public void setCurrentChapterId(String chapterId) {
        currentChapterId = chapterId;
    }
}
