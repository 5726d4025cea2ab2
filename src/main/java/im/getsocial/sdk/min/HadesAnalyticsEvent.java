/*
 * The wire form of an analytics event: from takes an AnalyticsEvent's name and properties map and
 * sends its time as the device time.
 */
package im.getsocial.sdk.min;

import java.util.Map;

public final class HadesAnalyticsEvent {
    String name;
    Map<String, String> properties;
    long deviceTime;

    public static HadesAnalyticsEvent from(AnalyticsEvent event) {
        HadesAnalyticsEvent hadesEvent = new HadesAnalyticsEvent();
        hadesEvent.name = event.name;
        hadesEvent.properties = event.properties;
        hadesEvent.deviceTime = event.time;
        return hadesEvent;
    }
}
