/*
 * Centered dialog that shows a cartoon's cover and title plus an unlock prompt whose text comes
 * from a format string in the app's string config. Callers must use showUnlock rather than show
 * alone, because it records the cartoon ID and fills in the prompt. refreshTitle later reformats
 * the prompt with the same ID. The close view dismisses the dialog, while tapping the prompt only
 * notifies the listener and leaves the dialog open.
 */
package com.de.de.index.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.de.de.R;
import com.de.de.base.BaseDialog;
import com.google.android.material.imageview.ShapeableImageView;

import app.core.user.UserManager;
import app.core.util.AppUtils;
import app.core.util.AdSizeUtils;
import app.core.util.ImageLoader;

/**
 * 解锁更多弹窗
 */
public class UnlockMoreDialog extends BaseDialog {
    private TextView titleView;
    private String cartoonId;
    /**
     * Optional; taps on the prompt are ignored while it is null.
     */
    private OnUnlockListener listener;

    public UnlockMoreDialog(Context context) {
        super(context);
        setDialogLayout(Gravity.CENTER, AdSizeUtils.dp2px(88));
    }

    @Override
    public int getLayoutId() {
        return R.layout.Y1;
    }

    @Override
    public void initView() {
        findViewById(R.id.j7).setOnClickListener(v -> onButtonClick(v));
        ((TextView) findViewById(R.id.Hp)).setText(AppUtils.getStringJson().getMoreSubTitle());
        titleView = findViewById(R.id.Jq);
        titleView.setOnClickListener(v -> onButtonClick(v));
    }

    private void onButtonClick(View view) {
        if (view.getId() == R.id.j7) {
            dismiss();
        } else if (view.getId() == R.id.Jq) {
            if (listener != null) {
                listener.onUnlock();
            }
        }
    }

    public void setListener(OnUnlockListener unlockListener) {
        this.listener = unlockListener;
    }

    /**
     * 显示解锁弹窗
     */
    public void showUnlock(String title, String cover, String cartoonId) {
        super.show();
        this.cartoonId = cartoonId;
        ShapeableImageView coverView = findViewById(R.id.Kq);
        ImageLoader.getInstance().loadImage(coverView, cover);
        ((TextView) findViewById(R.id.Lq)).setText(title);
        // The format string gets three arguments: the unlock limit, the progress for this cartoon,
        // then the limit again. For example, a limit of 3 and a progress of 1 fill the
        // placeholders in that order with 3, 1, 3.
        titleView.setText(String.format(AppUtils.getStringJson().getMoreTitle(),
                UserManager.getInstance().getUnlockLimit(),
                UserManager.getInstance().getUnlockProgress(this.cartoonId),
                UserManager.getInstance().getUnlockLimit()
        ));
    }

    /**
     * 刷新解锁文案
     */
    public void refreshTitle() {
        titleView.setText(String.format(AppUtils.getStringJson().getMoreTitle(),
                UserManager.getInstance().getUnlockLimit(),
                UserManager.getInstance().getUnlockProgress(this.cartoonId),
                UserManager.getInstance().getUnlockLimit()
        ));
    }

    public interface OnUnlockListener {
        /**
         * 点击解锁按钮
         */
        void onUnlock();
    }
}
