/*
 * A thin wrapper over one SharedPreferences. Its package-private constructor means stores are
 * obtained through PrefsFactory.
 */
package com.ralvalor.framework.preferences;

import android.content.SharedPreferences;

public final class PrefsStore {

    protected SharedPreferences prefs;

    PrefsStore(SharedPreferences sharedPreferences) {
        prefs = sharedPreferences;
    }

    public final boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk asynchronously, so a read
     * right after a put sees the new value.
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * This stores 0 instead of removing the key, so contains still returns true afterwards.
     */
    public void resetInt(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, 0);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * A null value removes the key, as Android defines for putString.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    /**
     * A missing key returns 0, so an absent value and a stored 0 look the same.
     */
    public long getLong(String key) {
        return this.prefs.getLong(key, 0);
    }

}
