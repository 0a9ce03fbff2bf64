package com.de.de.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.util.DialogUtil;

/**
 * Base of the app's pages. The layout of getLayoutId is inflated hidden and initView binds it;
 * showContent reveals it. A page is visible to the user while it is resumed and its user-visible
 * hint is set (a pager sets the hint; pages added by transaction keep the default true): onRefresh
 * runs the first time, onEnterVisible every time.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Index of this page in the main pager.
     */
    protected int page;
    /**
     * visible: the page shows right now. shown: it has ever been shown.
     */
    private boolean visible;
    private boolean shown;

    public abstract int getLayoutId();

    public abstract void initView();

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // INVISIBLE keeps the layout space but hides the content until showContent.
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so findView works inside initView.
        initView();
    }

    public View findView(int id) {
        // getView() is null before onCreateView and after onDestroyView, so call this only between
        // them.
        return getView().findViewById(id);
    }

    public void showContent() {
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, so the next resume counts as entering again.
        visible = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before the page is resumed. isResumed() is false then, so nothing fires.
        checkVisible();
    }

    private void checkVisible() {
        boolean now = isResumed() && getUserVisibleHint();
        // Fires only on a change from hidden to visible. Repeated resume or hint calls while
        // visible do nothing.
        if (now && !visible) {
            visible = true;
            boolean first = !shown;
            // shown is set before the callbacks, so onRefresh runs only on the first visible
            // change.
            shown = true;
            if (first) {
                onRefresh();
            }
            onEnterVisible(first);
        } else if (!now) {
            visible = false;
        }
    }

    /**
     * Called once, the first time the page becomes visible: the place for its first load.
     */
    public void onRefresh() {
    }

    /**
     * Called each time the page becomes visible; first is true the first time.
     */
    public void onEnterVisible(boolean first) {
    }

    /**
     * The loading dialog of the host screen.
     */
    public void showLoadingDialog(String text) {
        // Does nothing when the host is not a BaseActivity or the page is detached (null fails
        // instanceof).
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(text);
        }
    }

    /**
     * Shows the loading dialog while a request of this page runs; pages may give their own text.
     */
    public void showRequestLoading() {
        showLoadingDialog("加载中…");
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    public void showErrorMessage(String message) {
        DialogUtil.showToast(message);
    }

    public boolean isActivityFinishing() {
        // A detached page counts as finishing, so late callbacks can stop early.
        return getActivity() == null || getActivity().isFinishing();
    }
}
