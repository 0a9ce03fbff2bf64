/*
 * Lists hot-recommended comics in a vertical list with infinite scrolling, fetching 20 items per
 * request from Api.getHotRecommend. initView sets up the adapter and its load-more listener and
 * makes the first request; each later request comes from the load-more module or from a tap on the
 * error view. The shared page field decides whether a result replaces or extends the list, and
 * whether the loading dialog and the empty error view are used.
 */
package com.de.de.index.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.de.de.R;
import com.de.de.base.BaseActivity;
import com.de.de.index.adapter.RecommedHotAdapter;
import com.de.de.index.bean.CartoonItem;
import com.de.de.user.bean.BookshelfBean;

import app.core.data.Api;
import app.core.data.callback.DataCallback;
import app.core.util.AdSizeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 热门推荐页面
 */
public class HotRecommendActivity extends BaseActivity {

    private RecommedHotAdapter adapter;

    /**
     * Next page to request, starting at 1; appendList increments it only after a non-empty result.
     */
    private int page = 1;

    private int pageSize = 20;

    private void loadData() {
        Api.getHotRecommend(page, pageSize, new DataCallback<BookshelfBean>() {
            @Override
            public void onStart() {
                // The loading dialog appears only for page 1; later pages rely on the load-more
                // footer instead.
                if (page == 1) {
                    showLoading("请求中");
                }
            }

            @Override
            public void onSuccess(BookshelfBean data) {
                if (page == 1) {
                    dismissLoading();
                }
                appendList(data.getList());
            }

            @Override
            public void onError(int errorCode,String errorMessage) {
                dismissLoading();
                // A first-page failure becomes a tappable empty view; a later failure marks
                // load-more as failed so it can be retried, and shows a toast.
                if (page == 1) {
                    showEmptyView(errorMessage);
                } else {
                    adapter.getLoadMoreModule().loadMoreFail();
                    Toast.makeText(HotRecommendActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    // 显示列表空布局
    private void showEmptyView(String message) {
        View view = View.inflate(this, R.layout.g7, null);
        TextView emptyMessage = view.findViewById(R.id.Uk);
        emptyMessage.setText(message);
        // Tapping anywhere on the empty view calls loadData again while page is still 1.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        adapter.setEmptyView(view);
    }

    /**
     * The first page replaces the list and later pages append. A page shorter than 20 ends
     * load-more; an empty first page shows the empty layout, and an empty later page ends load-more.
     */
    private void appendList(List<CartoonItem> list) {
        if(list != null && !list.isEmpty()){
            if (page == 1) {
                adapter.setList(list);
            } else {
                adapter.addData(list);
            }

            // page advances after any non-empty result, even a short one, e.g. 12 items, that
            // ended load-more.
            if (list.size() >= pageSize) {
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
            page++;
        }else if (page == 1) {
            adapter.setList(null);
            adapter.setUseEmpty(true);
            adapter.setEmptyView(R.layout.d7);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u5);
    }

    @Override
    public void initView() {
        initStatusBar();
        View rootView = findViewById(R.id.xo);
        rootView.getLayoutParams().height = AdSizeUtils.getScreenHeight(this);
        findViewById(R.id.a5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.K5);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecommedHotAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NotNull View view, int position) {
                CartoonItem item = (CartoonItem) view.getTag();
                CartoonDetailActivity.startDetail(HotRecommendActivity.this, item);
            }
        });
        // Reaching the end of the list triggers loadData, which requests the page currently held
        // in page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        recyclerView.setAdapter(adapter);
        loadData();
    }

}
