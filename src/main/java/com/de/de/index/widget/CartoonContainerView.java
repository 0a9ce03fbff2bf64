/*
 * One section of the cartoon home feed, with a header title and a more button, optional tag chips,
 * a wrapping grid of cover tiles, and a refresh button. bind stores the section's type, title,
 * layout mode, column count and colors, then builds the tiles; showTabs may add a horizontal tag
 * list. The view is itself the DataCallback for each CartoonApi request it starts, from the
 * refresh button or a selected tag. So onStart, onSuccess and onError switch the refresh button's
 * text and replace the tiles. It is also the tag list's click interceptor and reports itself
 * locked while CartoonApi is loading.
 */
package com.de.de.index.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.de.de.R;
import com.de.de.index.adapter.CartoonTabAdapter;
import com.de.de.index.bean.CartoonIndexItem;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.bean.CartoonItemStyle;
import com.de.de.index.view.RecommendMoreActivity;
import com.de.de.widget.GradientTextView;
import com.google.android.flexbox.FlexboxLayout;

import app.core.api.CartoonApi;
import app.core.event.listener.OnItemSelectedListener;
import app.core.event.listener.ClickInterceptor;
import app.core.data.callback.DataCallback;
import app.core.util.AdSizeUtils;
import app.core.util.AppUtils;

import java.util.List;

/**
 * 漫画容器
 */
public class CartoonContainerView extends LinearLayout implements View.OnClickListener, OnItemSelectedListener<String>, DataCallback<List<CartoonItem>>, ClickInterceptor {
    private GradientTextView refreshButton;
    /**
     * Section type code and title saved by bind, so the more button can pass them to
     * RecommendMoreActivity.
     */
    private String type;
    private String title;

    // 布局模式
    private int layoutMode = 0;
    // 漫画布局显示列数
    private int spanCount = 2;

    // 漫画封面分类的文字颜色
    private int categoryColor = Color.parseColor("#999999");

    public CartoonContainerView(Context context) {
        this(context, null);
    }

