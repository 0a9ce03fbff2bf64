/*
 * Shows a three-column grid of comics filtered by a row of category tabs and a two-way type
 * toggle, fetching one page at a time from Api.getCategoryList. category, type and pageNo are
 * shared fields: each tab or toggle change writes its field, resets pageNo to 1 and calls
 * loadCartoons, whose success path hands the result to showCartoons. showCartoons replaces the
 * grid with the fetched page and advances pageNo only after a full page, so the next footer tap
 * requests the following page. initView must run before any load, because showCartoons uses the
 * countText and adapter that initView creates.
 */
package com.de.de.index.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.de.de.R;
import com.de.de.base.BaseFragment;
import com.de.de.index.adapter.CartoonAdapter;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.widget.FeedbackRadioGroup;
import com.de.de.user.bean.BookshelfBean;

import app.session.AppSession;
import app.core.data.Api;
import app.core.data.callback.DataCallback;
import app.core.util.AdSizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 分类页面
 */
public class CategoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CartoonAdapter adapter;
    /**
     * Sent to the API as "1" or "2"; the type toggle in initCategoryTabs switches it.
     */
    private String type = "1";
    /**
     * 1-based page to request next; reset to 1 on any filter change and incremented by
     * showCartoons after a full page.
     */
    private int pageNo = 1;
    /**
     * 18 items fill six rows of the three-column grid; a result this size or larger counts as a
     * full page.
     */
    private int pageSize = 18;
    /**
     * Empty string when no categories are configured, otherwise the label of the checked tab, with
     * "全部" as the first.
     */
    private String category;
    private View footerView;
    private TextView countText;

    /**
     * The position is passed to setPage in the base class; MainActivity builds this fragment with
     * 1.
     */
    public CategoryFragment(int position) {
        setPage(position);
    }

    public CategoryFragment() {
    }

    /**
     * The footer is built once and reused; tapping it scrolls to the top and loads the page in
     * pageNo, which replaces the grid's contents rather than appending.
     */
    private void ensureFooterView() {
        if (footerView == null) {
            footerView = View.inflate(getContext(), R.layout.f7, null);
            footerView.findViewById(R.id.zq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.scrollToPosition(0);
                    loadCartoons();
                }
            });
        }
    }

    /**
     * Builds one RadioButton per configured category plus a leading "全部" tab, and wires both the
     * category tabs and the type toggle to reload from page 1.
     */
    private void initCategoryTabs() {
        FeedbackRadioGroup categoryTab = (FeedbackRadioGroup) findView(R.id.M5);
        List<String> configured = AppSession.getInstance().getConfig().getIndex_category_config();
        // A copy, so the leading tab is not added to the session's list again on each call.
        List<String> categoryConfig = configured == null ? null : new ArrayList<>(configured);
        if (categoryConfig == null || categoryConfig.isEmpty()) {
            category = "";
            categoryTab.setVisibility(View.GONE);
        } else {
            categoryTab.setVisibility(View.VISIBLE);
            // One LayoutParams instance is shared by every tab button: 30dp tall, with 12dp left
            // and top margins.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdSizeUtils.dp2px(30));
            params.leftMargin = AdSizeUtils.dp2px(12);
            params.topMargin = AdSizeUtils.dp2px(12);
            categoryConfig.add(0, "全部");
            for (int i = 0; i < categoryConfig.size(); i++) {
                RadioButton tabButton = new RadioButton(getContext());
                tabButton.setText(categoryConfig.get(i));
                // The view id equals the list index, so the checked id looks up the label
                // directly; e.g. config [A, B] becomes [全部, A, B], and checking id 2 selects B.
                tabButton.setId(i);
                tabButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tabButton.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.d4));
                tabButton.setBackgroundResource(R.drawable.n8);
                tabButton.setPadding(AdSizeUtils.dp2px(12), 0, AdSizeUtils.dp2px(12), 0);
                tabButton.setButtonDrawable(null);
                tabButton.setHeight(AdSizeUtils.dp2px(30));
                tabButton.setGravity(Gravity.CENTER);
                tabButton.setLayoutParams(params);
                categoryTab.addView(tabButton);
            }
            // Runs before the listener is attached, so the initial selection sets category without
            // starting a load.
            categoryTab.check(0);
            category = categoryConfig.get(0);
            categoryTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    category = categoryConfig.get(checkedId);
                    pageNo = 1;
                    loadCartoons();
                }
            });
        }
        // 类型切换
        RadioGroup posterGroup = (RadioGroup) findView(R.id.t8);
        posterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The R.id.Wo option selects type "2"; any other checked option falls back to "1".
                if (checkedId == R.id.Wo) {
                    type = "2";
                } else {
                    type = "1";
                }
                pageNo = 1;
                loadCartoons();
            }
        });
    }

    /**
     * Requests the current category, type and pageNo; onError shows a message only for page 1, so
     * a failed later page leaves the grid as it was.
     */
    private void loadCartoons() {
        Api.getCategoryList(category, type, pageNo, pageSize, new DataCallback<BookshelfBean>() {
            @Override
            public void onStart() {
                showLoadingDialog("加载中…");
            }

            @Override
            public void onSuccess(BookshelfBean data) {
                dismissLoading();
                showCartoons(data);
            }

            @Override
            public void onError(int code, String errorMessage) {
                dismissLoading();
                if (pageNo == 1) {
                    showErrorMessage(errorMessage);
                }
            }
        });
    }

    private void showCartoons(BookshelfBean data) {
        // The count falls back to 0 when no data arrives, giving "共0部漫画".
        countText.setText(String.format("共%s部漫画", data != null ? data.getCount() : 0));
        if (data == null || data.getList() == null || data.getList().isEmpty()) {
            // On page 1 an empty result clears the grid and shows the empty layout; on later pages
            // the current grid stays and only a toast appears.
            if (pageNo == 1) {
                adapter.setList(null);
                adapter.setUseEmpty(true);
                adapter.setEmptyView(R.layout.d7);
            } else {
                Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        adapter.setList(data.getList());
        // A full page (18 or more items) means more may exist, so the "next" footer is shown and
        // pageNo advances; a short page removes the footer and leaves pageNo unchanged.
        if (data.getList().size() >= pageSize) {
            // This guard keeps a single footer across repeated full pages.
            if (adapter.getFooterLayoutCount() == 0) {
                ensureFooterView();
                adapter.setFooterView(footerView);
            }
            pageNo++;
        } else {
            adapter.removeAllFooterView();
        }
    }

    @Override
    public void initView() {
        showContent();
        View rootView = findView(R.id.xo);
        // The root is stretched to the full screen height in pixels from AdSizeUtils.
        rootView.getLayoutParams().height = AdSizeUtils.getScreenHeight(getContext());

        initCategoryTabs();

        // List
        recyclerView = (RecyclerView) findView(R.id.K5);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new CartoonAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NotNull View view, int position) {
                // The item comes from the row view's tag rather than from the adapter position.
                CartoonItem bean = (CartoonItem) view.getTag();
                CartoonDetailActivity.startDetail(getActivity(), bean);
            }
        });
        countText = (TextView) findView(R.id.H5);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads the page held in pageNo without resetting it to 1.
        loadCartoons();
    }

    @Override
    public int getLayoutId() {
        return R.layout.a2;
    }

    @Override
    public void onEnterVisible(boolean first) {
        super.onEnterVisible(first);
        // Skips the first visit; on later visits it reloads from page 1 only while the grid holds
        // no items.
        if (!first && adapter.getData().isEmpty()) {
            pageNo = 1;
            loadCartoons();
        }
    }
}
