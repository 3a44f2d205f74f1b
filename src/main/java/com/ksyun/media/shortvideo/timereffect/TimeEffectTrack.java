/*
 * Time-effect payload that records a timestamp and an index, both fixed at construction, plus a
 * private id written through setId.
 */
package com.ksyun.media.shortvideo.timereffect;

public class TimeEffectTrack implements TimeEffectData {
    public long timestamp;
    public int index;
    private int id;

    public TimeEffectTrack(long timestamp, int index) {
        this.timestamp = timestamp;
        this.index = index;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return 0;
    }
}
