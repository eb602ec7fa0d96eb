/*
 * Static int getters and setters over the default shared preferences of the root fragment
 * activity. The preferences are looked up again on every call, so each call needs that activity to
 * be available.
 */
package org.prinelix.relativity.content;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.prinelix.relativity.app.ActivityManager;

/**
 * The app's default SharedPreferences, reached through the root activity.
 */
public class Preferences {

    /**
     * A missing key gives 0.
     */
    public static int getInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        // apply writes to disk in the background, but the new value is visible to getInt at once.
        getPreferences().edit().putInt(key, value).apply();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ActivityManager.getRootFragmentActivity());
    }
}
