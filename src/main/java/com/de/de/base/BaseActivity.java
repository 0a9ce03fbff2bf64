package com.de.de.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.de.de.FullActivity;
import com.de.de.user.ui.SuperUserContainer;

import app.core.state.PageState;
import app.core.user.UserManager;
import app.session.AppSession;

/**
 * Base of the app's screens: initView runs right after the content view is set; the VIP page is
 * opened on creation unless the screen forbids it; a simple loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * False by default: a screen opens the VIP page unless this is set before super.onCreate.
     */
    private boolean forbidShowVip;
    private ProgressDialog loading;

    /**
     * Binds the views; called by setContentView, so the layout is always there.
     */
    public abstract void initView();

    /**
     * Must be called before super.onCreate to keep this screen from opening the VIP page.
     */
    public void setForbidShowVip(boolean forbid) {
        forbidShowVip = forbid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the VIP page only if the config has a super_config, the user is not unlocked, and
        // no VIP page already shows.
        if (!forbidShowVip && AppSession.getInstance().getConfig().getSuper_config() != null
                && !UserManager.getInstance().isUnlocked() && !PageState.getInstance().isSuperPageShowing()) {
            startActivity(new Intent(this, SuperUserContainer.class));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is set, so findViewById works. Each further setContentView call
        // runs initView again.
        initView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
    }

    /**
     * Lays the content out under a transparent status bar (the layouts hold their own status-bar
     * spacer), without an action bar.
     */
    public void initStatusBar() {
        Window window = getWindow();
        // setStatusBarColor only takes effect with the translucent flag cleared and system bar
        // backgrounds drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Keeps flags set before, such as a dark status-bar text.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Shows the loading dialog with this text, or updates the text when it already shows.
     */
    public void showLoading(String text) {
        // Skipped while finishing, as the window the dialog needs is going away.
        if (isFinishing()) {
            return;
        }
        if (loading == null) {
            loading = new ProgressDialog(this);
            // Not cancelable, so only dismissLoading closes it.
            loading.setCancelable(false);
        }
        loading.setMessage(text);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * A visitor without a user goes back to the start screen, which logs in again.
     */
    public void redirectIfNotLogin() {
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(this, FullActivity.class);
            // Clears the whole task, so Back cannot return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the dialog closes while its window still exists.
        dismissLoading();
        super.onDestroy();
    }
}
