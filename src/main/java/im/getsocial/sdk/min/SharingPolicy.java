package im.getsocial.sdk.min;

public final class SharingPolicy {
    @Inject
    KeyValueStorage storage;

    /**
     * False until the user's consent to data sharing is stored.
     */
    public final boolean isSharingAllowed() {
        return storage.getLong("data_sharing_allowed") != 0;
    }
}
