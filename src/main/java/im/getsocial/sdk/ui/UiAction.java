package im.getsocial.sdk.ui;

/**
 * A user action that the UI hands to its listener before running it.
 */
public enum UiAction {
    POST_COMMENT, LIKE_COMMENT, POST_ACTIVITY, LIKE_ACTIVITY, OPEN_COMMENTS;

    /**
     * The action itself, run when the listener proceeds.
     */
    public interface Pending {
        void proceed();
    }

    public interface Listener {
        void onUiAction(UiAction action, Pending pending);
    }
}
