/*
 * Plain holder for what the player reports about the current media: the player name, the video and
 * audio decoder names with their implementations, a YfMediaMeta and an array of YfTrackInfo. Each
 * field has a getter and setter that store and return the value unchanged, and unset fields stay
 * null.
 */
package com.dravilix.player.widget;

public class MediaInfo {
    private String mediaPlayerName;
    private String videoDecoder;
    private String videoDecoderImpl;
    private String audioDecoder;
    private String audioDecoderImpl;
    private YfMediaMeta meta;
    private YfTrackInfo[] trackInfo;

    public String getMediaPlayerName() {
        return mediaPlayerName;
    }

    public void setMediaPlayerName(String mediaPlayerName) {
        this.mediaPlayerName = mediaPlayerName;
    }

    public String getVideoDecoder() {
        return videoDecoder;
    }

    public void setVideoDecoder(String videoDecoder) {
        this.videoDecoder = videoDecoder;
    }

    public String getVideoDecoderImpl() {
        return videoDecoderImpl;
    }

    public void setVideoDecoderImpl(String videoDecoderImpl) {
        this.videoDecoderImpl = videoDecoderImpl;
    }

    public String getAudioDecoder() {
        return audioDecoder;
    }

    public void setAudioDecoder(String audioDecoder) {
        this.audioDecoder = audioDecoder;
    }

    public String getAudioDecoderImpl() {
        return audioDecoderImpl;
    }

    public void setAudioDecoderImpl(String audioDecoderImpl) {
        this.audioDecoderImpl = audioDecoderImpl;
    }

    public YfMediaMeta getMeta() {
        return meta;
    }

    public void setMeta(YfMediaMeta meta) {
        this.meta = meta;
    }

    public YfTrackInfo[] getTrackInfo() {
        return trackInfo;
    }

    /**
     * The array reference is stored as passed, so later changes the caller makes to its elements
     * show through getTrackInfo.
     */
    public void setTrackInfo(YfTrackInfo[] trackInfo) {
        this.trackInfo = trackInfo;
    }
}
