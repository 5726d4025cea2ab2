package im.getsocial.sdk.min;

import im.getsocial.sdk.invites.ReferralData;

import java.util.List;
import java.util.Map;

/**
 * The SDK's server calls, synchronous; failures are GetSocialExceptions.
 */
public interface HadesApi {
    AuthResult authenticateSdk(AuthParams params);

    ReferralData processAppOpen(AppOpenData appOpenData, boolean firstLaunch, Map<ReferrerSource, Map<String, String>> referrerData, Map<String, String> customData);

    InviteProviders getInviteProviders();

    void trackAnalyticsEvents(AnalyticsProperties properties, List<AnalyticsEvent> events);

    PurchaseResponse validatePurchase(byte[] data, byte[] signature, String productId, boolean close, boolean finish);
}
