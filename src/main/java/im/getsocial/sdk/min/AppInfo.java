/*
 * Immutable holder of an app id; instances are built by AppInfoFactory.
 */
package im.getsocial.sdk.min;

public final class AppInfo {
    private final String appId;

    AppInfo(String appId) {
        this.appId = appId;
    }

    public final String getAppId() {
        return appId;
    }
}
