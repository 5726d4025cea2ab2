package im.getsocial.sdk.usermanagement;

/**
 * A server search for users whose display name matches, returning at most limit users.
 */
public final class UsersQuery {
    private final String displayName;
    private int limit;

    private UsersQuery(String displayName) {
        this.displayName = displayName;
    }

    public static UsersQuery usersByDisplayName(String displayName) {
        return new UsersQuery(displayName);
    }

    public final UsersQuery withLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
