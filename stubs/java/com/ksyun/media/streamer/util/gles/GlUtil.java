// Stand-in for the Kingsoft streamer SDK's GL helpers (no registry serves it). There is no GL
// here: objects get plain ids and the checks find nothing wrong.
package com.ksyun.media.streamer.util.gles;

public class GlUtil {
    private static int nextId = 1;

    public static synchronized int createOESTextureObject() {
        return nextId++;
    }

    public static synchronized int createProgram(String vertexShader, String fragmentShader) {
        return nextId++;
    }

    public static void checkLocation(int location, String label) {
    }

    public static void checkGlError(String op) {
    }
}
