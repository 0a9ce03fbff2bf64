package app.core.unlock;

import com.de.de.base.BaseFragment;
import com.google.gson.JsonObject;

import app.core.data.Api;
import app.core.data.callback.DataCallback;
import app.core.net.Http;
import app.core.user.UserManager;

/**
 * The VIP unlock: the server counts one unlock for the user.
 */
public final class UnlockApi {

    /**
     * Counts one unlock for the page, which shows its loading while the request runs; the user's
     * new state is in UserManager before onSuccess.
     */
    public static <T extends BaseFragment & DataCallback<Object>> void requestUnlock(T page) {
        // Only onStart shows the page's loading; the page's own onStart is never called. The page
        // gets the outcome through its onSuccess or onError.
        Http.enqueue("/api/user/unlock", Api.form(), JsonObject.class, new DataCallback<JsonObject>() {
            @Override
            public void onStart() {
                page.showRequestLoading();
            }

            @Override
            public void onSuccess(JsonObject user) {
                UserManager.getInstance().update(user);
                page.onSuccess(user);
            }

            @Override
            public void onError(int code, String msg) {
                // On error, UserManager is left unchanged and the page receives the code as given.
                page.onError(code, msg);
            }
        });
    }

    private UnlockApi() {
    }
}
