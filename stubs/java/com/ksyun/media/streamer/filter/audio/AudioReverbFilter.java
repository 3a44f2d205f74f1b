// Stand-in for the Kingsoft streamer SDK's reverb (no registry serves it): keeps its level.
package com.ksyun.media.streamer.filter.audio;

public class AudioReverbFilter extends AudioFilterBase {
    private int reverbType;

    public void setReverbLevel(int level) {
        reverbType = level;
    }

    public int getReverbType() {
        return reverbType;
    }
}
