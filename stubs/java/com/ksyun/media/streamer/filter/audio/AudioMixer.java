// Stand-in for the Kingsoft streamer SDK's audio mixer (no registry serves it). It keeps each
// input's volume; the main input's frames leave by its output, nothing is mixed here.
package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioMixer {
    private final List<SinkPin<AudioBufFrame>> sinkPins = new ArrayList<>();
    private final SrcPin<AudioBufFrame> srcPin = new SrcPin<>();
    private final Map<Integer, float[]> volumes = new HashMap<>();
    private int mainSinkPinIndex;

    public synchronized SinkPin<AudioBufFrame> getSinkPin(int index) {
        while (sinkPins.size() <= index) {
            final int pinIndex = sinkPins.size();
            sinkPins.add(new SinkPin<AudioBufFrame>() {
                @Override
                public void onFormatChanged(Object format) {
                    if (pinIndex == mainSinkPinIndex) {
                        srcPin.onFormatChanged(format);
                    }
                }

                @Override
                public void onFrameAvailable(AudioBufFrame frame) {
                    if (pinIndex == mainSinkPinIndex) {
                        srcPin.onFrameAvailable(frame);
                    }
                }
            });
        }
        return sinkPins.get(index);
    }

    public SrcPin<AudioBufFrame> getSrcPin() {
        return srcPin;
    }

    public void setMainSinkPinIndex(int index) {
        mainSinkPinIndex = index;
    }

    public void setBlockingMode(boolean blocking) {
    }

    public void setInputVolume(int index, float volume) {
        setInputVolume(index, volume, volume);
    }

    /**
     * Volumes are only stored and read back, left channel first and 1.0 when unset; no samples are
     * scaled by them here.
     */
    public synchronized void setInputVolume(int index, float left, float right) {
        volumes.put(index, new float[]{left, right});
    }

    public synchronized float getInputVolume(int index) {
        float[] volume = volumes.get(index);
        return volume != null ? volume[0] : 1.0f;
    }
}
