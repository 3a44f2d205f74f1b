// Stand-in for the Kingsoft streamer SDK's picture-to-texture source (no registry serves it).
// There is no GL to upload to: each picture leaves as a frame of its size and time with no
// texture (-1), and the last frame can be sent again.
package com.ksyun.media.streamer.capture;

import android.graphics.Bitmap;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;

public class ImgTexSrcPin extends SrcPin<ImgTexFrame> {
    private ImgTexFormat format;
    private volatile ImgTexFrame lastFrame;

    public ImgTexSrcPin(GLRender glRender) {
    }

    public void setUseSyncMode(boolean sync) {
    }

    public void updateFrame(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            lastFrame = null;
            return;
        }
        sendFrame(bitmap.getWidth(), bitmap.getHeight(), System.nanoTime() / 1000000);
        if (recycle) {
            bitmap.recycle();
        }
    }

    public void updateYUVFrame(ByteBuffer buf, int[] strides, int width, int height,
                               int orientation, long pts) {
        if (orientation % 180 != 0) {
            sendFrame(height, width, pts);
        } else {
            sendFrame(width, height, pts);
        }
    }

    private void sendFrame(int width, int height, long pts) {
        if (format == null || format.width != width || format.height != height) {
            format = new ImgTexFormat(1, width, height);
            onFormatChanged(format);
        }
        ImgTexFrame frame = new ImgTexFrame(format, -1, null, pts);
        lastFrame = frame;
        onFrameAvailable(frame);
    }

    public void repeatFrame() {
        ImgTexFrame frame = lastFrame;
        if (frame != null) {
            onFrameAvailable(frame);
        }
    }

    public void reset() {
        lastFrame = null;
    }

    public void release() {
        reset();
        disconnect(true);
    }
}
