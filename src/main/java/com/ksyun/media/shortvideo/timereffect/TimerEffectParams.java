/*
 * Bundles a time-effect payload with the start time at which it applies and a flag saying whether
 * it is enabled.
 */
package com.ksyun.media.shortvideo.timereffect;

public class TimerEffectParams {
    public TimeEffectData effectData;
    public long startTime;
    public boolean enabled;

    public TimerEffectParams(long startTime, boolean enabled, TimeEffectData effectData) {
        this.startTime = startTime;
        this.enabled = enabled;
        this.effectData = effectData;
    }
}
