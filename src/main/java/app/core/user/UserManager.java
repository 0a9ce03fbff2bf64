package app.core.user;

import android.text.TextUtils;

import com.de.de.user.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.core.data.Api;
import app.core.net.Http;
import app.core.util.AppUtils;
import app.core.util.ConfigStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user (the visitor account from /api/user/info, also kept in ConfigStore "user"),
 * the visitor IP, the VIP unlock state and the per-book "more" unlock progress.
 */
public final class UserManager {
    private static final UserManager instance = new UserManager();
    /**
     * Null until loaded from ConfigStore or the server; account() loads it lazily.
     */
    private volatile Account account;
    private volatile String visitIp = "";

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * The user answer: UserInfo plus the per-book unlock limit and progress.
     */
    private static class Account extends UserInfo {
        /**
         * Field names match the server's JSON keys, since Gson maps them by name.
         */
        private int unlock_limit;
        private Map<String, Integer> unlock_more = new HashMap<>();
    }

    private Account account() {
        if (account == null) {
            String stored = ConfigStore.getInstance().getString("user");
            if (!TextUtils.isEmpty(stored)) {
                // Read once. While account is set, the stored JSON is not read again.
                account = new Gson().fromJson(stored, Account.class);
            }
        }
        return account;
    }

    /**
     * Holds the user answer of the server and stores it.
     */
    public void update(JsonElement user) {
        account = new Gson().fromJson(user, Account.class);
        // The raw JSON is stored, so the next start parses the same answer.
        ConfigStore.getInstance().putString("user", user.toString());
    }

    /**
     * Fetches the user (the first call creates the visitor account) on a worker thread.
     */
    public void refreshUserInfo() {
        Http.execute(() -> {
            try {
                update(Http.call("/api/user/info", Api.form()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public boolean isLogin() {
        return account() != null;
    }

    public String getAvatar() {
        // isLogin() loads account first, so the field read after it is not null.
        return isLogin() ? account.getAvatar() : "";
    }

    public String getNickname() {
        return isLogin() ? account.getNickname() : "";
    }

    public String getUserId() {
        return isLogin() ? account.getUserid() : "";
    }

    public String getVisitIp() {
        return visitIp;
    }

    public void setVisitIp(String ip) {
        visitIp = ip;
    }

    /**
     * How many videos unlock a book's "more" content.
     */
    public int getUnlockLimit() {
        // 0 when logged out. isUnlocked(bookId) is false then anyway, because it needs a login.
        return isLogin() ? account.unlock_limit : 0;
    }

    public int getUnlockProgress(String cartoonId) {
        Integer n = isLogin() ? account.unlock_more.get(cartoonId) : null;
        return n == null ? 0 : n;
    }

    public boolean isUnlocked(String bookId) {
        // For example, limit 3 with progress 3 counts as unlocked. A limit of 0 unlocks every book
        // for a logged-in user.
        return isLogin() && getUnlockProgress(bookId) >= getUnlockLimit();
    }

    /**
     * Counts one video for the book at once and tells the server.
     */
    public void unlock(String bookId) {
        if (!isLogin()) {
            return;
        }
        // Counted locally first, so the new progress shows at once. The server's answer later
        // replaces the whole account; if the call fails, the local count stays.
        account.unlock_more.put(bookId, getUnlockProgress(bookId) + 1);
        Http.execute(() -> {
            try {
                update(Http.call("/api/user/unlock_more", Api.form("id", bookId)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Whether the user is VIP-unlocked (all VIP unlocks done).
     */
    public boolean isUnlocked() {
        // Only the string "1" counts; any other or missing value means not VIP.
        return isLogin() && "1".equals(account.getIs_book_vip());
    }

    public boolean isFirstUnlocked() {
        // True once at least one VIP unlock is done.
        return getUnlockCount() > 0;
    }

    /**
     * How many VIP unlocks make the user VIP.
     */
    public int getUnlockTotal() {
        return isLogin() ? AppUtils.toInt(account.getConfig_book_num()) : 0;
    }

    public int getUnlockCount() {
        return isLogin() ? AppUtils.toInt(account.getBook_vip()) : 0;
    }

    private UserManager() {
    }
}
