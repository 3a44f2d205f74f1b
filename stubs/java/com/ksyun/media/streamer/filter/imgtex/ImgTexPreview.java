// Stand-in for the Kingsoft streamer SDK's on-screen preview (no registry serves it). It has its
// own render that follows the display view's size; the frames it is given are not drawn.
package com.ksyun.media.streamer.filter.imgtex;

import android.view.View;

import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexPreview {
    private final GLRender glRender = new GLRender();
    private volatile boolean paused;

    private final SinkPin<ImgTexFrame> sinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            if (!paused) {
                glRender.requestRender();
            }
        }
    };

    public SinkPin<ImgTexFrame> getSinkPin() {
        return sinkPin;
    }

    public void setEGL10Context(Object context) {
    }

    public void setDisplayPreview(View view) {
        glRender.setDisplay(view);
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void setKeepFrameOnResume(boolean keep) {
    }

    public void release() {
        glRender.release();
    }
}
