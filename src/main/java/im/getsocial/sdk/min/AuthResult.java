/*
 * Immutable result pairing a Session with a flag telling whether the user is new.
 */
package im.getsocial.sdk.min;

public final class AuthResult {
    final Session session;
    final boolean newUser;

    AuthResult(Session session, boolean newUser) {
        this.session = session;
        this.newUser = newUser;
    }
}
