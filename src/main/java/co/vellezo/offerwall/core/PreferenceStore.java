/*
 * Reads and writes string and boolean preferences through a static SharedPreferences assigned
 * elsewhere; until it is set, reads return null and writes are dropped. Callers pass a number from
 * 1 to 5, which keyName turns into the stored key name.
 */
package co.vellezo.offerwall.core;

import android.content.SharedPreferences;

public abstract class PreferenceStore {
    public static final PreferenceKeys keys = new PreferenceKeys();
    public static volatile SharedPreferences sharedPreferences;

    /**
     * Any number outside 1 to 5 reaches throw null, which raises NullPointerException; for example
     * 2 gives "first_install_time".
     */
    public static String keyName(int key) {
        switch (key) {
            case 1:
                return "first_launch_time";
            case 2:
                return "first_install_time";
            case 3:
                return "last_update_time";
            case 4:
                return "generated_adv_id";
            case 5:
                return "tutorial_shown";
            default:
                throw null;
        }
    }

    public static final String getStringValue(int key) {
        String str = null;
        // Copying the volatile field into a local makes the null check and the read use the same
        // object.
        SharedPreferences preferences = sharedPreferences;
        if (preferences != null) {
            // keyName runs only when preferences exist, so a bad key throws only after setup.
            str = preferences.getString(keyName(key), null);
        }
        return str;
    }

    public static final void putBoolean(int key, boolean value) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            // apply() queues the write and returns without waiting for disk.
            SharedPreferences.Editor putBoolean = edit == null ? null : edit.putBoolean(keyName(key), value);
            if (putBoolean != null) {
                putBoolean.apply();
            }
        }
    }

    public static final void putString(int key, String value) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            SharedPreferences.Editor putString = edit == null ? null : edit.putString(keyName(key), value);
            if (putString != null) {
                putString.apply();
            }
        }
    }
}
