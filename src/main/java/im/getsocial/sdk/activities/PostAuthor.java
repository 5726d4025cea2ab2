package im.getsocial.sdk.activities;

import im.getsocial.sdk.usermanagement.PublicUser;

/**
 * The author of a post.
 */
public class PostAuthor extends PublicUser {
    private boolean verified;

    public final boolean isVerified() {
        return verified;
    }
}
