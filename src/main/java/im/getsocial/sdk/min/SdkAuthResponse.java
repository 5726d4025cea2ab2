/*
 * What authenticating the SDK returns, including whether the user is new.
 */
package im.getsocial.sdk.min;

public final class SdkAuthResponse {
    String token;
    String userId;
    boolean newUser;
}
