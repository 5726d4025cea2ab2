/*
 * The scopes InitStateMachine tracks, each with its own state.
 */
package im.getsocial.sdk.min;

public enum Scope {
    SESSION, USER
}
