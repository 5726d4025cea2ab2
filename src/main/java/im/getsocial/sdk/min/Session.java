/*
 * Holds a session's token and the id of its user, both fixed when built.
 */
package im.getsocial.sdk.min;

public final class Session {
    private final String token;
    final String userId;

    Session(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public final String getToken() {
        return token;
    }

    public final String getUserId() {
        return userId;
    }
}
