/*
 * Converts between SDK values and server shapes: auth params become an AuthRequest with the app
 * and install ids, and an auth response becomes an AuthResult that holds a Session and the
 * new-user flag.
 */
package im.getsocial.sdk.min;

public final class HadesConverter {
    private HadesConverter() {
    }

    public static AuthRequest toAuthRequest(AuthParams params) {
        AuthRequest request = new AuthRequest();
        request.appId = params.appId;
        request.installId = params.installId;
        return request;
    }

    public static AuthResult toAuthResult(SdkAuthResponse response) {
        return new AuthResult(new Session(response.token, response.userId), response.newUser);
    }

    /**
     * The analytics properties are copied into the server's super-properties map.
     */
    public static HadesSuperProperties toSuperProperties(AnalyticsProperties properties) {
        HadesSuperProperties superProperties = new HadesSuperProperties();
        superProperties.putAll(properties);
        return superProperties;
    }
}
