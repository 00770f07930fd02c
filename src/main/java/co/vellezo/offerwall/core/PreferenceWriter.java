/*
 * Writes long and string values under five fixed key names into a static SharedPreferences
 * assigned elsewhere; while that field is null, writes are skipped without error.
 * PreferenceCleaner clears this same store.
 */
package co.vellezo.offerwall.core;

import android.content.SharedPreferences;

public abstract class PreferenceWriter {
    public static volatile SharedPreferences preferences;

    /**
     * Numbers 1 to 5 map to key names; any other number reaches throw null and raises
     * NullPointerException.
     */
    public static String keyName(int key) {
        switch (key) {
            case 1:
                return "server_time_gap";
            case 2:
                return "uid";
            case 3:
                return "n_uid";
            case 4:
                return "n_advertising_id";
            case 5:
                return "last_language";
            default:
                throw null;
        }
    }

    public static final void putLong(int key, long value) {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // A bad key throws here only when preferences is set, since keyName runs after the
            // null check; apply() writes asynchronously.
            SharedPreferences.Editor putLong = edit == null ? null : edit.putLong(keyName(key), value);
            if (putLong != null) {
                putLong.apply();
            }
        }
    }

    public static final void putString(int key, String value) {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            SharedPreferences.Editor putString = edit == null ? null : edit.putString(keyName(key), value);
            if (putString != null) {
                putString.apply();
            }
        }
    }
}
