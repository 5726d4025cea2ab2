/*
 * Holds one AppInfo, null until set; volatile makes a set visible to other threads.
 */
package im.getsocial.sdk.min;

public final class AppComponent {
    private volatile AppInfo appInfo;

    public final void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public final AppInfo getAppInfo() {
        return appInfo;
    }
}
