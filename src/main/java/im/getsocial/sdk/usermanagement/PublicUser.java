package im.getsocial.sdk.usermanagement;

/**
 * A user as other users see it.
 */
public class PublicUser {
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
