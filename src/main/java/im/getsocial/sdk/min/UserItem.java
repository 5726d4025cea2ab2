/*
 * Copies a public user's id, display name and avatar URL when built.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.usermanagement.PublicUser;

/**
 * A user offered in the input's suggestion bubble. Items of the same user are equal.
 */
public class UserItem {
    private final String id;
    private final String displayName;
    private final String avatarUrl;

    public UserItem(PublicUser user) {
        id = user.getId();
        displayName = user.getDisplayName();
        avatarUrl = user.getAvatarUrl();
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public final boolean equals(Object other) {
        // Only the id counts, so two items for one user are equal even if their names differ and
        // collapse in sets; the id must not be null.
        return other instanceof UserItem && id.equals(((UserItem) other).id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }
}
