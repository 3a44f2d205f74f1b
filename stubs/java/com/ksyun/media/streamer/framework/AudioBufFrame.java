// Stand-in for the Kingsoft streamer SDK (no registry serves it): a raw audio frame.
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

public class AudioBufFrame extends AVFrameBase {
    public AudioBufFormat format;
    public ByteBuffer buf;

    public AudioBufFrame(AudioBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
