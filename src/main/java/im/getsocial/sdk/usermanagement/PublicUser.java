/*
 * Holds a user's id, display name and avatar URL, read through its getters.
 */
package im.getsocial.sdk.usermanagement;

/**
 * A user as other users see it.
 */
public class PublicUser {
    private String id;
    private String displayName;
    private String avatarUrl;

    public final String getId() {
        return id;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }
}
