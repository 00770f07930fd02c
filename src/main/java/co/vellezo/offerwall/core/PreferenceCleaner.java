/*
 * Removes every entry from PreferenceWriter's preferences, and does nothing while that field is
 * null.
 */
package co.vellezo.offerwall.core;

import android.content.SharedPreferences;

public abstract class PreferenceCleaner {
    public static void clearAll() {
        SharedPreferences.Editor edit;
        SharedPreferences.Editor clear;
        SharedPreferences sharedPreferences = PreferenceWriter.preferences;
        // apply() returns before the clear reaches disk.
        if (!(sharedPreferences == null || (edit = sharedPreferences.edit()) == null || (clear = edit.clear()) == null)) {
            clear.apply();
        }
    }
}
