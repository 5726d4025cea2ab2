package im.getsocial.sdk.min;

import im.getsocial.sdk.GetSocialException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends analytics events with the session's super properties. Events that can't be sent yet
 * (no session, no network) wait for the next send.
 */
public final class SessionTracker {
    private static final Logger LOG = LoggerFactory.getLogger(SessionTracker.class);
    private final List<AnalyticsEvent> pending = new ArrayList<>();

    @Inject
    HadesApi hadesApi;

    @Inject
    ComponentRegistry componentRegistry;

    @Inject
    Clock clock;

    /**
     * Tracks an activation with the previous activation time (0 for the first one).
     */
    public final void onAppActive(long previous, long current) {
        Map<String, String> properties = new HashMap<>();
        properties.put("previous_active_time", String.valueOf(previous));
        properties.put("active_time", String.valueOf(current));
        trackEvent("app_did_become_active", properties);
    }

    public final synchronized void trackEvent(String name, Map<String, String> properties) {
        pending.add(new AnalyticsEvent(name, properties, clock.now()));
        flush();
    }

    public final synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        try {
            hadesApi.trackAnalyticsEvents(componentRegistry.get(AnalyticsProperties.class), new ArrayList<>(pending));
            pending.clear();
        } catch (GetSocialException e) {
            LOG.log("Analytics events kept for a later send: " + e);
        }
    }
}
