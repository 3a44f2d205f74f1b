// Stand-in for the Kingsoft player's stream metadata (no registry serves the player): read from
// the bundle the player reports.
package com.ksyun.media.player;

import android.os.Bundle;

public class KSYMediaMeta {
    public static final String KEY_VIDEO_CODEC = "video_codec";
    public static final String KEY_VIDEO_STREAM = "video_stream";

    public Bundle mVideoStream;

    public static KSYMediaMeta parse(Bundle bundle) {
        KSYMediaMeta meta = new KSYMediaMeta();
        Bundle mediaMeta = bundle != null ? bundle : new Bundle();
        meta.mVideoStream = mediaMeta.getBundle(KEY_VIDEO_STREAM);
        return meta;
    }

    public String getVideoCodec() {
        return mVideoStream != null ? mVideoStream.getString(KEY_VIDEO_CODEC) : null;
    }
}
