// Stand-in for the Kingsoft streamer SDK's tempo changer (no registry serves it): ignores its
// speed; samples are not stretched here.
package com.ksyun.media.streamer.filter.audio;

public class AudioSpeedFilter extends AudioFilterBase {
    public void setSpeed(float speed) {
    }

    public void config() {
    }

    public void start() {
    }

    public void stop() {
    }
}
