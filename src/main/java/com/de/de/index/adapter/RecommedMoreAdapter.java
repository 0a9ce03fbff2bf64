/*
 * Binds recommendation items into v2 rows with cover, title and intro. On every bind it then
 * rebuilds a row of colored, rounded tag labels from the item's categories. Spacing values are
 * converted from dp once per adapter, and LoadMoreModule turns on the library's load-more paging.
 */
package com.de.de.index.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.de.de.R;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.bean.CategoryBean;
import com.google.android.material.imageview.ShapeableImageView;

import app.core.util.ImageLoader;
import app.core.util.AdSizeUtils;

import org.jetbrains.annotations.NotNull;

public class RecommedMoreAdapter extends BaseQuickAdapter<CartoonItem, BaseViewHolder> implements LoadMoreModule {
    /**
     * At density 3 these three values are 60, 18 and 24px. They are computed when the adapter is
     * created, so the same sizes serve every row.
     */
    private int tagHeight = AdSizeUtils.dp2px(20.0F);
    private int tagPadding = AdSizeUtils.dp2px(6.0F);
    private int tagMarginRight = AdSizeUtils.dp2px(8.0F);

    public RecommedMoreAdapter() {
        super(R.layout.v2);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, CartoonItem item) {
        holder.itemView.setTag(item);
        ShapeableImageView imageView = holder.getView(R.id.I8);
        ImageLoader.getInstance().loadImage(imageView, item.getCover());
        holder.setText(R.id.P8, item.getTitle())
                .setText(R.id.L8, item.getIntro())
                .setText(R.id.M8, String.format("%s 发布", "2024-05-06"));

        LinearLayout llTags = holder.getView(R.id.W7);
        // Rows are recycled, so the old tags are removed first. Without this, each rebind would
        // add to the previous set.
        llTags.removeAllViews();
        // A null or empty category list hides the tag container entirely.
        if (item.getCategory() == null || item.getCategory().isEmpty()) {
            llTags.setVisibility(View.GONE);
        } else {
            // One params object is shared by every tag: wrap-content width, 20dp height and an 8dp
            // gap after each tag.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tagHeight);
            layoutParams.rightMargin = tagMarginRight;
            llTags.setVisibility(View.VISIBLE);
            for (CategoryBean tag : item.getCategory()) {
                TextView tagView = new TextView(getContext());
                // A null or empty color falls back to #FF8889. A non-empty string that is not a
                // valid color makes parseColor throw IllegalArgumentException.
                int fontColor = Color.parseColor(TextUtils.isEmpty(tag.getColor()) ? "#FF8889" : tag.getColor());
                tagView.setTextColor(fontColor);
                tagView.setText(tag.getTitle());
                // The size is in dip units, so the user's font scale setting does not enlarge the
                // tags.
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                tagView.setPadding(tagPadding, 0, tagPadding, 0);
                tagView.setGravity(Gravity.CENTER);
                tagView.setIncludeFontPadding(false);

                GradientDrawable tagDrawable = new GradientDrawable();
                // The stroke width of 3 is in raw pixels, not dp, and uses the text color so
                // border and text match.
                tagDrawable.setStroke(3, fontColor);
                // A radius equal to the full tag height, more than half of it, gives the tag fully
                // rounded ends.
                tagDrawable.setCornerRadius(tagHeight);
                tagView.setBackground(tagDrawable);
                llTags.addView(tagView, layoutParams);
            }
        }
    }
}
