/*
 * A callback that takes one value and returns nothing.
 */
package im.getsocial.sdk.min;

public interface Consumer<T> {
    void accept(T value);
}
