/*
 * Shows the home index as a vertical list of rows. initView builds the list with an empty adapter,
 * and onRefresh asks CartoonApi for the index rows and either hands them to that adapter or shows
 * the error message. onRefresh writes to the adapter field that initView creates, so initView has
 * to run before a refresh result arrives.
 */
package com.de.de.index;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.de.de.R;
import com.de.de.base.BaseFragment;
import com.de.de.index.adapter.CartoonIndexAdapter;
import com.de.de.index.bean.CartoonIndexItem;

import app.core.api.CartoonApi;
import app.core.data.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the index list (banner and comic sections) from the server.
 */
public class IndexHomeFragment extends BaseFragment {

    private CartoonIndexAdapter adapter;

    public IndexHomeFragment() {
    }

    /**
     * The page number is only handed to the base class through setPage.
     */
    public IndexHomeFragment(int page) {
        setPage(page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.index_home;
    }

    @Override
    public void initView() {
        showContent();
        RecyclerView list = (RecyclerView) findView(R.id.index_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list starts empty so it exists before the first load, and each successful refresh
        // fills it.
        adapter = new CartoonIndexAdapter(new ArrayList<>());
        list.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        CartoonApi.loadIndex(new DataCallback<List<CartoonIndexItem>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<CartoonIndexItem> data) {
                // setList replaces every row with the new ones rather than appending them, so a
                // repeated refresh does not duplicate sections.
                adapter.setList(data);
            }

            @Override
            public void onError(int code, String msg) {
                // Only the message is shown and the code is ignored; the rows already in the
                // adapter stay as they were.
                showErrorMessage(msg);
            }
        });
    }
}
