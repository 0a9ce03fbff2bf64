package app.core.util;

import app.core.user.UserManager;

/**
 * Start-up work after the network check: the visitor login (the server creates the visitor user
 * on the first call).
 */
public class InitHelper {

    public void init() {
        // The only start-up step here. It expects the server to create the visitor on the first
        // call.
        UserManager.getInstance().refreshUserInfo();
    }
}
