package im.getsocial.sdk.min;

/**
 * Builds the new scope with the app and API client carried over from the published one.
 */
class AppActiveUseCase$1$1 implements AppActiveUseCase.SessionOperation {
    final AppInfo appInfo;
    final ApiClient client;

    AppActiveUseCase$1$1(final AppActiveUseCase$1 outer, final AppInfo appInfo, final ApiClient client) {
        this.appInfo = appInfo;
        this.client = client;
    }

    @Override
    public final void apply(ScopedComponents session) {
        session.get(AppComponent.class).setAppInfo(appInfo);
        new ConfigureSessionUseCase().execute(session);
        session.get(ApiComponent.class).setClient(client);
    }
}
