// Stand-in for the Kingsoft stat library (no registry serves it): finds the running
// application's context.
package com.ksy.statlibrary.util;

import android.content.Context;

public class ContextUtil {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
