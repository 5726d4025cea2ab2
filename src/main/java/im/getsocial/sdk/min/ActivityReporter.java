package im.getsocial.sdk.min;

import java.util.Collections;

/**
 * Reports whether the app is active as an analytics event.
 */
public final class ActivityReporter {
    @Inject
    SessionTracker sessionTracker;

    public ActivityReporter() {
        Injector.inject(this);
    }

    public final void report(boolean active) {
        sessionTracker.trackEvent("app_activity", Collections.singletonMap("active", String.valueOf(active)));
    }
}
