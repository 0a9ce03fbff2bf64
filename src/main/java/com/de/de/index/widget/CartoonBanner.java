/*
 * Top banner carousel of cartoons whose height follows the aspect ratio of the first banner image.
 * setBanners does nothing for a null or empty list. Otherwise it scales the pager to the screen
 * width, attaches the adapter, and makes each page open the detail page for that banner's ID.
 */
package com.de.de.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.de.de.R;
import com.de.de.index.adapter.CartoonBannerAdapter;
import com.de.de.index.bean.Banners;
import com.de.de.index.view.CartoonDetailActivity;
import com.zhpan.bannerview.BannerViewPager;

import app.core.util.AdSizeUtils;
import app.core.util.AppUtils;

import java.util.List;

/**
 * 漫画Banner
 */
public class CartoonBanner extends FrameLayout {

    public CartoonBanner(Context context) {
        this(context, null);
    }

    public CartoonBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.a7, this);
    }

    public void setBanners(List<Banners> banners) {
        if (banners != null && !banners.isEmpty()) {
            Banners first = banners.get(0);
            // The first item's size is used for all banners; its width and height strings are
            // converted with AppUtils.toInt.
            int imageWidth = AppUtils.toInt(first.getWidth());
            int imageHeight = AppUtils.toInt(first.getHeight());
            int bannerWidth = AdSizeUtils.getScreenWidth();
            BannerViewPager mBanner = findViewById(R.id.b5);
            // A width that converts to 0 keeps the layout's height.
            int bannerHeight = imageWidth == 0 ? mBanner.getLayoutParams().height : bannerWidth * imageHeight / imageWidth;
            mBanner.getLayoutParams().height = bannerHeight;
            mBanner
                    .setAdapter(new CartoonBannerAdapter())
                    .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    // The click position indexes the same list passed to the pager, so the IDs
                    // line up with the pages shown.
                    CartoonDetailActivity.startDetail(getContext(), banners.get(position).getId());
                }
            })
                    .b0(AdSizeUtils.dp2px(5))
                    .e0(
                            ContextCompat.getColor(getContext(), R.color.A4),
                            ContextCompat.getColor(getContext(), R.color.g4)
                    )
                    .i(banners);
        }
    }
}
