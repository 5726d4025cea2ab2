package im.getsocial.sdk.min;

import java.util.UUID;

public final class AppSnapshotFactory {
    private AppSnapshotFactory() {
    }

    /**
     * A fresh id for this run of the app.
     */
    public static String create() {
        return UUID.randomUUID().toString();
    }
}
