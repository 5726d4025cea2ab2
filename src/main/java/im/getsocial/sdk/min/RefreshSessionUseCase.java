package im.getsocial.sdk.min;

/**
 * Authenticates this install with the server for the current app and keeps the new session.
 */
public final class RefreshSessionUseCase implements UseCase {
    @Inject
    HadesApi hadesApi;

    @Inject
    SessionManager sessionManager;

    @Inject
    AppComponentHolder appComponentHolder;

    @Inject
    PlatformInfo platformInfo;

    public RefreshSessionUseCase() {
        Injector.inject(this);
    }

    public final void execute() {
        String appId = appComponentHolder.getAppComponent().getAppInfo().getAppId();
        AuthResult result = hadesApi.authenticateSdk(new AuthParams(appId, platformInfo.getInstallId()));
        sessionManager.setSession(result.session);
    }
}
