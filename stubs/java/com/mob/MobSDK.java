/*
 * Stand-in for MobSDK (com.mob), the base of the ShareSDK sharing service, which no registry here
 * serves: it keeps the application context given at init.
 */
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context context;

    private MobSDK() {
    }

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
