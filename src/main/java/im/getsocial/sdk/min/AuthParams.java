/*
 * Immutable pair of an app id and an install id.
 */
package im.getsocial.sdk.min;

public final class AuthParams {
    final String appId;
    final String installId;

    public AuthParams(String appId, String installId) {
        this.appId = appId;
        this.installId = installId;
    }
}
