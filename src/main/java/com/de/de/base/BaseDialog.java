package com.de.de.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: the constructor sets the layout of getLayoutId and calls initView,
 * so the views can be used before show().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        setup();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setup();
    }

    private void setup() {
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        // Runs from the superclass constructor, before subclass field initializers and constructor
        // bodies, so initView cannot rely on them.
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Places the window at gravity, as wide as the screen less margin on each side (full width for
     * 0), on a transparent background.
     */
    public void setDialogLayout(int gravity, int margin) {
        Window window = getWindow();
        // Transparent, so the layout's own background and corners show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = margin == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                : getContext().getResources().getDisplayMetrics().widthPixels - 2 * margin;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
