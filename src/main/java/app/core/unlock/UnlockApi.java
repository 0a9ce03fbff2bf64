package app.core.unlock;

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
     * Counts one unlock; the user's new state is in UserManager before onSuccess.
     */
    public static void requestUnlock(DataCallback<Object> callback) {
        Http.enqueue("/api/user/unlock", Api.form(), JsonObject.class, new DataCallback<JsonObject>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(JsonObject user) {
                UserManager.getInstance().update(user);
                callback.onSuccess(user);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    private UnlockApi() {
    }
}
