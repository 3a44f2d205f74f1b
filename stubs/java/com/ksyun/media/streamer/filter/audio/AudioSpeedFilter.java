// Stand-in for the Kingsoft streamer SDK's tempo changer (no registry serves it): keeps its
// speed; samples are not stretched here.
package com.ksyun.media.streamer.filter.audio;

public class AudioSpeedFilter extends AudioFilterBase {
    private float speed = 1.0f;
    private boolean started;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void config() {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
