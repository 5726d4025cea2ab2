/*
 * Writes four analytics properties into the given scope's AnalyticsProperties: its app's id, this
 * install's id, the fixed platform ANDROID and the device's OS release.
 */
package im.getsocial.sdk.min;

import android.os.Build;

/**
 * Fills the new scope's analytics super properties from its app and this install.
 */
public final class ConfigureSessionUseCase implements UseCase {
    @Inject
    PlatformInfo platformInfo;

    public ConfigureSessionUseCase() {
        // Sets the injected platformInfo field, which execute reads for the install id.
        Injector.inject(this);
    }

    public final void execute(ScopedComponents session) {
        AnalyticsProperties properties = session.get(AnalyticsProperties.class);
        properties.put("app_id", session.get(AppComponent.class).getAppInfo().getAppId());
        properties.put("install_id", platformInfo.getInstallId());
        properties.put("platform", "ANDROID");
        properties.put("os_version", Build.VERSION.RELEASE);
    }
}
