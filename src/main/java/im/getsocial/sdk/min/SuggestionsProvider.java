package im.getsocial.sdk.min;

import android.content.Context;

/**
 * The rows of hashtags in the suggestion bubble.
 */
public class SuggestionsProvider implements ItemProvider<Suggestion> {
    public SuggestionsProvider(Context context) {
    }
}
