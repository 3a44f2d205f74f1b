// Stand-in for the Kingsoft streamer SDK's voice effect (no registry serves it): keeps its type
// and pitch.
package com.ksyun.media.streamer.filter.audio;

public class KSYAudioEffectFilter extends AudioFilterBase {
    public static final int AUDIO_EFFECT_TYPE_PITCH = 5;

    private final int effectType;
    private int pitchLevel;

    public KSYAudioEffectFilter(int effectType) {
        this.effectType = effectType;
    }

    public int getAudioEffectType() {
        return effectType;
    }

    public void setPitchLevel(int level) {
        pitchLevel = level;
    }

    public int getPitchLevel() {
        return pitchLevel;
    }
}
