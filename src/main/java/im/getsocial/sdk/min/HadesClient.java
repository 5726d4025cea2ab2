/*
 * Routes each remote operation of HadesApi through one shared execute routine. A public method
 * converts its arguments into request objects, captures them in an anonymous HadesCall, and passes
 * that to execute with a name and a preformatted parameter string. execute opens a fresh
 * HadesService from the factory for every call, runs the call, logs timings, maps failures to
 * GetSocialException and closes the service. Every call except authenticateSdk sends the current
 * session token from SessionManager. Results are either converted back into SDK types or returned
 * as the service gives them.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HadesClient implements HadesApi {
    private static final Logger logger = LoggerFactory.getLogger(HadesClient.class);
    /**
     * Asked for a new service on every execute, so no connection is shared between calls.
     */
    private final HadesServiceFactory serviceFactory;
    private final SessionManager sessionManager;

    @Inject
    HadesClient(HadesServiceFactory serviceFactory, SessionManager sessionManager) {
        this.serviceFactory = serviceFactory;
        this.sessionManager = sessionManager;
    }

    @Override
    public final AuthResult authenticateSdk(AuthParams params) {
        // The request is built before execute so the same object is both sent and shown in the log
        // line.
        final AuthRequest request = HadesConverter.toAuthRequest(params);
        SdkAuthResponse response = this.<SdkAuthResponse>execute(new HadesCall<SdkAuthResponse>() {
            @Override
            public final SdkAuthResponse call(HadesService service) throws HadesException, IOException {
                return service.authenticateSdk(request);
            }
        }, "authenticateSdk", String.format("request: %s", request));
        return HadesConverter.toAuthResult(response);
    }

    @Override
    public final ReferralData processAppOpen(AppOpenData appOpenData, boolean firstLaunch, Map<ReferrerSource, Map<String, String>> referrerData, Map<String, String> customData) {
        // App-open data and referrer maps are converted to transport form, while customData is
        // passed through as given.
        final AppOpenRequest request = new AppOpenRequest();
        request.data = HadesDataConverter.toHadesAppOpenData(appOpenData);
        request.firstLaunch = firstLaunch;
        request.referrers = HadesDataConverter.toHadesReferrers(referrerData);
        request.customData = customData;
        AppOpenResponse response = this.<AppOpenResponse>execute(new HadesCall<AppOpenResponse>() {
            @Override
            public final AppOpenResponse call(HadesService service) throws HadesException, IOException {
                // The token is read when the call runs inside execute, not when processAppOpen is
                // entered.
                return service.processAppOpen(sessionManager.getSession().getToken(), request);
            }
        }, "processAppOpen", String.format("request: %s", request));
        return HadesDataConverter.toReferralData(response);
    }

    @Override
    public final InviteProviders getInviteProviders() {
        InviteProvidersResponse response = this.<InviteProvidersResponse>execute(new HadesCall<InviteProvidersResponse>() {
            @Override
            public final InviteProvidersResponse call(HadesService service) throws HadesException, IOException {
                return service.getInviteProviders(sessionManager.getSession().getToken());
            }
        }, "getInviteProviders", "");
        return HadesDataConverter.toInviteProviders(response);
    }

    @Override
    public final void trackAnalyticsEvents(AnalyticsProperties properties, List<AnalyticsEvent> events) {
        final HadesSuperProperties superProperties = HadesConverter.toSuperProperties(properties);
        // Events are mapped one by one, in order, before any connection is opened, and an empty
        // list yields an empty list.
        final List<HadesAnalyticsEvent> hadesEvents = new ListMapper<AnalyticsEvent, HadesAnalyticsEvent>() {
            @Override
            protected final HadesAnalyticsEvent map(AnalyticsEvent event) {
                return HadesAnalyticsEvent.from(event);
            }
        }.apply(events);
        // The response is discarded, so a failure reaches the caller only as a thrown exception.
        execute(new HadesCall<Object>() {
            @Override
            public final Object call(HadesService service) throws HadesException, IOException {
                return service.trackAnalyticsEvents(sessionManager.getSession().getToken(), superProperties, hadesEvents);
            }
        }, "trackAnalyticsEvents", String.format("superProperties: %s, events: %s", superProperties, hadesEvents));
    }

    @Override
    public final PurchaseResponse validatePurchase(final byte[] data, final byte[] signature, final String productId, final boolean close, final boolean finish) {
        // The raw data and signature bytes are left out of the log string; only productId and the
        // two flags are logged.
        return this.<PurchaseResponse>execute(new HadesCall<PurchaseResponse>() {
            @Override
            public final PurchaseResponse call(HadesService service) throws HadesException, IOException {
                return service.validatePurchase(sessionManager.getSession().getToken(), data, signature, productId, close, finish);
            }
        }, "validatePurchase", String.format("productId: %s, close: %s, finish: %s", productId, close, finish));
    }

    @Override
    public final List<ActivityPost> getPosts(final String feed, final String before, final int limit) {
        // The service's list is returned as is, with no conversion step.
        return this.<List<ActivityPost>>execute(new HadesCall<List<ActivityPost>>() {
            @Override
            public final List<ActivityPost> call(HadesService service) throws HadesException, IOException {
                return service.getPosts(sessionManager.getSession().getToken(), feed, before, limit);
            }
        }, "getPosts", String.format("feed: %s, before: %s, limit: %d", feed, before, limit));
    }

    @Override
    public final ActivityPost createPost(final String feed, final String text) {
        return this.<ActivityPost>execute(new HadesCall<ActivityPost>() {
            @Override
            public final ActivityPost call(HadesService service) throws HadesException, IOException {
                return service.createPost(sessionManager.getSession().getToken(), feed, text);
            }
        }, "createPost", String.format("feed: %s, text: %s", feed, text));
    }

    @Override
    public final ActivityPost likePost(final String postId, final boolean liked) {
        return this.<ActivityPost>execute(new HadesCall<ActivityPost>() {
            @Override
            public final ActivityPost call(HadesService service) throws HadesException, IOException {
                return service.likePost(sessionManager.getSession().getToken(), postId, liked);
            }
        }, "likePost", String.format("postId: %s, liked: %s", postId, liked));
    }

    @Override
    public final void reportPost(final String postId, final ReportingReason reason) {
        execute(new HadesCall<Object>() {
            @Override
            public final Object call(HadesService service) throws HadesException, IOException {
                return service.reportPost(sessionManager.getSession().getToken(), postId, reason);
            }
        }, "reportPost", String.format("postId: %s, reason: %s", postId, reason));
    }

    @Override
    public final void deletePost(final String postId) {
        execute(new HadesCall<Object>() {
            @Override
            public final Object call(HadesService service) throws HadesException, IOException {
                return service.deletePost(sessionManager.getSession().getToken(), postId);
            }
        }, "deletePost", String.format("postId: %s", postId));
    }

    @Override
    public final List<PublicUser> findUsers(final UsersQuery query) {
        return this.<List<PublicUser>>execute(new HadesCall<List<PublicUser>>() {
            @Override
            public final List<PublicUser> call(HadesService service) throws HadesException, IOException {
                return service.findUsers(sessionManager.getSession().getToken(), query);
            }
        }, "findUsers", String.format("query: %s", query));
    }

    @Override
    public final List<UserReference> getFriendsReferences() {
        return this.<List<UserReference>>execute(new HadesCall<List<UserReference>>() {
            @Override
            public final List<UserReference> call(HadesService service) throws HadesException, IOException {
                return service.getFriendsReferences(sessionManager.getSession().getToken());
            }
        }, "getFriendsReferences", "");
    }

    /**
     * Connect and I/O failures are wrapped by ExceptionMapper. A HadesException is mapped to a
     * GetSocialException and rethrown. The params string is used only in log lines.
     */
    private <T> T execute(HadesCall<T> call, String methodName, String params) {
        // This timing covers only serviceFactory.create; the call itself is timed separately from
        // callStart.
        long connectStart = System.currentTimeMillis();

        // response is assigned only when call.call returns, so reaching the final return means the
        // call succeeded.
        T response;
        HadesService service;
        try {
            service = this.serviceFactory.create();
            logger.log("[HADES] Connect to Hades(%d ms) succeeded", System.currentTimeMillis() - connectStart);
        } catch (IOException e) {
            logger.log("[HADES] Connect to Hades(%d ms) failed, exception: [ %s ]", System.currentTimeMillis() - connectStart, e);
            // A connect failure is rethrown before any call is attempted, so there is no service
            // to close.
            throw ExceptionMapper.map(e);
        }

        logger.log("[HADES] Call `%s` with params: [ %s ]", methodName, params);
        long callStart = System.currentTimeMillis();

        try {
            response = call.call(service);
            logger.log("[HADES] Call `%s`(%d ms) succeeded, response: [ %s ]", methodName, System.currentTimeMillis() - callStart, response);
        } catch (HadesException e) {
            GetSocialException exception = ExceptionMapper.map(e);
            logger.log("[HADES] Call `%s`(%d ms) failed, response: [ %s ]", methodName, System.currentTimeMillis() - callStart, e);
            // Error code 202 triggers the invalid-session handler, and the same mapped exception
            // is still thrown afterwards.
            if (exception.getErrorCode() == 202) {
                (new InvalidSessionHandler()).handle();
            }

            throw exception;
        } catch (IOException e) {
            // Transport errors during the call are mapped and thrown without the failure log line
            // that a HadesException gets.
            throw ExceptionMapper.map(e);
        } finally {
            // Runs after success or either failure; a service that is not Closeable is left alone.
            // A failing close is only logged, so it replaces neither the result nor an exception
            // already on its way out.
            if (service instanceof Closeable) {
                try {
                    ((Closeable) service).close();
                } catch (IOException e) {
                    logger.log("Can not close the client:");
                    logger.logException(e);
                }
            }

        }

        return response;
    }

    /**
     * Lets each public method supply the single service invocation it needs, while execute owns
     * connection, logging, error mapping and cleanup.
     */
    private interface HadesCall<T> {
        T call(HadesService service) throws HadesException, IOException;
    }

    /**
     * Builds a new list presized to the input by applying map to each element in order; the input
     * list itself is not changed.
     */
    private abstract static class ListMapper<T, R> implements Function<List<T>, List<R>> {
        private ListMapper() {
        }

        @Override
        public final List<R> apply(List<T> items) {
            List<R> result = new ArrayList<>(items.size());
            Iterator<T> iterator = items.iterator();

            while (iterator.hasNext()) {
                T item = iterator.next();
                result.add(this.map(item));
            }

            return result;
        }

        protected abstract R map(T item);
    }
}
