package app.core.user;

import app.core.net.Http;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a task event (a step code such as "14") to the server, in the background; failures
 * are ignored.
 */
public final class EventReporter {

    public static void report(String event, Map<String, String> extra) {
        Map<String, String> form = new HashMap<>();
        if (extra != null) form.putAll(extra);
        // Put after extra, so an "event" key in extra is overwritten.
        form.put("event", event);
        UserManager user = UserManager.getInstance();
        // The uid likewise overrides any uid in extra. The form is built on the caller's thread,
        // so later changes to extra have no effect.
        if (user.isLogin()) form.put("uid", user.getUserId());
        Http.execute(() -> {
            try {
                Http.call("/api/report", form);
            } catch (Exception ignored) {
                // Reporting never disturbs the task.
            }
        });
    }

    private EventReporter() {
    }
}
