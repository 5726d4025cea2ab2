/*
 * Calls HadesApi methods against the test server: authentication, app-open referral lookup, invite
 * providers and analytics tracking. Each result is compared with what was registered on the
 * server. The test then expires the sessions to check the 202 path and the init state that
 * follows. Finally it stops the server to check that a network failure maps to NETWORK. failure
 * calls getInviteProviders and returns the error code of the exception it throws.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.invites.ReferralData;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import org.junit.Test;

/** Each server call gives the stand-in's computed answer; 202 drops the session. */
public class HadesClientTest extends SdkTestCase {
    @Test
    public void callsGetTheServersAnswers() throws Exception {
        startSdk();
        HadesApi api = Injector.get(HadesApi.class);

        // The result is kept so its session can be restored after the expiry check.
        AuthResult auth = api.authenticateSdk(new AuthParams(APP_ID, "install-a"));

        server.registerInvite("inv-1", "user-9", Collections.singletonMap("campaign", "spring"));
        Map<ReferrerSource, Map<String, String>> referrers = new EnumMap<>(ReferrerSource.class);
        referrers.put(ReferrerSource.DEEP_LINK, Collections.singletonMap("token", "inv-1"));
        // The DEEP_LINK referrer carries the token inv-1, so the referral comes back with inv-1's
        // user and link parameters.
        ReferralData referral = api.processAppOpen(new AppOpenData("app", "15"), true, referrers, null);
        assertEquals("user-9", referral.referrerUserId);
        assertEquals("spring", referral.linkParams.get("campaign"));

        server.addInviteProvider(APP_ID, "email", "Email", 2, true);
        // The icon URL is the server URL plus /files/email.png for the email provider.
        assertEquals(server.url() + "/files/email.png", api.getInviteProviders().providers.get(0).getIconImageUrl());

        AnalyticsProperties properties = new AnalyticsProperties();
        properties.put("app_id", APP_ID);
        api.trackAnalyticsEvents(properties, Collections.singletonList(new AnalyticsEvent("level_up", null, 42)));
        JsonObject event = server.events().get(server.events().size() - 1);
        assertEquals("level_up", event.get("name").getAsString());
        // deviceTime arrives as sent (42), and the properties object becomes the event's
        // superProperties.
        assertEquals(42, event.get("deviceTime").getAsLong());
        assertEquals(APP_ID, event.getAsJsonObject("superProperties").get("app_id").getAsString());

        server.expireSessions();
        assertEquals(202, failure(api));
        // After the 202, the next call fails with ILLEGAL_STATE and the init state is
        // NOT_INITIALIZED.
        assertEquals(SdkStateException.ILLEGAL_STATE, failure(api));
        assertEquals(InitStateMachine.State.NOT_INITIALIZED, state());

        // Restores the saved session before stopping the server, so the last failure comes from
        // the dropped connection.
        Injector.get(SessionManager.class).setSession(auth.session);
        server.stop();
        assertEquals(ExceptionMapper.NETWORK, failure(api));
    }

    private static int failure(HadesApi api) {
        try {
            api.getInviteProviders();
            // fail() throws if the call succeeds, so the return 0 below is never reached through a
            // successful call.
            fail();
        } catch (GetSocialException e) {
            return e.getErrorCode();
        }
        return 0;
    }
}
