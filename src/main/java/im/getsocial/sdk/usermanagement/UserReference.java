package im.getsocial.sdk.usermanagement;

/**
 * A short reference to a user, such as a friend: its id, display name and avatar.
 */
public final class UserReference {
    private String id;
    private String displayName;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