    public CartoonContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.c7, this);
        refreshButton = findViewById(R.id.Wq);
        refreshButton.setText("换一换");
        refreshButton.setOnClickListener(this);
        // The refresh button is styled once here; its text switches between idle and loading
        // through the DataCallback methods.
        refreshButton.applyStyle(AdSizeUtils.dp2px(18), AppUtils.parseColor("#FAF7F7"));

        findViewById(R.id.Yq).setOnClickListener(this);
    }

    /**
     * 设置“更多”样式
     */
    private void setMoreButton(GradientTextView moreButton, boolean isMore, CartoonItemStyle style) {
        if (isMore) {
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
        }
        moreButton.setText("更多");
        if (style != null) {
            moreButton.applyStyle(AdSizeUtils.dp2px(12), AppUtils.parseColor(style.getMoreColor()));
        }
    }

    /**
     * 设置漫画列表
     */
    private void setCartoons(List<CartoonItem> cartoons) {
        // All existing tiles are removed first, so a null or empty list leaves the grid empty
        // rather than unchanged.
        FlexboxLayout container = findViewById(R.id.Xq);
        container.removeAllViews();
        if (cartoons != null && cartoons.size() > 0) {
            // 单张图片的宽度
            int childWidth = (AdSizeUtils.getScreenWidth() - AdSizeUtils.dp2px(44)) / spanCount;
            // The width subtracts a fixed padding before dividing among the columns. For example,
            // on a 1080 px screen at density 3 with two columns, mode 0 gives (1080 - 132) / 2 =
            // 474 px and other modes give (1080 - 114) / 2 = 483 px.
            if (layoutMode != 0) {
                childWidth = (AdSizeUtils.getScreenWidth() - AdSizeUtils.dp2px(38)) / spanCount;
            }
            // 间距
            int margin = AdSizeUtils.dp2px(3);
            // 底部间距
            int bottomMargin = AdSizeUtils.dp2px(6);
            for (CartoonItem item : cartoons) {
                CartoonAlbumView album = new CartoonAlbumView(container.getContext());
                // Each tile gets the computed width, wraps its height, and has 3 dp on both sides
                // and 6 dp below.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(childWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, 0, margin, bottomMargin);
                container.addView(album, layoutParams);
                album.bind(item, childWidth, layoutMode, categoryColor);
            }
        }
    }

    /**
     * 展示漫画标签
     *
     * @param tabs  标签列表
     * @param style 漫画样式
     */
    public void showTabs(List<String> tabs, CartoonItemStyle style) {
        if (tabs != null && tabs.size() > 0) {
            TextView tabTitle = findViewById(R.id.ar);
            RecyclerView tabList;
            if (style != null) {
                tabTitle.setTextColor(AppUtils.parseColor(style.getTabColor()));
                tabTitle.setText(style.getSubTitle());
            }
            tabList = findViewById(R.id.br);
            tabList.setVisibility(VISIBLE);
            tabList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // A missing style falls back to the same grey as in bind.
            tabList.setAdapter(new CartoonTabAdapter(tabs, AppUtils.parseColor(style == null ? "#999999" : style.getCategoryColor()), this, this));

        }
    }

    /**
     * 绑定数据
     *
     * @param indexItem  分类对象
     * @param layoutMode 布局模式
     * @param spanCount  显示列数
     */
    @SuppressLint("WrongConstant")
    public void bind(CartoonIndexItem indexItem, int layoutMode, int spanCount) {
        // These must be set before setCartoons below, which reads layoutMode, spanCount and
        // categoryColor when sizing and binding the tiles.
        this.layoutMode = layoutMode;
        this.spanCount = spanCount;
        this.type = indexItem.getType();
        this.title = indexItem.getTitle();
        CartoonItemStyle style = indexItem.getStyle();
        categoryColor = AppUtils.parseColor(style == null ? "#999999" : style.getCategoryColor());
        ((TextView) findViewById(R.id.cr)).setText(indexItem.getTitle());
        GradientTextView more = findViewById(R.id.Yq);
        setMoreButton(more, indexItem.isMore(), indexItem.getStyle());
        setCartoons(indexItem.getList());
        // 设置渐变背景
        if (style != null) {
            // A two-color top-to-bottom gradient from the style's start and end colors; without a
            // style the background is left as it is.
            GradientDrawable gd = new GradientDrawable();
            gd.setColors(new int[]{
                    AppUtils.parseColor(style.getStartColor()),
                    AppUtils.parseColor(style.getEndColor())
            });
            gd.setCornerRadius(0);//设置4个角弧度可用setCornerRadii
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            findViewById(R.id.Zq).setBackground(gd);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.Wq) {
            // 换一换
            if (!CartoonApi.isLoading()) {
                // Runs only when CartoonApi is not already loading, so repeated taps do not start
                // overlapping batch requests; the results come back to this view's callbacks.
                CartoonApi.loadBatch(null, this);
            }
        } else if (vId == R.id.Yq) {
            RecommendMoreActivity.startMoreActivity(getContext(), this.type, this.title);
        }
    }

    @Override
    public void onItemSelected(View view, String tag, int position) {
        // Results for the chosen tag arrive through the same onSuccess and replace the tiles.
        CartoonApi.loadByTag(tag, this);
    }

    @Override
    public boolean isLocked() {
        return CartoonApi.isLoading();
    }

    @Override
    public void onStart() {
        refreshButton.setText("数据加载中...");
    }

    @Override
    public void onSuccess(List<CartoonItem> data) {
        refreshButton.setText("换一换");
        // Builds the new tiles with the layoutMode and spanCount from the last bind.
        setCartoons(data);
    }

    @Override
    public void onError(int code, String msg) {
        // On failure only the button text is restored; the tiles already shown stay.
        refreshButton.setText("换一换");
    }
}
