/* Stand-in for the AnyThink ATAdStatusInfo: whether a placement is loading or has an ad ready. */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean loading, ready;

    public ATAdStatusInfo(boolean loading, boolean ready) {
        this.loading = loading;
        this.ready = ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }
}
