package im.getsocial.sdk.min;

/**
 * The current session, set by the session refresh and dropped when the server refuses it.
 */
public final class SessionManager {
    private volatile Session session;

    public final Session getSession() {
        Session current = session;
        if (current == null) {
            throw new SdkStateException("No session: GetSocial is not initialized.");
        }
        return current;
    }

    void setSession(Session session) {
        this.session = session;
    }
}
