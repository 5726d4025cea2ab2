package im.getsocial.sdk.min;

/**
 * Drops a session the server refused and resets the init state, so the next init authenticates
 * again.
 */
public final class InvalidSessionHandler {
    @Inject
    SessionManager sessionManager;

    @Inject
    InitStateMachine stateMachine;

    public InvalidSessionHandler() {
        Injector.inject(this);
    }

    public final void handle() {
        sessionManager.setSession(null);
        stateMachine.reset(Scope.SESSION);
        stateMachine.reset(Scope.USER);
    }
}
