package app.core.event.listener;

/**
 * Asked before a click is handled; while locked, the click is refused.
 */
public interface ClickInterceptor {
    /**
     * True refuses the click. It is asked on each click, so the answer may change between clicks.
     */
    boolean isLocked();
}
