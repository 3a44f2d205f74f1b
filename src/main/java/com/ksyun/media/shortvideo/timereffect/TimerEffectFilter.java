package com.ksyun.media.shortvideo.timereffect;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;

/**
 * A time-line effect that shows an image filter while it is active.
 */
public class TimerEffectFilter implements TimeEffectData {
    public ImgFilterBase filter;
    /**
     * The id is whatever the caller last passed to setId; this class never sets or checks it.
     */
    private int id;

    public TimerEffectFilter(ImgFilterBase filter) {
        this.filter = filter;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
