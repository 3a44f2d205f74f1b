// Stand-in for the Kingsoft streamer SDK's frame buffer pool (no registry serves it): hands out
// texture and frame buffer ids; no GL object is made.
package com.ksyun.media.streamer.util.gles;

public class FboManager {
    private int nextTexture = 1;

    public synchronized int getTextureAndLock(int width, int height) {
        return nextTexture++;
    }

    public int getFramebuffer(int texture) {
        return texture;
    }

    public synchronized void lock(int texture) {
    }

    public synchronized void unlock(int texture) {
    }
}
