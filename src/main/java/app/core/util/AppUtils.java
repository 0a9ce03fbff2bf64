package app.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.cartoon.android.Cartoon;
import com.de.de.user.bean.StringJson;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;

/**
 * Small app-wide helpers: parsing, texts, package and network checks.
 */
public final class AppUtils {
    /**
     * The app's id and key at the ad SDK.
     */
    private static final Keys KEYS = new Keys("cartoon_ad_key", "cartoon_ad_app");
    private static final Random random = new Random();
    private static StringJson stringJson;

    public static Keys getAppKeys() {
        return KEYS;
    }

    /**
     * Whole number in the text; empty or bad text gives 0.
     */
    public static int toInt(String s) {
        try {
            // Trims first, so " 42 " gives 42. A null string throws inside the try and also gives
            // 0.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(String pkg) {
        // A null or empty name counts as not installed without asking the PackageManager.
        if (TextUtils.isEmpty(pkg)) return false;
        try {
            // Flags 0: only existence is checked. An absent package throws NameNotFoundException.
            context().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The UI texts, read once from the asset strings.json.
     */
    public static synchronized StringJson getStringJson() {
        // The method is synchronized, so concurrent first calls read the asset only once. Later
        // calls return the same object.
        if (stringJson == null) {
            stringJson = readAsset("strings.json", StringJson.class);
        }
        return stringJson;
    }

    /**
     * An asset JSON file read into this type.
     */
    static <T> T readAsset(String name, Class<T> type) {
        // Decodes as UTF-8 whatever the device default is. The reader is closed on every path.
        try (Reader in = new InputStreamReader(context().getAssets().open(name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception naming the file.
            throw new IllegalStateException("asset " + name, e);
        }
    }

    public static void recordEvent(String event) {
        MobclickAgent.onEvent(context(), event);
    }

    public static CharSequence fromHtml(String html) {
        // A null html is shown as empty text.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * E.g. 5321 gives "5.3k" abbreviated and "5321" otherwise.
     */
    public static String formatCount(int count, boolean abbreviate) {
        if (abbreviate && count >= 1000) {
            // Locale.US keeps the dot as the decimal mark. 5321 / 1000f = 5.321 gives "5.3k", 9999
            // gives "10.0k", and 999 stays "999".
            return String.format(Locale.US, "%.1fk", count / 1000f);
        }
        return String.valueOf(count);
    }

    /**
     * Random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // max must not be below min, or nextInt gets a non-positive bound and throws. min == max
        // always gives min.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * "#RRGGBB" or "#AARRGGBB"; empty or bad text gives grey (#999999).
     */
    public static int parseColor(String color) {
        try {
            // A null color throws here and falls back to grey as well.
            return Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            // Opaque #999999 (alpha FF).
            return 0xFF999999;
        }
    }

    public static void launchApp(String pkg) {
        Context ctx = context();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            // Needed because the start comes from the application Context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Hands the APK to the system installer.
     */
    public static void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK for the application Context. The read grant lets the installer open the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context().startActivity(intent);
    }

    /**
     * A downloaded APK worth installing: an existing, non-empty .apk file.
     */
    public static boolean isApkFileValid(File file) {
        // Rejects null. The suffix check is case-sensitive, so ".APK" does not pass.
        return file != null && file.isFile() && file.length() > 0 && file.getName().endsWith(".apk");
    }

    private static Context context() {
        return Cartoon.getInstance().getContext();
    }

    /**
     * The app's key and id at the ad SDK.
     */
    public static class Keys {
        private final String keyTopKey, keyTopId;

        Keys(String keyTopKey, String keyTopId) {
            this.keyTopKey = keyTopKey;
            this.keyTopId = keyTopId;
        }

        public String getKeyTopKey() {
            return keyTopKey;
        }

        public String getKeyTopId() {
            return keyTopId;
        }
    }

    private AppUtils() {
    }
}
