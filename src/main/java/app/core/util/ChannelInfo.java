package app.core.util;

import android.content.Context;
import android.provider.Settings;

import com.cartoon.android.Cartoon;
import com.de.de.user.bean.Channel;
import com.google.gson.Gson;

import app.core.AppConstants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * What identifies this install: the distribution channel (asset channel.json), app and device.
 */
public final class ChannelInfo {
    private static Channel channel;

    public static synchronized Channel getChannel() {
        if (channel == null) {
            try (Reader in = new InputStreamReader(context().getAssets().open("channel.json"), StandardCharsets.UTF_8)) {
                channel = new Gson().fromJson(in, Channel.class);
            } catch (IOException e) {
                throw new IllegalStateException("asset channel.json", e);
            }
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
        return String.valueOf(AppConstants.VERSION_CODE);
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The advertising id needs a vendor SDK the app does not ship, so it is unknown.
     */
    public static String getOaid() {
        return "";
    }

    private static Context context() {
        return Cartoon.getInstance().getContext();
    }

    private ChannelInfo() {
    }
}
