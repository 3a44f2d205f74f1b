// Stand-in for the Kingsoft streamer SDK (no registry serves it): audio encoder settings.
package com.ksyun.media.streamer.framework;

public class AudioCodecFormat {
    public int codecId;
    public int sampleFormat;
    public int sampleRate;
    public int channels;
    public int bitrate;
    public int profile;

    public AudioCodecFormat(int codecId, int sampleFormat, int sampleRate, int channels, int bitrate) {
        this.codecId = codecId;
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitrate = bitrate;
    }
}
