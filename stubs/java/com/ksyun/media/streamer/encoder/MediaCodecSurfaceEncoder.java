// Stand-in for the Kingsoft streamer SDK's hardware video encoder fed from textures (no registry
// serves it); see Encoder.
package com.ksyun.media.streamer.encoder;

import com.ksyun.media.streamer.framework.ImgPacket;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.util.gles.GLRender;

public class MediaCodecSurfaceEncoder extends Encoder<ImgTexFrame, ImgPacket> {
    public MediaCodecSurfaceEncoder(GLRender glRender) {
    }

    @Override
    protected ImgPacket createPacket() {
        return new ImgPacket();
    }
}
