package com.dravilix.player.widget;

/**
 * One stream of the media being played.
 */
public interface YfTrackInfo {
    /**
     * The stream's format, read by the YfMediaFormat key names.
     */
    YfMediaFormat getFormat();
}
