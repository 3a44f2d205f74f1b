// Stand-in for the Kingsoft streamer SDK's audio filter base (no registry serves it). Frames
// pass from its input to its output; the audio itself is not processed here.
package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.PinAdapter;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

public class AudioFilterBase {
    private final PinAdapter<AudioBufFrame> pins = new PinAdapter<>();

    public SinkPin<AudioBufFrame> getSinkPin() {
        return pins.mSinkPin;
    }

    public SrcPin<AudioBufFrame> getSrcPin() {
        return pins.mSrcPin;
    }
}
