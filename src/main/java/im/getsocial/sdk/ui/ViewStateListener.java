package im.getsocial.sdk.ui;

/**
 * Hears the UI window open and close.
 */
public interface ViewStateListener {
    void onOpen();

    void onClose();
}
