package im.getsocial.sdk.min;

import java.util.Map;

/**
 * Sends the UI's analytics events to the server through the session's tracker, off the calling
 * thread.
 */
public class AnalyticsTracker {
    @Inject
    SessionTracker sessionTracker;

    @Inject
    ExecutorProvider executorProvider;

    public final void track(final String name, final Map<String, String> properties) {
        executorProvider.background().execute(new Runnable() {
            @Override
            public void run() {
                sessionTracker.trackEvent(name, properties);
            }
        });
    }
}
