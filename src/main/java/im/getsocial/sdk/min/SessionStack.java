package im.getsocial.sdk.min;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The sessions of the content window, the top one shown. It starts empty.
 */
final class SessionStack {
    private final Deque<UiContent.Session> sessions = new ArrayDeque<>();
    private boolean suspended;

    interface Action {
        void run(UiContent.Session session);
    }

    boolean isSuspended() {
        return suspended;
    }

    /**
     * A fresh stack: no sessions, not suspended.
     */
    void reset() {
        sessions.clear();
        suspended = false;
    }

    /**
     * Keeps the sessions until resume, or until reset throws them away.
     */
    void suspend() {
        suspended = true;
    }

    /**
     * Keeps the sessions and ends the suspension.
     */
    void resume() {
        suspended = false;
    }

    void push(UiContent.Session session) {
        sessions.push(session);
    }

    /**
     * Puts the session in the top's place, or on an empty stack.
     */
    void replaceTop(UiContent.Session session) {
        sessions.poll();
        sessions.push(session);
    }

    /**
     * Runs the action on the top session; does nothing on an empty stack.
     */
    void withTop(Action action) {
        if (!sessions.isEmpty()) {
            action.run(sessions.peek());
        }
    }

    UiContent.Session peek() {
        return sessions.peek();
    }

    /**
     * Removes the top session and returns the one below it, the new top.
     */
    UiContent.Session pop() {
        sessions.pop();
        return sessions.peek();
    }

    /**
     * Pops every session, top first, running the action on each.
     */
    void popAll(Action action) {
        while (!sessions.isEmpty()) {
            action.run(sessions.pop());
        }
    }

    /**
     * Drops every session without running anything on them.
     */
    void clear() {
        sessions.clear();
    }

    boolean isEmpty() {
        return sessions.isEmpty();
    }

    boolean isSingle() {
        return sessions.size() == 1;
    }

    boolean isNested() {
        return sessions.size() > 1;
    }
}
