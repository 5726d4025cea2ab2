package im.getsocial.sdk.min;

public final class PrivacyCheck {
    private PrivacyCheck() {
    }

    /**
     * Whether the stored US-privacy (RTB) restriction flag is set.
     */
    public static boolean isRestricted(KeyValueStorage storage) {
        return storage.getLong("us_rtb_restricted") != 0;
    }
}
