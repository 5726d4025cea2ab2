package im.getsocial.sdk.min;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the rows of the suggestion bubble for items of one kind.
 */
public interface ItemProvider<T> {
    /**
     * The item's row, in the given one of its kind unless that is null.
     */
    View getView(T item, View row, ViewGroup parent);
}
