package im.getsocial.sdk.min;

import java.util.EnumSet;

/**
 * Holds the published session/user components; update replaces them with a new scope's.
 */
public final class ComponentRegistry {
    private volatile ScopedComponents current = new ScopedComponents(EnumSet.noneOf(Scope.class));

    public final void update(ScopedComponents components) {
        current = components;
    }

    public final <T> T get(Class<T> type) {
        return current.get(type);
    }
}
