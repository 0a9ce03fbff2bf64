/*
 * Lists the cartoons of one category page by page, with endless scrolling. startMoreActivity
 * passes the category code and title as the intent extras type and title. initView reads them
 * back, sets up the list and its load-more listener, and makes the first request. loadData,
 * showCartoons and the error handler share the page counter. It starts at 1, decides whether
 * results replace or extend the list and whether loading or empty views are shown, and moves
 * forward only after a non-empty page. A failure on the first page shows a tappable error view
 * that retries the same page.
 */
package com.de.de.index.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.de.de.index.adapter.RecommedMoreAdapter;
import com.de.de.index.bean.CartoonItem;
import com.de.de.user.bean.BookshelfBean;

import app.core.data.BookshelfApi;
import app.core.data.callback.DataCallback;
import app.core.util.AdSizeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RecommendMoreActivity extends BaseActivity {
    private String type;
    /**
     * Next page to request, counting from 1. It is advanced only in showCartoons after a non-empty
     * result, so a failed or empty request is retried with the same number.
     */
    private int page = 1;
    /**
     * Rows asked for per request; a page that returns fewer rows is taken as the last one.
     */
    private int pageSize = 15;
    private RecommedMoreAdapter listAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5);
    }

    @Override
    public void initView() {
        initStatusBar();
        findViewById(R.id.xo).getLayoutParams().height = AdSizeUtils.getStatusBarHeight(this);
        findViewById(R.id.a5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView mListView = findViewById(R.id.K5);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new RecommedMoreAdapter();

        // 设置item点击事件
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NotNull View view, int position) {
                CartoonItem item = (CartoonItem) view.getTag();
                CartoonDetailActivity.startDetail(RecommendMoreActivity.this, item);
            }
        });

        // 设置加载更多
        listAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses loadData; the previous success already advanced page, so this
                // fetches the next page.
                loadData();
            }
        });

        mListView.setAdapter(listAdapter);

        // 接收类型和标题
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.Mp)).setText(title);

        // 加载数据
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        BookshelfApi.loadPage(type, page, pageSize, new DataCallback<BookshelfBean>() {
            @Override
            public void onSuccess(BookshelfBean data) {
                // Only the first page shows the blocking loading dialog, so only it needs
                // dismissing; later pages rely on the adapter's load-more footer.
                if (page == 1) {
                    dismissLoading();
                }
                showCartoons(data.getList());
            }

            @Override
            public void onStart() {
                if (page == 1) {
                    showLoading("请求中");
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                // On page 1 nothing is on screen yet, so the error takes the place of the list. On
                // later pages the loaded rows stay and the footer switches to its failed state.
                if (page == 1) {
                    showEmptyView(msg);
                } else {
                    listAdapter.getLoadMoreModule().loadMoreFail();
                    Toast.makeText(RecommendMoreActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 显示空布局
     */
    private void showEmptyView(String msg) {
        // Inflated with no parent because the adapter takes it over through setEmptyView; tapping
        // it calls loadData again with the unchanged page.
        View emptyView = View.inflate(this, R.layout.g7, null);
        ((TextView) emptyView.findViewById(R.id.Uk)).setText(msg);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        listAdapter.setEmptyView(emptyView);
    }


    /**
     * 展示漫画列表
     */
    private void showCartoons(List<CartoonItem> list) {
        if (list != null && !list.isEmpty()) {
            if (page == 1) {
                listAdapter.setList(list);
            } else {
                listAdapter.addData(list);
            }
            // Example: with pageSize 15, a page of 15 rows keeps load-more active, while a page of
            // 9 rows marks the end and no further request follows.
            if (list.size() >= pageSize) {  // 满一页时可继续加载
                listAdapter.getLoadMoreModule().loadMoreComplete();
            } else {
                listAdapter.getLoadMoreModule().loadMoreEnd(true);
            }
            // Advanced after both branches, so the next loadData asks for the following page.
            page++;
        } else {
            // An empty first page clears the list and shows the no-data layout; an empty later
            // page ends loading.
            if (page == 1) {
                listAdapter.setList(null);
                listAdapter.setUseEmpty(true);
                listAdapter.setEmptyView(R.layout.d7);
            } else {
                listAdapter.getLoadMoreModule().loadMoreEnd(true);
            }
        }
    }

    /**
     * @param activity 来源页面
     * @param type     类型code
     * @param typeName 类型名称
     */
    public static void startMoreActivity(Activity activity, String type, String typeName) {
        Intent intent = new Intent(activity, RecommendMoreActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", typeName);
        activity.startActivity(intent);
    }

    /**
     * @param context  上下文
     * @param type     类型code
     * @param typeName 类型名称
     */
    public static void startMoreActivity(Context context, String type, String typeName) {
        Intent intent = new Intent(context, RecommendMoreActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", typeName);
        context.startActivity(intent);
    }
}
