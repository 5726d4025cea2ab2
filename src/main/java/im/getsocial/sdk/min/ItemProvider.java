package im.getsocial.sdk.min;

/**
 * Makes the rows of the suggestion bubble for items of one kind.
 */
public interface ItemProvider<T> {
}
