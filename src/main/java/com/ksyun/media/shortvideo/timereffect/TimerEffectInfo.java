/*
 * Describes one time effect over a start-to-end time range and wraps its payload; every new
 * instance takes the next id from a counter shared by the whole class.
 */
package com.ksyun.media.shortvideo.timereffect;

public class TimerEffectInfo {

    /**
     * Shared by all instances and never reset here, so ids keep rising for the life of the
     * process: the first instance gets 1, the second 2.
     */
    private static int mTimeEffectCount;

    public long startTime;
    public long endTime;
    public int id;
    public TimeEffectData effectData;

    public TimerEffectInfo(long startTime, long endTime, TimeEffectData effectData) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.effectData = effectData;
        id = updateAndGetTimeEffectCount();
    }

    public void updateEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void updateStartTime(long startTime) {
        this.startTime = startTime;
    }

    private static int updateAndGetTimeEffectCount() {
        return ++mTimeEffectCount;
    }
}
