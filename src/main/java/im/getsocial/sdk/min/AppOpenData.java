package im.getsocial.sdk.min;

/**
 * The app and device at an app open.
 */
public final class AppOpenData {
    final String packageName;
    final String osVersion;

    public AppOpenData(String packageName, String osVersion) {
        this.packageName = packageName;
        this.osVersion = osVersion;
    }
}
