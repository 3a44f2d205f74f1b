// Stand-in for the Kingsoft streamer SDK's audio output (no registry serves it): there is no
// sound device here, so the frames it is given are dropped.
package com.ksyun.media.streamer.filter.audio;

import android.content.Context;

import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;

public class AudioPreview {
    private boolean blockingMode;
    private boolean playing;

    private final SinkPin<AudioBufFrame> sinkPin = new SinkPin<AudioBufFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(AudioBufFrame frame) {
        }
    };

    public AudioPreview(Context context) {
    }

    public SinkPin<AudioBufFrame> getSinkPin() {
        return sinkPin;
    }

    public void setBlockingMode(boolean blocking) {
        blockingMode = blocking;
    }

    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = true;
    }
}
