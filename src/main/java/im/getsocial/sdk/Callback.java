/*
 * Receives a call's result of type T, or the GetSocialException it failed with.
 */
package im.getsocial.sdk;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(GetSocialException exception);
}
