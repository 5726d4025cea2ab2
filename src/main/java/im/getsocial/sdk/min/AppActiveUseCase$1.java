package im.getsocial.sdk.min;

import im.getsocial.sdk.CompletionCallback;

class AppActiveUseCase$1 implements Runnable {
    final AppActiveUseCase useCase;
    final CompletionCallback callback;

    AppActiveUseCase$1(final AppActiveUseCase useCase, final CompletionCallback callback) {
        this.useCase = useCase;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Taken from the current registry before runInScope replaces those components, so the new
            // scope can carry them over.
            final AppInfo appContext = useCase.componentRegistry.get(AppComponent.class).getAppInfo();
            final ApiClient componentRegistry = useCase.componentRegistry.get(ApiComponent.class).getClient();

            useCase.runInScope(new AppActiveUseCase$1$1(this, appContext, componentRegistry));
            // Runs after the new scope is published, and the timestamp is written last.
            new OnSessionStartUseCase().execute();
            new RefreshSessionUseCase().execute();
            useCase.markAppActive();
            callback.onSuccess();
        } catch (RuntimeException e) {
            callback.onFailure(ExceptionMapper.map(e));
        }
    }
}
