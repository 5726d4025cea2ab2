/*
 * Records how far initialization has got for each scope; every method locks the instance, so a
 * state set on one thread is seen whole by getState on another.
 */
package im.getsocial.sdk.min;

import java.util.EnumMap;
import java.util.Map;

/**
 * The initialization state of each scope; a scope never set, or reset, is NOT_INITIALIZED.
 */
public final class InitStateMachine {
    private final Map<Scope, State> states = new EnumMap<>(Scope.class);

    public final synchronized State getState(Scope scope) {
        State state = states.get(scope);
        return state == null ? State.NOT_INITIALIZED : state;
    }

    public final synchronized void setInitializing(Scope scope) {
        states.put(scope, State.INITIALIZING);
    }

    public final synchronized void setInitialized(Scope scope) {
        states.put(scope, State.INITIALIZED);
    }

    public final synchronized void reset(Scope scope) {
        // Removing the entry, rather than storing NOT_INITIALIZED, leaves getState to supply the
        // default.
        states.remove(scope);
    }

    public enum State {
        NOT_INITIALIZED, INITIALIZING, INITIALIZED
    }
}
