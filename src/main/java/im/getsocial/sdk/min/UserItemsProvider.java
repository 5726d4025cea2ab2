package im.getsocial.sdk.min;

import android.content.Context;

/**
 * The rows of users in the suggestion bubble.
 */
public class UserItemsProvider implements ItemProvider<UserItem> {
    public UserItemsProvider(Context context) {
    }
}
