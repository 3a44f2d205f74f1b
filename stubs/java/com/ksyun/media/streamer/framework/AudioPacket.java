// Stand-in for the Kingsoft streamer SDK (no registry serves it): an encoded or demuxed audio packet.
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

public class AudioPacket extends AVFrameBase {
    public ByteBuffer buf;
}
