/*
 * Records, in a volatile flag, that device data collection has started.
 */
package im.getsocial.sdk.min;

public final class DeviceDataCollection {
    static volatile boolean started;

    private DeviceDataCollection() {
    }

    public static void start() {
        started = true;
    }
}
