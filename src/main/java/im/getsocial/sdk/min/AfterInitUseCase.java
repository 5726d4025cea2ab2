package im.getsocial.sdk.min;

/**
 * Work after a successful init: analytics events tracked before the session existed go out.
 */
public final class AfterInitUseCase implements UseCase {
    @Inject
    SessionTracker sessionTracker;

    public AfterInitUseCase(boolean usRtbRestricted) {
        Injector.inject(this);
    }

    public void execute() {
        sessionTracker.flush();
    }
}
