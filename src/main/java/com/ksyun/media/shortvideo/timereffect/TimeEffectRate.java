/*
 * Time-effect payload holding a float speed and an index; the constructor sets only the speed, so
 * index keeps its default of 0.
 */
package com.ksyun.media.shortvideo.timereffect;

public class TimeEffectRate implements TimeEffectData{
    public float speed;
    public int index;
    public TimeEffectRate(float speed) {
        this.speed = speed;
    }

    @Override
    public void setId(int id) {

    }

    @Override
    public int getId() {
        return 0;
    }
}
