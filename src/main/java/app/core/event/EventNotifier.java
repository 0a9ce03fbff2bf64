package app.core.event;

import java.util.Observable;

/**
 * The app-wide event channel (held by AppSession): every observer receives each dispatched event.
 */
public class EventNotifier extends Observable {

    public void dispatch(Object event) {
        // setChanged must come first; without it, notifyObservers does nothing.
        setChanged();
        notifyObservers(event);
    }
}
