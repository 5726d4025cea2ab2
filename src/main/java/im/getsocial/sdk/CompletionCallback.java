/*
 * Like Callback, but for calls without a result: success, or the failure's exception.
 */
package im.getsocial.sdk;

public interface CompletionCallback {
    void onSuccess();

    void onFailure(GetSocialException exception);
}
