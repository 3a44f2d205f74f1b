// Stand-in for the Kingsoft streamer SDK's resampler (no registry serves it): announces the output
// format downstream; samples are not converted here.
package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFormat;

public class AudioResampleFilter extends AudioFilterBase {
    public void setOutFormat(AudioBufFormat format) {
        getSrcPin().onFormatChanged(format);
    }

    public void release() {
        getSrcPin().disconnect(true);
    }
}
