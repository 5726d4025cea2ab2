package im.getsocial.sdk.min;

import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;

/**
 * A user offered in the input's suggestion bubble. Items of the same user are equal.
 */
public class UserItem {
    private final String id;
    private final String displayName;

    public UserItem(PublicUser user) {
        id = user.getId();
        displayName = user.getDisplayName();
    }

    public UserItem(UserReference user) {
        id = user.getId();
        displayName = user.getDisplayName();
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserItem && id.equals(((UserItem) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
