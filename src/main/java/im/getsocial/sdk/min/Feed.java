package im.getsocial.sdk.min;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of a list, in order, each found by its id.
 */
public final class Feed<T> {
    private final Map<String, T> items = new LinkedHashMap<>();

    public final List<T> items() {
        return new ArrayList<>(items.values());
    }

    public final T find(String id) {
        return items.get(id);
    }

    /**
     * Appends the item, or replaces the one with its id in place.
     */
    void add(String id, T item) {
        items.put(id, item);
    }

    void addFirst(String id, T item) {
        Map<String, T> rest = new LinkedHashMap<>(items);
        items.clear();
        items.put(id, item);
        items.putAll(rest);
    }

    void remove(String id) {
        items.remove(id);
    }

    void clear() {
        items.clear();
    }
}
