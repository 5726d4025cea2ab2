/*
 * Refreshes the session when the app becomes active. sessionTracker first gets the stored and the
 * current activation times. Then, with lifecycle stopped, the published session and user
 * components are replaced by a fresh scope that keeps the current app info and API client. The
 * session-start and refresh use cases run against the new scope. Only when every step succeeds is
 * the activation time stored and app_session_start tracked, before the callback hears of success.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.CompletionCallback;

import java.util.EnumSet;

public final class AppActiveUseCase implements UseCase {

    @Inject
    KeyValueStorage timestampStore;

    @Inject
    Clock clock;

    @Inject
    Lifecycle lifecycle;

    @Inject
    ComponentRegistry componentRegistry;

    @Inject
    SessionTracker sessionTracker;

    @Inject
    AppComponentHolder appComponentHolder;

    public AppActiveUseCase() {
        Injector.inject(this);
    }

    public final void execute(final CompletionCallback callback) {
        // Holds the time that markAppActive stored at the last successful activation, so a failed
        // run leaves the earlier value for the next call to compare against.
        final long previousActionDate = timestampStore.getLong("application_did_become_active_event_timestamp");
        final long currentActionDate = clock.now();

        sessionTracker.onAppActive(previousActionDate, currentActionDate);

        // Runs synchronously on the calling thread; the runnable catches its own runtime failures,
        // so execute reports results only through the callback.
        runWithLifecycle(new ActivationRunnable(this, callback));
    }

    // Runs the operation on a fresh session/user scope and publishes that scope afterwards.
    void runInScope(final SessionOperation operation) {
        // Setting the provider before apply lets code that resolves the app component during
        // configuration see this scope's component; the registry is updated only if apply returns
        // normally, and the provider is cleared either way.
        final ScopedComponents session = new ScopedComponents(EnumSet.of(Scope.SESSION, Scope.USER));
        appComponentHolder.setProvider(new ScopeProvider(session));
        try {
            operation.apply(session);
            componentRegistry.update(session);
        } finally {
            appComponentHolder.clearProvider();
        }
    }

    void markAppActive() {
        timestampStore.putLong("application_did_become_active_event_timestamp", clock.now());
        sessionTracker.trackEvent("app_session_start", null);
    }

    private void runWithLifecycle(Runnable runnable) {
        lifecycle.stop();
        try {
            runnable.run();
        } finally {
            lifecycle.start();
        }
    }

    interface SessionOperation {
        void apply(ScopedComponents session);
    }

    static class ActivationRunnable implements Runnable {
        final AppActiveUseCase useCase;
        final CompletionCallback callback;

        ActivationRunnable(final AppActiveUseCase useCase, final CompletionCallback callback) {
            this.useCase = useCase;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Both are read before runInScope publishes the new scope, so they come from the
                // scope being replaced.
                final AppInfo appInfo = useCase.componentRegistry.get(AppComponent.class).getAppInfo();
                final ApiClient client = useCase.componentRegistry.get(ApiComponent.class).getClient();

                useCase.runInScope(new CarryOverOperation(appInfo, client));
                new OnSessionStartUseCase().execute();
                new RefreshSessionUseCase().execute();
                useCase.markAppActive();
                callback.onSuccess();
            } catch (RuntimeException e) {
                // Any runtime exception from these steps skips markAppActive; if onSuccess itself
                // throws, onFailure is called as well.
                callback.onFailure(ExceptionMapper.map(e));
            }
        }
    }

    /**
     * Builds the new scope with the app and API client carried over from the published one.
     */
    static class CarryOverOperation implements SessionOperation {
        final AppInfo appInfo;
        final ApiClient client;

        CarryOverOperation(final AppInfo appInfo, final ApiClient client) {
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

    static class ScopeProvider implements AppComponentHolder.Provider {
        final ScopedComponents session;

        ScopeProvider(final ScopedComponents session) {
            this.session = session;
        }

        @Override
        public final AppComponent getAppComponent() {
            return session.get(AppComponent.class);
        }
    }
}
