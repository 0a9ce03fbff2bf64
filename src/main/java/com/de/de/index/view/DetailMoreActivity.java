/*
 * Shows a comic's title, cover and intro passed in by startDetailMore, with an action button that
 * either opens a download link or, while the book is still locked, offers an unlock through a
 * video ad. On the unlock path, showUnlockDialog waits for a successful ad result, records the
 * unlock in UserManager and calls refreshUnlockState, which changes the button text, opens the
 * download and closes the dialog. openDownload prefers the configured H5 link over the APK path
 * and finishes the activity when no download info is configured.
 */
package com.de.de.index.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.de.de.R;
import com.de.de.base.BaseActivity;
import com.de.de.user.bean.AppConfig;
import com.google.android.material.imageview.ShapeableImageView;

import app.session.AppSession;
import app.core.ad.AdManager;
import app.core.ad.loader.AdResult;
import app.core.ad.callback.AdCallback;
import app.core.user.UserManager;
import app.core.util.AdSizeUtils;
import app.core.util.DialogUtil;
import app.core.util.ImageLoader;

import org.jetbrains.annotations.Nullable;

/**
 * 简介详情
 */
public class DetailMoreActivity extends BaseActivity {

    private TextView actionButton;
    private String bookId;
    private String coverUrl;
    private UnlockMoreDialog unlockDialog;
    private String bookTitle;

    /**
     * Extras are keyed "id", "title", "cover" and "intro"; initView reads them back under the same
     * keys.
     */
    public static void startDetailMore(Activity activity, String cartoonId, String title, String cover, String intro) {
        Intent intent = new Intent(activity, DetailMoreActivity.class);
        intent.putExtra("id", cartoonId);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("intro", intro);
        activity.startActivity(intent);
    }

    /**
     * Shared click handler for the back and action buttons, told apart by view id.
     */
    private void onButtonClick(View v) {
        if (v.getId() == R.id.a5) {
            onBackPressed();
        } else if (v.getId() == R.id.B5) {
            if (UserManager.getInstance().isUnlocked(bookId)) {
                openDownload();
            } else {
                showUnlockDialog();
            }
        }
    }

    /**
     * A new dialog is created on each tap and kept in unlockDialog, so refreshUnlockState acts on
     * the one shown most recently.
     */
    private void showUnlockDialog() {
        unlockDialog = new UnlockMoreDialog(this);
        unlockDialog.setListener(new UnlockMoreDialog.OnUnlockListener() {
            @Override
            public void onUnlock() {
                AdManager.showInterceptableVideo(DetailMoreActivity.this, new AdCallback() {
                    @Override
                    public void onResult(AdResult result) {
                        if (result.isSuccess()) {
                            UserManager.getInstance().unlock(bookId);
                            refreshUnlockState();
                        }
                    }

                    @Override
                    public void onAdShow(ATAdInfo adInfo, Activity activity) {
                        // While the ad is showing, a popup with the session's popup text for key 3
                        // is shown over the ad's activity.
                        DialogUtil.showPopup(activity, AppSession.getInstance().getPopupText(3));
                    }
                });
            }
        });
        unlockDialog.showUnlock(bookTitle, coverUrl, bookId);
    }

    /**
     * If the unlock did not take effect, the dialog stays open and only its title is refreshed.
     */
    private void refreshUnlockState() {
        if (UserManager.getInstance().isUnlocked(bookId)) {
            actionButton.setText("立即下载");
            openDownload();
            unlockDialog.dismiss();
            Toast.makeText(this, "解锁成功", Toast.LENGTH_SHORT).show();
        } else {
            unlockDialog.refreshTitle();
        }
    }

    private void openDownload() {
        AppConfig.DownInfoBean downInfo = AppSession.getInstance().getConfig().getDown_info();
        if (downInfo == null) {
            finish();
            return;
        }
        // Checked in order: a non-empty H5 URL wins, the APK path comes next, and when both are
        // empty nothing is opened.
        if (!TextUtils.isEmpty(downInfo.getH5_url())) {
            openUrl(downInfo.getH5_url());
        } else if (!TextUtils.isEmpty(downInfo.getApk_path())) {
            openUrl(downInfo.getApk_path());
        }
    }

    /**
     * Hands the URL to a browsable ACTION_VIEW handler.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.E);
    }

    @Override
    public void initView() {
        initStatusBar();
        View rootView = findViewById(R.id.xo);
        rootView.getLayoutParams().height = AdSizeUtils.getScreenHeight(this);
        findViewById(R.id.a5).setOnClickListener(this::onButtonClick);
        actionButton = findViewById(R.id.B5);
        actionButton.setOnClickListener(this::onButtonClick);
        Intent intent = getIntent();
        bookId = intent.getStringExtra("id");
        bookTitle = intent.getStringExtra("title");
        coverUrl = intent.getStringExtra("cover");
        String intro = intent.getStringExtra("intro");
        TextView tv = findViewById(R.id.L5);
        tv.setText(bookTitle);
        TextView introText = findViewById(R.id.J5);
        introText.setText(intro);
        ShapeableImageView image = findViewById(R.id.I5);
        ImageLoader.getInstance().loadImage(image, coverUrl);
    }
}
