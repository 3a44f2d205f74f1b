/*
 * Thin wrappers over android.util.Log that drop every message while DEBUG is false.
 */
package com.dravilix.player.utils;

public class Log {
    /**
     * Starts true, so all levels are logged until setDebug(false). The flag is static, so it
     * covers the whole process.
     */
    private static boolean DEBUG = true;
    
    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }
    
    public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }
    
    public static void i(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }
    
    public static void w(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.w(tag, msg);
        }
    }
    
    public static void e(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.e(tag, msg);
        }
    }
    
    public static void v(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.v(tag, msg);
        }
    }
}
