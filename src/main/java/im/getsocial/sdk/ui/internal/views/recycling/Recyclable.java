package im.getsocial.sdk.ui.internal.views.recycling;

/**
 * A view that frees what it holds when a list recycles it.
 */
public interface Recyclable {
    void recycle();
}
