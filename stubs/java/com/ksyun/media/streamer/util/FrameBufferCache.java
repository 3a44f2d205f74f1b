// Stand-in for the Kingsoft streamer SDK's buffer pool (no registry serves it): a bounded pool
// of direct buffers that are handed out and given back.
package com.ksyun.media.streamer.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameBufferCache {
    private final LinkedBlockingQueue<ByteBuffer> free;
    private final int bufferSize;
    private int created;
    private final int poolSize;

    public FrameBufferCache(int poolSize, int bufferSize) {
        this.poolSize = poolSize;
        this.bufferSize = bufferSize;
        free = new LinkedBlockingQueue<>(poolSize);
    }

    /**
     * A free buffer of at least size bytes, or null when the pool is used up.
     */
    public synchronized ByteBuffer poll(int size) {
        ByteBuffer buf = free.poll();
        if (buf == null && created < poolSize) {
            created++;
            buf = ByteBuffer.allocateDirect(Math.max(size, bufferSize));
        }
        if (buf != null && buf.capacity() < size) {
            buf = ByteBuffer.allocateDirect(size);
        }
        if (buf != null) {
            buf.clear();
            buf.order(ByteOrder.nativeOrder());
        }
        return buf;
    }

    public void offer(ByteBuffer buf) {
        if (buf != null) {
            free.offer(buf);
        }
    }

    public synchronized void clear() {
        free.clear();
        created = 0;
    }
}
