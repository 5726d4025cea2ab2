package im.getsocial.sdk.min;

/**
 * Runs posted actions in order on the main thread.
 */
public final class ActionQueue {
    private final Worker mainThread = Schedulers.mainThread();

    public final void post(Action action) {
        mainThread.execute(action);
    }
}
