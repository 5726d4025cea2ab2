package im.getsocial.sdk.min;

import java.io.IOException;
import java.util.List;

/**
 * The wire calls of the server: one POST to <server URL>/<method name> each.
 */
public interface HadesService {
    SdkAuthResponse authenticateSdk(AuthRequest request) throws HadesException, IOException;

    AppOpenResponse processAppOpen(String token, AppOpenRequest request) throws HadesException, IOException;

    InviteProvidersResponse getInviteProviders(String token) throws HadesException, IOException;

    Object trackAnalyticsEvents(String token, HadesSuperProperties superProperties, List<HadesAnalyticsEvent> events) throws HadesException, IOException;

    PurchaseResponse validatePurchase(String token, byte[] data, byte[] signature, String productId, boolean close, boolean finish) throws HadesException, IOException;
}
