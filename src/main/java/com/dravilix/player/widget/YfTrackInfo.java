package com.dravilix.player.widget;

/**
 * One stream of the media being played.
 */
public interface YfTrackInfo {
    /**
     * 1 for video, 2 for audio, 0 when unknown.
     */
    int getTrackType();

    YfMediaFormat getFormat();
}
