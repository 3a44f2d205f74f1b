// Stand-in for the Kingsoft streamer SDK (no registry serves it): a raw image frame in memory.
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

public class ImgBufFrame extends AVFrameBase {
    public ImgBufFormat format;
    public ByteBuffer buf;

    public ImgBufFrame(ImgBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
