package im.getsocial.sdk.min;

public interface Clock {
    /**
     * Milliseconds since the epoch.
     */
    long now();
}
