package im.getsocial.sdk.usermanagement;

/**
 * A user as other users see it.
 */
public class PublicUser {
    private String id;

    public String getId() {
        return id;
    }
}
