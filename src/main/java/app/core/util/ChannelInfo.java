package app.core.util;

import android.content.Context;
import android.provider.Settings;

import com.cartoon.android.Cartoon;
import com.de.de.user.bean.Channel;

import app.core.AppConstants;

/**
 * What identifies this install: the distribution channel (asset channel.json), app and device.
 */
public final class ChannelInfo {
    private static Channel channel;

    /**
     * Synchronized: the asset is read once, and every later call returns the same object.
     */
    public static synchronized Channel getChannel() {
        if (channel == null) {
            // A missing channel.json throws IllegalStateException from readAsset.
            channel = AppUtils.readAsset("channel.json", Channel.class);
        }
        return channel;
    }

    /**
     * The application label shown to the user.
     */
    public static String getAppName() {
        Context ctx = context();
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getVersionName() {
        return AppConstants.VERSION_NAME;
    }

    public static String getVersionCode() {
        // As text, e.g. code 12 gives "12".
        return String.valueOf(AppConstants.VERSION_CODE);
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "", so callers get a non-null string.
        return id == null ? "" : id;
    }

    /**
     * The advertising id needs a vendor SDK the app does not ship, so it is unknown.
     */
    public static String getOaid() {
        // Always "". Callers must treat empty as unknown.
        return "";
    }

    private static Context context() {
        return Cartoon.getInstance().getContext();
    }

    private ChannelInfo() {
    }
}
