/*
 * Wraps one stream's meta as a track, using that stream meta itself as the track's format.
 */
package com.dravilix.player.misc;

import com.dravilix.player.widget.YfMediaFormat;
import com.dravilix.player.widget.YfMediaMeta;
import com.dravilix.player.widget.YfTrackInfo;

/**
 * A track built from one stream of the native media meta.
 */
public class YfInternalTrackInfo implements YfTrackInfo {
    private int mTrackType = 0;
    private final YfMediaMeta.YfStreamMeta mStreamMeta;

    public YfInternalTrackInfo(YfMediaMeta.YfStreamMeta streamMeta) {
        mStreamMeta = streamMeta;
    }

    public void setTrackType(int trackType) {
        mTrackType = trackType;
    }

    @Override
    public YfMediaFormat getFormat() {
        // Returns the wrapped stream meta, so format reads go straight to that stream's Bundle.
        return mStreamMeta;
    }
}
