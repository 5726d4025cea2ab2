/*
 * A process-wide registry built on reflection: bind records an instance or an implementation
 * class, get resolves and caches, and inject fills an object's @Inject fields by calling get for
 * each field type. A first get can build a whole graph, because create resolves constructor
 * arguments through get and the new instance's fields are injected next. All public methods lock
 * the class, and that lock is reentrant, so the nested calls from get into create and inject go on
 * in the same thread.
 */
package im.getsocial.sdk.min;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance per type. A type resolves to its bound instance, else to its bound
 * implementation (or itself) built through its @Inject constructor, or its no-argument one.
 */
public final class Injector {
    private static final Map<Class<?>, Object> instances = new HashMap<>();
    private static final Map<Class<?>, Class<?>> implementations = new HashMap<>();

    private Injector() {
    }

    public static synchronized <T> void bind(Class<T> type, T instance) {
        instances.put(type, instance);
    }

    public static synchronized <T> void bind(Class<T> type, Class<? extends T> implementation) {
        // Dropping a cached instance makes the next get build one from the new implementation.
        instances.remove(type);
        implementations.put(type, implementation);
    }

    public static synchronized boolean isBound(Class<?> type) {
        return instances.containsKey(type) || implementations.containsKey(type);
    }

    public static synchronized void inject(Object target) {
        // Walks up the superclasses so that @Inject fields they declare are filled too.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    try {
                        field.set(target, get(field.getType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public static synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            Class<?> implementation = implementations.containsKey(type) ? implementations.get(type) : type;
            instance = create(implementation);
            // Caching before inject lets a field of the instance's own type receive this same
            // object.
            instances.put(type, instance);
            inject(instance);
        }
        return type.cast(instance);
    }

    private static Object create(Class<?> type) {
        try {
            Constructor<?> constructor = null;
            for (Constructor<?> candidate : type.getDeclaredConstructors()) {
                // An @Inject constructor always takes the pick, and a no-argument one only while
                // none is picked, so either order of the two ends with the @Inject one.
                if (candidate.isAnnotationPresent(Inject.class) || (constructor == null && candidate.getParameterTypes().length == 0)) {
                    constructor = candidate;
                }
            }
            if (constructor == null) {
                throw new IllegalStateException("No binding or constructor for " + type.getName());
            }
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            Object[] arguments = new Object[parameterTypes.length];
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = get(parameterTypes[i]);
            }
            constructor.setAccessible(true);
            return constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            // Also wraps an exception thrown by the constructor itself.
            throw new IllegalStateException("Can not create " + type.getName(), e);
        }
    }
}
