// Stand-in for the Kingsoft streamer SDK (no registry serves it): what a demuxer learnt about a
// media file. The codec parameter fields are nonzero when the stream is present.
package com.ksyun.media.streamer.util;

public class MediaInfo {
    public int duration;
    public long startTimeStamp;
    public int width;
    public int height;
    public int degree;
    public float frameRate;
    public int videoBitrate;
    public int videoCodecId;
    public long videoCodecParPtr;
    public int audioBitrate;
    public int auidoCodecId;
    public long audioCodecParPtr;
    public int sampleRate;
    public int sampleFormat;
    public int channels;
    public boolean isOnlyAudio;
    public boolean isOnlyVideo;
}
