package im.getsocial.sdk.min;

/**
 * Holds once the SDK is initialized, so auto-init neither starts nor retries.
 */
public final class InitializedChecker {
    @Inject
    InitStateMachine stateMachine;

    public final boolean isInitialized() {
        return stateMachine.getState(Scope.SESSION) == InitStateMachine.State.INITIALIZED;
    }
}
