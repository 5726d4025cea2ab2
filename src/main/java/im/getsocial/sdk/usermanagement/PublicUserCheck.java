package im.getsocial.sdk.usermanagement;

import android.text.TextUtils;

/**
 * Tells whether a user is left out of user lists: a user without a display name has nothing to
 * be listed by.
 */
public final class PublicUserCheck {
    private final PublicUser user;

    public PublicUserCheck(PublicUser user) {
        this.user = user;
    }

    public final boolean isExcluded() {
        return TextUtils.isEmpty(user.getDisplayName());
    }
}
