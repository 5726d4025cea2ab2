/*
 * Callbacks for a stream's values, for an error and for its end.
 */
package im.getsocial.sdk.min;

public abstract class Observer<T> {
    public abstract void onNext(T value);

    public abstract void onError(Throwable error);

    public abstract void onComplete();
}
