/*
 * Records, in a flag visible across threads, that data collection has started.
 */
package im.getsocial.sdk.min;

public final class DataCollection {
    static volatile boolean started;

    private DataCollection() {
    }

    public static void start() {
        started = true;
    }
}
