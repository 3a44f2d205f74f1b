/*
 * Common type for time-effect payloads, giving each an integer id accessor pair.
 */
package com.ksyun.media.shortvideo.timereffect;

public interface TimeEffectData {
    void setId(int id);

    int getId();
}
