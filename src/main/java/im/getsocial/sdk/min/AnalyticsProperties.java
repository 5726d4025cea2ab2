package im.getsocial.sdk.min;

import java.util.HashMap;

/**
 * The session's super properties, sent with every analytics event.
 */
public final class AnalyticsProperties extends HashMap<String, String> {
}
