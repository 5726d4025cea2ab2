package im.getsocial.sdk.min;

/**
 * What the suggestion bubble asks of its screen: the rows' provider, and what a tap picks.
 */
public abstract class ItemCallbacks {
    public abstract void onItemSelected(Object item);

    public abstract ItemProvider<?> createProvider();
}
