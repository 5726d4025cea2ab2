/*
 * Lets an observer of type T subscribe; it has no unsubscribe.
 */
package im.getsocial.sdk.min;

public interface Source<T> {
    void subscribe(T observer);
}
