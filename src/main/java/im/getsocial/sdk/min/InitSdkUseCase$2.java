package im.getsocial.sdk.min;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.invites.ReferralData;

class InitSdkUseCase$2 extends Action {
    final InitSdkUseCase useCase;
    final String providedAppId;
    final ScopedComponents session;
    final boolean usRtbRestricted;
    final boolean sharingAllowed;
    final CompletionCallback callback;

    InitSdkUseCase$2(final InitSdkUseCase useCase, final String providedAppId, final ScopedComponents session, final boolean usRtbRestricted, final boolean sharingAllowed, final CompletionCallback callback) {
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
            // A null appId falls back to the configured "im.getsocial.sdk.AppId" value.
            String appId = providedAppId == null ? useCase.config.getValue("im.getsocial.sdk.AppId") : providedAppId;
            session.get(AppComponent.class).setAppInfo(AppInfoFactory.fromAppId(appId));

            String appSnapshot = AppSnapshotFactory.create();
            useCase.appIdHolder.set(appSnapshot);

            new ConfigureSessionUseCase().execute(session);

            // Data collection starts only when both flags are true.
            if (usRtbRestricted && sharingAllowed) {
                DataCollection.start();
                DeviceDataCollection.start();
            }

            ReferralData referralData = ReferralDataReader.read(null, usRtbRestricted, sharingAllowed);
            useCase.referralStore.save(referralData);
            ApiClient componentRegistry = useCase.hadesApi.create();
            session.get(ApiComponent.class).setClient(componentRegistry);

            // Components are published and both scopes marked initialized before queued actions
            // and the session refresh run.
            useCase.componentRegistry.update(session);
            useCase.stateMachine.setInitialized(Scope.SESSION);
            useCase.stateMachine.setInitialized(Scope.USER);
            useCase.initTracker.clearProvider();

            new RefreshSessionUseCase().execute();
            useCase.pendingActions.post(new InitSdkUseCase$2$1(this));
            success = true;
        } catch (Exception ex) {
            InitSdkUseCase.LOG.log("InitSdkUseCase callback failure");
            InitSdkUseCase.LOG.logException(ex);
            // Resetting both scopes lets a later execute call start initialization again instead
            // of hitting INITIALIZING.
            useCase.stateMachine.reset(Scope.SESSION);
            useCase.stateMachine.reset(Scope.USER);
            useCase.initTracker.clearProvider();
            GetSocialException getSocialException = ExceptionMapper.map(ex);
            // The extra queued action runs only for error 210 under Unity; the failure callback is
            // invoked in every case.
            if (getSocialException.getErrorCode() == 210 && useCase.unityDetector.isUnity()) {
                useCase.pendingActions.post(new InitSdkUseCase$3(useCase));
            }
            callback.onFailure(getSocialException);
        }
        // Runs outside the try, so exceptions here do not reset state or reach onFailure. The
        // lifecycle resumes only after a successful init.
        if (success) {
            new OnSessionStartUseCase().execute();
            new AfterInitUseCase(usRtbRestricted).execute();
            useCase.lifecycle.start();
        }
    }
}
