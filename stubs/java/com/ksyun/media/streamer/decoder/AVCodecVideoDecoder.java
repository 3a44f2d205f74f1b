// Stand-in for the Kingsoft streamer SDK's software video decoder (no registry serves it); see
// Decoder.
package com.ksyun.media.streamer.decoder;

import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgPacket;

public class AVCodecVideoDecoder extends Decoder<ImgPacket, ImgBufFrame> {
    @Override
    protected ImgBufFrame createEosFrame(long pts) {
        return new ImgBufFrame(null, null, pts);
    }
}
