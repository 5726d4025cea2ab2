package im.getsocial.sdk.min;

/**
 * Work after a successful init: analytics events tracked before the session existed go out, and
 * the Play purchase history is checked when the billing service is there.
 */
public final class AfterInitUseCase implements UseCase {
    @Inject
    SessionTracker sessionTracker;

    public AfterInitUseCase(boolean usRtbRestricted) {
        Injector.inject(this);
    }

    public final void execute() {
        sessionTracker.flush();
        if (InAppBillingChecker.isBillingServiceAvailable()) {
            Injector.get(PurchaseTracker.class).billingChecker.checkPurchaseHistory();
        }
    }
}
