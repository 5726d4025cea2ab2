package im.getsocial.sdk.min;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A search over the items held so far and a further source: a search reports the held items that
 * match at once, then runs its runnable, which may add items and report again. A new search
 * cancels the runnable of the previous one.
 */
public abstract class SearchBase {
    private final Set<Object> items = new LinkedHashSet<>();
    private SearchRunnable running;

    protected abstract boolean matches(Object item, String query);

    protected abstract SearchRunnable createRunnable(String query);

    protected abstract void onResults(List results);

    /**
     * An item equal to one already held is not added again.
     */
    protected final void addItem(Object item) {
        items.add(item);
    }

    public final void search(String query) {
        if (running != null) {
            running.cancel();
        }
        report(query);
        running = createRunnable(query);
        running.search = this;
        running.run();
        onSearching();
    }

    /**
     * Called when a search, a newer one or one that reruns once more items are held, has reported
     * the held items and its runnable goes on looking.
     */
    protected void onSearching() {
    }

    /**
     * Reports the held items that match, without searching further.
     */
    void report(String query) {
        List<Object> results = new ArrayList<>();
        for (Object item : items) {
            if (matches(item, query)) {
                results.add(item);
            }
        }
        onResults(results);
    }
}
