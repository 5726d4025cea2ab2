package im.getsocial.sdk.min;

import im.getsocial.sdk.CompletionCallback;

import java.util.EnumSet;

public final class InitSdkUseCase implements UseCase {

    static final Logger LOG = LoggerFactory.getLogger(InitSdkUseCase.class);
    @Inject
    ApiClientFactory hadesApi;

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
    AppComponentHolder initTracker;

    @Inject
    UnityDetector unityDetector;

    @Inject
    Configuration config;

    @Inject
    ActionQueue pendingActions;

    @Inject
    ExecutorProvider executor;

    @Inject
    AcquisitionChecker connectivity;

    @Inject
    Lifecycle lifecycle;


    public InitSdkUseCase() {
        Injector.inject(this);
    }

    public final void execute(final String appId, final CompletionCallback callback) {
        LOG.log("InitSdkUseCase.execute called");
        Check.Argument.require(Check.isNotNull(callback), "Can not execute InitSdkUseCase with null callback");
        // Check and set share one lock, so only one caller can move the state to INITIALIZING.
        // Repeat calls after success succeed at once; calls during initialization fail.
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

        final ScopedComponents session = new ScopedComponents(EnumSet.of(Scope.SESSION, Scope.USER));
        // Set before the background work so AppComponent reads during initialization see this
        // session's components.
        initTracker.setProvider(new AppComponentHolder.Provider() {
            @Override
            public final AppComponent getAppComponent() {
                return session.get(AppComponent.class);
            }
        });
        // Both flags are read on the calling thread and passed to the background action as fixed
        // values.
        final boolean sharingAllowed = sharingPolicy.isSharingAllowed();
        final boolean usRtbRestricted = PrivacyCheck.isRestricted(preferences);
        executor.background().execute(new InitSdkUseCase$2(this, appId, session, usRtbRestricted, sharingAllowed, callback));


    }

}
