/*
 * Converts image-buffer frames into texture frames. A sink pin takes each ImgBufFrame and passes
 * its YUV buffer, size, rotation and pts to an ImgTexSrcPin bound to the GL renderer, with sync
 * mode on. End-of-stream buffers become a textureless end-of-stream texture frame, and a recursive
 * disconnect is passed on downstream.
 */
package com.ksyun.media.shortvideo.utils;

import com.ksyun.media.streamer.capture.ImgTexSrcPin;
import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBufToTex {

    private static final String TAG = "ImgBufToTex";
    public ImgTexSrcPin mSrcPin;
    public SinkPin<ImgBufFrame> mSinkPin;

    public ImgBufToTex(GLRender glRender) {
        mSinkPin = new ImgBufSinPin();
        mSrcPin = new ImgTexSrcPin(glRender);
        mSrcPin.setUseSyncMode(true);
    }

    public SinkPin<ImgBufFrame> getSinkPin() {
        return mSinkPin;
    }


    public class ImgBufSinPin extends SinkPin<ImgBufFrame> {

        @Override
        public void onFormatChanged(Object format) {
            // Any other format type throws; an ImgBufFormat is accepted without being stored.
            if (!(format instanceof ImgBufFormat)) {
                throw new IllegalArgumentException("Must connect filter with ImgBufFormat!");
            }
        }

        @Override
        public void onFrameAvailable(ImgBufFrame frame) {
            // flag 4 marks the end of stream; pass an empty texture frame on
            if ((frame.flags & 4) != 0) {
                ImgTexFormat texFormat = new ImgTexFormat(3, frame.format.width, frame.format.height);
                // Texture id -1 with no matrix marks that no image comes with it; only the size,
                // pts and the end-of-stream flag matter.
                ImgTexFrame texFrame = new ImgTexFrame(texFormat, -1, null, frame.pts);
                texFrame.flags |= 4;
                mSrcPin.onFrameAvailable(texFrame);
                return;
            }
            // The final rotation is 360 minus the orientation, as in MediaPlayerCapture: 0 gives
            // 360, 90 gives 270 and 180 gives 180.
            int rotation = 0;
            if (frame.format.orientation % 360 != 0) {
                rotation = 180 - frame.format.orientation % 360;
            } else {
                rotation = 180;
            }
            mSrcPin.updateYUVFrame(frame.buf,null,frame.format.width,frame.format.height,180 + rotation,frame.pts);

        }

        @Override
        public void onDisconnect(boolean recursive) {
            // A non-recursive disconnect is not passed on to the source pin.
            if (recursive) {
                mSrcPin.disconnect(true);
            }
        }
    }
}
