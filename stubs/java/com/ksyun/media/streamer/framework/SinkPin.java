// Stand-in for the Kingsoft streamer SDK (no registry serves it): the input end of a pipeline
// link. A SrcPin hands it formats and frames.
package com.ksyun.media.streamer.framework;

public abstract class SinkPin<T> {
    private volatile boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public void onConnected() {
        connected = true;
    }

    public void onDisconnect(boolean recursive) {
        connected = false;
    }

    public abstract void onFormatChanged(Object format);

    public abstract void onFrameAvailable(T frame);
}
