package im.getsocial.sdk.min;

import im.getsocial.sdk.CompletionCallback;

import java.util.EnumSet;

/**
 * Handles the app becoming active: records the session, rebuilds session/user components, and
 * stamps the activity time.
 */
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
        // Read before markAppActive overwrites it, so the tracker sees the previous activation
        // time.
        final long previousActionDate = timestampStore.getLong("application_did_become_active_event_timestamp");
        final long currentActionDate = clock.now();

        sessionTracker.onAppActive(previousActionDate, currentActionDate);

        runWithLifecycle(new AppActiveUseCase$1(this, callback));
    }

    // Runs the operation on a fresh session/user scope and publishes that scope afterwards.
    void runInScope(final SessionOperation operation) {
        final ScopedComponents session = new ScopedComponents(EnumSet.of(Scope.SESSION, Scope.USER));
        // While the operation runs, AppComponent lookups go to the new scope. The registry is
        // updated only if the operation does not throw, and the provider is always cleared.
        appComponentHolder.setProvider(new AppActiveUseCase$2(this, session));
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

    /**
     * The lifecycle is paused for the whole runnable and resumed even if it throws.
     */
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
}
