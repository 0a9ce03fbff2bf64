package com.de.de.index.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.de.de.R;
import com.de.de.base.BaseFragment;
import com.de.de.index.adapter.BookshelfAdpter;
import com.de.de.index.bean.CartoonItem;
import com.de.de.user.bean.BookshelfBean;

import app.core.data.BookshelfApi;
import app.core.data.callback.DataCallback;
import app.core.util.AdSizeUtils;

/**
 * 书架: the comics the user follows, three covers a row; reloaded each time the tab shows, so a
 * comic followed meanwhile is there.
 */
public class BookshelfFragment extends BaseFragment {

    private BookshelfAdpter adapter;

    public BookshelfFragment() {
    }

    public BookshelfFragment(int page) {
        setPage(page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bookshelf;
    }

    @Override
    public void initView() {
        // The content shows at once; the covers fill in when loadShelf answers.
        showContent();
        RecyclerView list = (RecyclerView) findView(R.id.bookshelf_list);
        // The covers start below the status bar.
        list.setPadding(list.getPaddingLeft(), AdSizeUtils.getStatusBarHeight(getContext()), list.getPaddingRight(), 0);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new BookshelfAdpter();
        // The adapter tags each row with its item.
        adapter.setOnItemClickListener((a, view, position) ->
                CartoonDetailActivity.startDetail(getContext(), (CartoonItem) view.getTag()));
        list.setAdapter(adapter);
    }

    /**
     * This runs on every show, not only the first, so follows made on other screens appear. The
     * first flag is not used.
     */
    @Override
    public void onEnterVisible(boolean first) {
        BookshelfApi.loadShelf(new DataCallback<BookshelfBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BookshelfBean data) {
                // This replaces the whole list, so a comic unfollowed meanwhile drops out. The
                // total count is not used here.
                adapter.setList(data.getList());
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the last shown list stays.
                showErrorMessage(msg);
            }
        });
    }
}
