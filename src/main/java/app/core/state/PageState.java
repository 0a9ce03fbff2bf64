package app.core.state;

/**
 * Whether the VIP page is showing, so it is not opened a second time on top of itself.
 */
public class PageState {
    private static final PageState instance = new PageState();
    /**
     * Volatile, so a value set on one thread is seen by readers on another without locking.
     */
    private volatile boolean superPageShowing;

    public static PageState getInstance() {
        return instance;
    }

    public void setSuperPageShowing(boolean showing) {
        superPageShowing = showing;
    }

    public boolean isSuperPageShowing() {
        return superPageShowing;
    }
}
