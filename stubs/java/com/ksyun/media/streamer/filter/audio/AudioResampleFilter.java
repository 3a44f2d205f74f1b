// Stand-in for the Kingsoft streamer SDK's resampler (no registry serves it): keeps the output
// format, which it announces downstream; samples are not converted here.
package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFormat;

public class AudioResampleFilter extends AudioFilterBase {
    private AudioBufFormat outFormat;

    public void setOutFormat(AudioBufFormat format) {
        outFormat = format;
        getSrcPin().onFormatChanged(format);
    }

    public void release() {
        getSrcPin().disconnect(true);
    }
}
