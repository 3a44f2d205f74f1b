// Stand-in for the Kingsoft streamer SDK's frame buffer pool (no registry serves it): hands out
// texture and frame buffer ids and counts their locks; no GL object is made.
package com.ksyun.media.streamer.util.gles;

import java.util.HashMap;
import java.util.Map;

public class FboManager {
    private final Map<Integer, Integer> locks = new HashMap<>();
    private int nextTexture = 1;

    public synchronized int getTextureAndLock(int width, int height) {
        int texture = nextTexture++;
        locks.put(texture, 1);
        return texture;
    }

    public int getFramebuffer(int texture) {
        return texture;
    }

    public synchronized void lock(int texture) {
        Integer count = locks.get(texture);
        locks.put(texture, count == null ? 1 : count + 1);
    }

    public synchronized void unlock(int texture) {
        Integer count = locks.get(texture);
        if (count == null || count <= 1) {
            locks.remove(texture);
        } else {
            locks.put(texture, count - 1);
        }
    }
}
