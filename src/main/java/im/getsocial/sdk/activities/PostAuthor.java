package im.getsocial.sdk.activities;

/**
 * The author of a post.
 */
public class PostAuthor {
    private String displayName;
    private String avatarUrl;
    private boolean verified;

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isVerified() {
        return verified;
    }
}
