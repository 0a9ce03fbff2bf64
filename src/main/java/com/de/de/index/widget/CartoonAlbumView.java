/*
 * Single cartoon cover tile: an image with rounded corners, the title and a line of category
 * names, which opens the cartoon's detail page when tapped. The container creates the tile and
 * then calls bind with its width. bind sizes the image and stores the item as the view's tag for
 * onClick to read.
 */
package com.de.de.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.common.ui.component.RoundImageView;
import com.de.de.R;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.bean.CategoryBean;
import com.de.de.index.view.CartoonDetailActivity;

import app.core.util.ImageLoader;

import java.util.List;

/**
 * 漫画封面
 */
public class CartoonAlbumView extends LinearLayout implements View.OnClickListener {
    public CartoonAlbumView(Context context) {
        this(context, null);
    }

    public CartoonAlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.b7, this);
    }

    /**
     * 绑定数据
     *
     * @param item        数据
     * @param width       item总宽度
     * @param layoutMode  布局模式
     * @param categoryColor 漫画分类颜色
     */
    public void bind(CartoonItem item, int width, int layoutMode, int categoryColor) {
        RoundImageView imageView = findViewById(R.id.Vq);
        imageView.setNeedRadiu(true);
        imageView.setRadiusInDip(5);
        // Mode 0 uses a portrait 110:130 cover and any other mode a landscape 168:100 one. For
        // example, a width of 330 px gives 390 px in mode 0 and 196 px otherwise, because of
        // integer division.
        int imageHeight = width * 130 / 110;
        if (layoutMode != 0) {
            imageHeight = width * 100 / 168;
        }
        imageView.getLayoutParams().height = imageHeight;
        ImageLoader.getInstance().loadImage(imageView, item.getCover());

        ((TextView) findViewById(R.id.cr)).setText(item.getTitle());
        TextView categoryView = findViewById(R.id.ir);
        categoryView.setTextColor(categoryColor);
        // Without categories the text is left as it was, so it is not cleared if a tile is bound
        // more than once.
        if (item.existCategory()) {
            List<CategoryBean> category = item.getCategory();
            StringBuilder sb = new StringBuilder();
            for (CategoryBean bean : category) {
                // Each name is followed by a space, so the text keeps a trailing space.
                sb.append(bean.getTitle()).append(" ");
            }
            categoryView.setText(sb.toString());
        }
        setTag(item);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        CartoonItem item = (CartoonItem) v.getTag();
        if (item != null) {
            CartoonDetailActivity.startDetail(getContext(), item);
        }
    }
}
