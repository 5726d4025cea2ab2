/*
 * Non-instantiable static factory that wraps an app id in a new AppInfo.
 */
package im.getsocial.sdk.min;

public final class AppInfoFactory {
    private AppInfoFactory() {
    }

    public static AppInfo fromAppId(String appId) {
        return new AppInfo(appId);
    }
}
