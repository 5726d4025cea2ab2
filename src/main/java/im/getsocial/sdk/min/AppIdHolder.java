/*
 * Holds an app id string in a volatile field for cross-thread visibility.
 */
package im.getsocial.sdk.min;

public final class AppIdHolder {
    private volatile String value;

    public final void set(String value) {
        this.value = value;
    }
}
