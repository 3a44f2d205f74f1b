package com.ralvalor.framework.app;

import android.content.Context;

/**
 * Holds the application Context for code that has none of its own; the Application sets it once
 * at start, before any other code reads it.
 */
public final class AppContextHolder {

    private static Context context;

    public static void init(Context context) {
        // Keeps the application context, not the caller's, so a passed Activity is not held.
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
