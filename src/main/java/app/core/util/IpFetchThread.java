package app.core.util;

import app.core.net.Http;
import app.core.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the visitor's IP address from the server, stores it in UserManager and reports it
 * ("" when the fetch fails). The listener is called on this thread.
 */
public class IpFetchThread extends Thread {
    private final Listener listener;

    public IpFetchThread(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String ip;
        try {
            Map<String, String> form = new HashMap<>();
            // The uid is sent only for a logged-in user. A visitor request goes without it.
            if (UserManager.getInstance().isLogin()) form.put("uid", UserManager.getInstance().getUserId());
            // A response without an "ip" field, or one that is not an object, throws and is
            // reported as "".
            ip = Http.call("/api/ip", form).getAsJsonObject().get("ip").getAsString();
            UserManager.getInstance().setVisitIp(ip);
        } catch (Exception e) {
            ip = "";
        }
        // Called exactly once, on this background thread. UI work in the listener must be posted
        // to the main thread.
        listener.onIpFetched(ip);
    }

    public interface Listener {
        void onIpFetched(String ip);
    }
}
