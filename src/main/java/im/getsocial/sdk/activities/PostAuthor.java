package im.getsocial.sdk.activities;

import im.getsocial.sdk.usermanagement.PublicUser;

/**
 * The author of a post.
 */
public class PostAuthor extends PublicUser {
    private String avatarUrl;
    private boolean verified;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isVerified() {
        return verified;
    }
}
