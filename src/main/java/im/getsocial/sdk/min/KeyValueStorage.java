/*
 * Stores long values in the SharedPreferences it is given.
 */
package im.getsocial.sdk.min;

import android.content.SharedPreferences;

/**
 * The SDK's persistent values; an absent key reads 0.
 */
public final class KeyValueStorage {
    private final SharedPreferences preferences;

    public KeyValueStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final long getLong(String key) {
        // A stored 0 reads the same as a missing key.
        return preferences.getLong(key, 0);
    }

    public final void putLong(String key, long value) {
        // apply writes to disk in the background, while getLong sees the value at once.
        preferences.edit().putLong(key, value).apply();
    }
}
