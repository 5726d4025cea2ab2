package im.getsocial.sdk.min;

import im.getsocial.sdk.GetSocialException;

import java.util.List;

/**
 * Hears a search's results, each time they change, and its failures.
 */
public interface SearchListener<T> {
    void onResults(List<T> results);

    void onError(GetSocialException exception);
}
