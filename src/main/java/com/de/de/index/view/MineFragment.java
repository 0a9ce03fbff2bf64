/*
 * Builds the personal page. initView sizes a header spacer to the status bar height, fills in the
 * avatar, nickname, version and user ID from the user and channel singletons, and sends the clicks
 * of three views to onClick. The express ad in the layout is not loaded in initView. It is loaded
 * from onEnterVisible, so it is only requested once the page is shown again. onClick tells the
 * three views apart by ID: one opens a video ad, and the other two only show fixed toast messages.
 */
package com.de.de.index.view;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.de.de.R;
import com.de.de.advert.view.ExpressView;
import com.de.de.base.BaseFragment;
import com.google.android.material.imageview.ShapeableImageView;

import app.core.ad.AdManager;
import app.core.user.UserManager;
import app.core.util.ChannelInfo;
import app.core.util.ImageLoader;
import app.core.util.AdSizeUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ExpressView adView;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; this one
     * leaves the page index unset.
     */
    public MineFragment() {
    }

    public MineFragment(int page) {
        setPage(page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.c2;
    }

    @Override
    public void initView() {
        showContent();
        View header = findView(R.id.xo);
        // The spacer takes the status bar height, so the content below it starts where the status
        // bar ends.
        int headerHeight = AdSizeUtils.getStatusBarHeight(getContext());
        // 设置高度
        header.getLayoutParams().height = headerHeight;
        ShapeableImageView headIcon = (ShapeableImageView) findView(R.id.Oq);
        TextView userName = (TextView) findView(R.id.Qq);
        TextView version = (TextView) findView(R.id.Sq);
        ImageLoader.getInstance().loadImage(headIcon, UserManager.getInstance().getAvatar());
        userName.setText(UserManager.getInstance().getNickname());
        // With a version name of 1.2.0 the label reads V1.2.0.
        version.setText(String.format("V%s", ChannelInfo.getVersionName()));
        ((TextView) findView(R.id.Pq)).setText(String.format("ID:%s", UserManager.getInstance().getUserId()));

        findView(R.id.N7).setOnClickListener(this);
        findView(R.id.i6).setOnClickListener(this);
        findView(R.id.Rq).setOnClickListener(this);
    }

    @Override
    public void onEnterVisible(boolean first) {
        // The ad is loaded once, on the page's second visit; the null check stops later calls
        // from reloading it.
        if (!first && adView == null) {
            adView = (ExpressView) findView(R.id.L7);
            adView.loadAd();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.N7) {
            AdManager.showVideo(getContext(),false,null);
        } else if (v.getId() == R.id.i6) {
            Toast.makeText(getContext(), "清理完成", Toast.LENGTH_LONG).show();
        } else if (v.getId() == R.id.Rq) {
            Toast.makeText(getContext(), "已是最新版本", Toast.LENGTH_LONG).show();
        }
    }
}
