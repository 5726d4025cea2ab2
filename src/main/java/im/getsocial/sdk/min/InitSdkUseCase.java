/*
 * Starts the SDK under a lock on stateMachine. A call made while the SDK is initialized succeeds
 * at once, a call made while it is initializing fails, and otherwise the session and user states
 * are set to initializing. A fresh session and user scope is then built, appComponentHolder is
 * pointed at it, the sharing and privacy flags are read, and InitAction finishes the work on a
 * background executor. InitAction resolves the app id, configures the scope, saves referral data,
 * attaches a new API client, publishes the scope and marks both states initialized. A failure
 * resets both states so that a later call can start over.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.invites.ReferralData;

import java.util.EnumSet;

public final class InitSdkUseCase implements UseCase {

    static final Logger LOG = LoggerFactory.getLogger(InitSdkUseCase.class);
    @Inject
    ApiClientFactory apiClientFactory;

    @Inject
    InitStateMachine stateMachine;

    @Inject
    SharingPolicy sharingPolicy;

    @Inject
    ReferralDataStore referralStore;

    @Inject
    AppIdHolder appIdHolder;

    @Inject
    PlatformInfo platformInfo;

    @Inject
    ComponentRegistry componentRegistry;

    @Inject
    KeyValueStorage preferences;

    @Inject
    AppComponentHolder appComponentHolder;

    @Inject
    UnityDetector unityDetector;

    @Inject
    Configuration config;

    @Inject
    ActionQueue pendingActions;

    @Inject
    ExecutorProvider executor;

    @Inject
    ConnectivityChecker connectivity;

    @Inject
    Lifecycle lifecycle;


    public InitSdkUseCase() {
        Injector.inject(this);
    }

    public final void execute(final String appId, final CompletionCallback callback) {
        LOG.log("InitSdkUseCase.execute called");
        // A null callback is rejected before any state changes.
        Check.Argument.require(Check.isNotNull(callback), "Can not execute InitSdkUseCase with null callback");
        // The check and the transition share one lock, so of two concurrent calls only one
        // proceeds, and the other sees INITIALIZING and fails.
        synchronized (stateMachine) {

            switch (stateMachine.getState(Scope.SESSION)) {
                case INITIALIZED:
                    callback.onSuccess();
                    return;
                case INITIALIZING:
                    callback.onFailure(new SdkStateException("GetSocial initialization has already started."));
                    return;
                default:
                    break;
            }

            stateMachine.setInitializing(Scope.SESSION);
            stateMachine.setInitializing(Scope.USER);
        }

        // The provider lets code that resolves the app component during initialization see this
        // unpublished scope; it is cleared once the scope is published or on failure.
        final ScopedComponents session = new ScopedComponents(EnumSet.of(Scope.SESSION, Scope.USER));
        appComponentHolder.setProvider(new AppComponentHolder.Provider() {
            @Override
            public final AppComponent getAppComponent() {
                return session.get(AppComponent.class);
            }
        });
        // Both flags are read on the calling thread and handed to InitAction as fixed values.
        final boolean sharingAllowed = sharingPolicy.isSharingAllowed();
        final boolean usRtbRestricted = PrivacyCheck.isRestricted(preferences);
        executor.background().execute(new InitAction(this, appId, session, usRtbRestricted, sharingAllowed, callback));


    }

    static class InitAction extends Action {
        final InitSdkUseCase useCase;
        final String providedAppId;
        final ScopedComponents session;
        final boolean usRtbRestricted;
        final boolean sharingAllowed;
        final CompletionCallback callback;

        InitAction(final InitSdkUseCase useCase, final String providedAppId, final ScopedComponents session, final boolean usRtbRestricted, final boolean sharingAllowed, final CompletionCallback callback) {
            super();
            this.useCase = useCase;
            this.providedAppId = providedAppId;
            this.session = session;
            this.usRtbRestricted = usRtbRestricted;
            this.sharingAllowed = sharingAllowed;
            this.callback = callback;
        }

        @Override
        public final void run() {
            boolean success = false;
            try {
                // A null appId falls back to the configured im.getsocial.sdk.AppId value.
                String appId = providedAppId == null ? useCase.config.getValue("im.getsocial.sdk.AppId") : providedAppId;
                session.get(AppComponent.class).setAppInfo(AppInfoFactory.fromAppId(appId));

                String appSnapshot = AppSnapshotFactory.create();
                useCase.appIdHolder.set(appSnapshot);

                new ConfigureSessionUseCase().execute(session);

                // Collection starts only when both flags are true.
                if (usRtbRestricted && sharingAllowed) {
                    DataCollection.start();
                    DeviceDataCollection.start();
                }

                ReferralData referralData = ReferralDataReader.read(null, usRtbRestricted, sharingAllowed);
                useCase.referralStore.save(referralData);
                ApiClient client = useCase.apiClientFactory.create();
                session.get(ApiComponent.class).setClient(client);

                // The scope is published before the states become INITIALIZED, so a caller that
                // sees INITIALIZED finds the new components in the registry.
                useCase.componentRegistry.update(session);
                useCase.stateMachine.setInitialized(Scope.SESSION);
                useCase.stateMachine.setInitialized(Scope.USER);
                useCase.appComponentHolder.clearProvider();

                new RefreshSessionUseCase().execute();
                // Success is delivered through pendingActions, while the failure callback below is
                // called directly on the background thread.
                useCase.pendingActions.post(new SuccessAction(callback));
                success = true;
            } catch (Exception ex) {
                LOG.log("InitSdkUseCase callback failure");
                LOG.logException(ex);
                // Resetting both scopes lets a later execute pass the state check again.
                useCase.stateMachine.reset(Scope.SESSION);
                useCase.stateMachine.reset(Scope.USER);
                useCase.appComponentHolder.clearProvider();
                GetSocialException getSocialException = ExceptionMapper.map(ex);
                // For error code 210, when unityDetector reports true, the log action is queued
                // before the failure callback runs.
                if (getSocialException.getErrorCode() == 210 && useCase.unityDetector.isUnity()) {
                    useCase.pendingActions.post(new UnknownAppIdAction());
                }
                callback.onFailure(getSocialException);
            }
            // These steps run outside the try and only after success, so their exceptions neither
            // reset the states nor reach the callback.
            if (success) {
                new OnSessionStartUseCase().execute();
                new AfterInitUseCase(usRtbRestricted).execute();
                useCase.lifecycle.start();
            }
        }
    }

    /**
     * Tells the caller that the initialization succeeded.
     */
    static class SuccessAction extends Action {
        final CompletionCallback callback;

        SuccessAction(final CompletionCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            callback.onSuccess();
        }
    }

    /**
     * Under Unity, tells the developer why the initialization can not succeed.
     */
    static class UnknownAppIdAction extends Action {
        @Override
        public final void run() {
            LOG.error("GetSocial can not be initialized: the server does not know the app id. Check the app id in the GetSocial settings.");
        }
    }
}
