// Stand-in for the Kingsoft streamer SDK (no registry serves it): video encoder settings.
package com.ksyun.media.streamer.framework;

public class VideoCodecFormat {
    public int codecId;
    public int width;
    public int height;
    public int bitrate;
    public int crf;
    public float frameRate;
    public float iFrameInterval;
    public boolean liveStreaming;
    public int scene;
    public int profile;

    public VideoCodecFormat(int codecId, int width, int height, int bitrate) {
        this.codecId = codecId;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}
