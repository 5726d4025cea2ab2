/*
 * Reshapes app-open data, referrer maps and server answers between the SDK's types and the plain
 * maps and objects used on the wire.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.invites.ReferralData;

import java.util.HashMap;
import java.util.Map;

public final class HadesDataConverter {
    private HadesDataConverter() {
    }

    public static Map<String, String> toHadesAppOpenData(AppOpenData data) {
        Map<String, String> hadesData = new HashMap<>();
        hadesData.put("packageName", data.packageName);
        hadesData.put("osVersion", data.osVersion);
        return hadesData;
    }

    /**
     * The name of each referrer source becomes its key, and each inner map is passed on unchanged.
     * An empty input gives an empty map.
     */
    public static Map<String, Map<String, String>> toHadesReferrers(Map<ReferrerSource, Map<String, String>> referrers) {
        Map<String, Map<String, String>> hadesReferrers = new HashMap<>();
        for (Map.Entry<ReferrerSource, Map<String, String>> entry : referrers.entrySet()) {
            hadesReferrers.put(entry.getKey().name(), entry.getValue());
        }
        return hadesReferrers;
    }

    /**
     * The server answer already holds a ReferralData, and it is returned as it is.
     */
    public static ReferralData toReferralData(AppOpenResponse response) {
        return response.referralData;
    }

    public static InviteProviders toInviteProviders(InviteProvidersResponse response) {
        return new InviteProviders(response.providers);
    }
}
