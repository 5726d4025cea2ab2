/*
 * Mutable app-open body: data, a first-launch flag, nested referrer maps and custom data.
 */
package im.getsocial.sdk.min;

import java.util.Map;

public final class AppOpenRequest {
    public Map<String, String> data;
    public boolean firstLaunch;
    public Map<String, Map<String, String>> referrers;
    public Map<String, String> customData;
}
