package app.core.event.listener;

import android.view.View;

/**
 * Told when the user selects another item of a list (e.g. a category tab).
 */
public interface OnItemSelectedListener<T> {
    /**
     * view is the view that was selected, and position is the item's index in its list.
     */
    void onItemSelected(View view, T item, int position);
}
