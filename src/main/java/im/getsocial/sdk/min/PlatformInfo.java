package im.getsocial.sdk.min;

import java.security.SecureRandom;

public final class PlatformInfo {
    @Inject
    KeyValueStorage storage;

    /**
     * This install's id, made once and kept, so the server sees one user per install.
     */
    public final synchronized String getInstallId() {
        long id = storage.getLong("install_id");
        if (id == 0) {
            id = new SecureRandom().nextLong();
            storage.putLong("install_id", id);
        }
        return Long.toHexString(id);
    }
}
