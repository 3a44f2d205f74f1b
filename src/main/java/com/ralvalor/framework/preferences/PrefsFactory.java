/*
 * Wraps SharedPreferences in PrefsStore, either the app's default preferences or a named private
 * file.
 */
package com.ralvalor.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsFactory {


    public static PrefsStore getDefaultPrefs(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new PrefsStore(defaultSharedPreferences);
    }

    public static PrefsStore getPrefs(Context context, String name) {
        // Each call returns a new PrefsStore, but Android hands back the same SharedPreferences
        // for the same name within a process, so stores for one name share their data.
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return new PrefsStore(sharedPreferences);
        } else
            return null;
    }

}
