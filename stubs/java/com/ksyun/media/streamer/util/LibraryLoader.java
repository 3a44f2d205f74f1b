// Stand-in for the Kingsoft streamer SDK's native library loader (no registry serves it). It
// loads the native stand-in built from stubs/native/ksylive.c.
package com.ksyun.media.streamer.util;

public class LibraryLoader {
    private static boolean loaded;

    public static synchronized void load() {
        if (!loaded) {
            System.loadLibrary("ksylive");
            loaded = true;
        }
    }
}
