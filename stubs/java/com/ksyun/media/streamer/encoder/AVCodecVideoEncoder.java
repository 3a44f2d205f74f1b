// Stand-in for the Kingsoft streamer SDK's software video encoder (no registry serves it); see Encoder.
package com.ksyun.media.streamer.encoder;

import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgPacket;

public class AVCodecVideoEncoder extends Encoder<ImgBufFrame, ImgPacket> {
    @Override
    protected ImgPacket createPacket() {
        return new ImgPacket();
    }
}
