/*
 * An analytics event: a name, string properties and a time, each set once at construction.
 */
package im.getsocial.sdk.min;

import java.util.Map;

public final class AnalyticsEvent {
    final String name;
    final Map<String, String> properties;
    final long time;

    public AnalyticsEvent(String name, Map<String, String> properties, long time) {
        this.name = name;
        this.properties = properties;
        this.time = time;
    }
}
