/*
 * Shows a three-column grid of recommended cartoons and hides itself when there is nothing to
 * show. The constructor inflates the layout and attaches one CartoonAdapter. The owner must then
 * call loadData to request the recommendations, and the callback passes the list to the adapter
 * through showList. A failed request, or a null or empty list, sets the view to GONE; a later
 * non-empty result makes it visible again.
 */
package com.de.de.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.de.de.R;
import com.de.de.index.adapter.CartoonAdapter;
import com.de.de.index.bean.CartoonItem;
import com.de.de.user.bean.BookshelfBean;

import app.core.data.BookshelfApi;
import app.core.data.callback.DataCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 猜你喜欢
 */
public class RecommendLikeView extends LinearLayout {
    private CartoonAdapter adapter;

    public RecommendLikeView(Context context) {
        this(context, null);
    }

    public RecommendLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.i7, this);
        RecyclerView listView = findViewById(R.id.Hk);
        listView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new CartoonAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NotNull View view, int position) {
                // The clicked item is read from the view's tag, not from the adapter position, so
                // the cast only works if each item view's tag holds its CartoonItem.
                CartoonItem item = (CartoonItem) view.getTag();
                CartoonDetailActivity.startDetail(context, item);
            }
        });
        listView.setAdapter(adapter);
    }

    private void showList(List<CartoonItem> list) {
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(View.VISIBLE);
            // setList replaces the adapter's whole data set, so each loadData call shows only the
            // newest result.
            adapter.setList(list);
        }
    }

    public void loadData() {
        BookshelfApi.loadRecommend(new DataCallback<BookshelfBean>() {
            @Override
            public void onSuccess(BookshelfBean data) {
                showList(data.getList());
            }

            @Override
            public void onError(int code, String msg) {
                setVisibility(GONE);
            }

            @Override
            public void onStart() {
            }
        });
    }
}
