/*
 * Mutable request holding an app id and an install id.
 */
package im.getsocial.sdk.min;

public final class AuthRequest {
    String appId;
    String installId;
}
