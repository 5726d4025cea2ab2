/*
 * Builds each component through its no-argument constructor and keeps it in a map by class; unlike
 * Injector, it reads no bindings and fills no @Inject fields.
 */
package im.getsocial.sdk.min;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The components of one session/user scope, each created on first use.
 */
public final class ScopedComponents {
    private final Map<Class<?>, Object> components = new HashMap<>();

    public ScopedComponents(EnumSet<Scope> scopes) {
    }

    /**
     * Locked, so two threads asking first for a type get the same instance.
     */
    public final synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A missing, inaccessible or failing constructor ends up here.
                throw new IllegalStateException(e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
