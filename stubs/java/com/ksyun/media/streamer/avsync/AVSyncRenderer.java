// Stand-in for the Kingsoft streamer SDK's synchronised preview renderer (no registry serves
// it): video goes to its on-screen preview (which draws nothing), audio sets its clock and is
// dropped, as there is no sound device here.
package com.ksyun.media.streamer.avsync;

import android.opengl.GLSurfaceView;
import android.view.TextureView;

import com.ksyun.media.streamer.filter.imgtex.ImgTexPreview;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.util.gles.GLRender;

public class AVSyncRenderer {
    private final ImgTexPreview preview = new ImgTexPreview();
    private final StcMgt stcMgt = new StcMgt();

    private final SinkPin<AudioBufFrame> audioSinkPin = new SinkPin<AudioBufFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(AudioBufFrame frame) {
            if ((frame.flags & 4) == 0) {
                stcMgt.update(frame.pts);
            }
        }
    };

    public AVSyncRenderer(GLRender glRender) {
        preview.setEGL10Context(glRender.getEGL10Context());
    }

    public SinkPin<ImgTexFrame> getVideoSinkPin() {
        return preview.getSinkPin();
    }

    public SinkPin<AudioBufFrame> getAudioSinkPin() {
        return audioSinkPin;
    }

    public StcMgt getStcMgt() {
        return stcMgt;
    }

    public ImgTexPreview getImgTexPreview() {
        return preview;
    }

    public void setDisplayPreview(GLSurfaceView view) {
        preview.setDisplayPreview(view);
    }

    public void setDisplayPreview(TextureView view) {
        preview.setDisplayPreview(view);
    }

    public void start() {
        stcMgt.update(0);
        stcMgt.setRunning(true);
    }

    public void seekTo(long pts) {
        stcMgt.update(pts);
    }

    public void pause() {
        stcMgt.setRunning(false);
    }

    public void resume() {
        stcMgt.setRunning(true);
    }

    public void stop() {
        stcMgt.setRunning(false);
    }

    public void release() {
        stop();
        preview.release();
    }
}
