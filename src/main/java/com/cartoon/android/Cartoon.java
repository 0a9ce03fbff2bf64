package com.cartoon.android;

import android.app.Application;
import android.content.Context;

import app.core.AppConstants;
import app.session.AppSession;

/**
 * The Application: holds the process-wide instance and starts the app session.
 */
public class Cartoon extends Application {
    private static Cartoon instance;

    /**
     * Null until onCreate has run.
     */
    public static Cartoon getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AppSession.init, so code run by init can already reach getInstance().
        instance = this;
        AppSession.getInstance().init(this, isDevelop());
    }

    /**
     * The application Context (safe to keep; not tied to any screen).
     */
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Develop builds skip the network checks and grant tasks at once.
     */
    public boolean isDevelop() {
        return AppConstants.IS_DEBUG;
    }
}
