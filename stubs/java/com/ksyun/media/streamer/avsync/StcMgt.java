// Stand-in for the Kingsoft streamer SDK's playback clock (no registry serves it): follows the
// audio pts it is given and runs on from there in real time while playing.
package com.ksyun.media.streamer.avsync;

import android.os.SystemClock;

public class StcMgt {
    private long basePts;
    private long baseTime;
    private boolean running;

    public synchronized void update(long pts) {
        basePts = pts;
        baseTime = SystemClock.elapsedRealtime();
    }

    public synchronized void setRunning(boolean running) {
        if (this.running) {
            update(getCurrentStc());
        } else {
            baseTime = SystemClock.elapsedRealtime();
        }
        this.running = running;
    }

    public synchronized long getCurrentStc() {
        return running ? basePts + SystemClock.elapsedRealtime() - baseTime : basePts;
    }
}
