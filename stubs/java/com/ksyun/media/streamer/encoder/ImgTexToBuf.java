// Stand-in for the Kingsoft streamer SDK's texture read-back (no registry serves it). There is no
// GL here to read from: each texture frame leaves as a buffer frame of the same size and time
// with no pixels.
package com.ksyun.media.streamer.encoder;

import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexToBuf {
    private final SrcPin<ImgBufFrame> srcPin = new SrcPin<>();
    private int outputColorFormat;
    private volatile ImgBufFormat outFormat;

    private final SinkPin<ImgTexFrame> sinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
            ImgTexFormat in = (ImgTexFormat) format;
            outFormat = new ImgBufFormat(outputColorFormat, in.width, in.height, 0);
            srcPin.onFormatChanged(outFormat);
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            ImgBufFrame out = new ImgBufFrame(outFormat, null, frame.pts);
            out.flags = frame.flags;
            srcPin.onFrameAvailable(out);
        }
    };

    public ImgTexToBuf(GLRender glRender) {
    }

    public void setOutputColorFormat(int colorFormat) {
        outputColorFormat = colorFormat;
    }

    public SinkPin<ImgTexFrame> getSinkPin() {
        return sinkPin;
    }

    public SrcPin<ImgBufFrame> getSrcPin() {
        return srcPin;
    }
}
