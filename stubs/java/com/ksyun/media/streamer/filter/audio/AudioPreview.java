// Stand-in for the Kingsoft streamer SDK's audio output (no registry serves it): there is no
// sound device here, so the frames it is given are dropped.
package com.ksyun.media.streamer.filter.audio;

import android.content.Context;

import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;

public class AudioPreview {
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
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
