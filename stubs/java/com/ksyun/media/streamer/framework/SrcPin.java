// Stand-in for the Kingsoft streamer SDK (no registry serves it): the output end of a pipeline
// link. It passes every format and frame on to the sinks connected to it; a sink connected later
// is given the last format first.
package com.ksyun.media.streamer.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SrcPin<T> {
    private final List<SinkPin<T>> sinks = new CopyOnWriteArrayList<>();
    private volatile Object format;

    public synchronized void connect(SinkPin<T> sink) {
        if (sink == null || sinks.contains(sink)) {
            return;
        }
        sinks.add(sink);
        sink.onConnected();
        if (format != null) {
            sink.onFormatChanged(format);
        }
    }

    public boolean isConnected() {
        return !sinks.isEmpty();
    }

    public synchronized void disconnect(SinkPin<T> sink, boolean recursive) {
        if (sink == null) {
            disconnect(recursive);
        } else if (sinks.remove(sink)) {
            sink.onDisconnect(recursive);
        }
    }

    public synchronized void disconnect(boolean recursive) {
        for (SinkPin<T> sink : sinks) {
            sink.onDisconnect(recursive);
        }
        sinks.clear();
    }

    public void onFormatChanged(Object format) {
        this.format = format;
        for (SinkPin<T> sink : sinks) {
            sink.onFormatChanged(format);
        }
    }

    public void onFrameAvailable(T frame) {
        for (SinkPin<T> sink : sinks) {
            sink.onFrameAvailable(frame);
        }
    }
}
