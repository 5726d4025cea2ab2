package im.getsocial.sdk.usermanagement;

/**
 * A short reference to a user, such as a friend: its id, display name and avatar.
 */
public final class UserReference extends PublicUser {
}
