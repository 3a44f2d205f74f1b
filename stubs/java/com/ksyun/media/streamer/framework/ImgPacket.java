// Stand-in for the Kingsoft streamer SDK (no registry serves it): an encoded or demuxed video packet.
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

public class ImgPacket extends AVFrameBase {
    public ByteBuffer buf;
}
