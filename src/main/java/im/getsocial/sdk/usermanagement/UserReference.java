package im.getsocial.sdk.usermanagement;

/**
 * A short reference to a user, such as a friend: its id and display name.
 */
public final class UserReference {
    private String id;
    private String displayName;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
