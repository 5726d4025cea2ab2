package im.getsocial.sdk.min;

/**
 * The further part of one search; a newer search cancels it.
 */
public abstract class SearchRunnable implements Runnable {
    SearchBase search;
    private boolean cancelled;

    void cancel() {
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
