package com.dravilix.player.widget;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Media meta as the native player reports it: a Bundle with the container's "bitrate" and a
 * "streams" list of Bundles, one per stream, keyed by the YfMediaFormat names
 * and "type" ("video" or "audio").
 */
public class YfMediaMeta {
    public static final String KEY_BITRATE = "bitrate";
    public static final String KEY_STREAMS = "streams";
    public static final String KEY_TYPE = "type";

    public long mBitrate;
    public ArrayList<YfStreamMeta> mStreams = new ArrayList<YfStreamMeta>();

    /**
     * Returns null for a null Bundle.
     */
    public static YfMediaMeta parse(Bundle mediaMeta) {
        if (mediaMeta == null)
            return null;

        YfMediaMeta meta = new YfMediaMeta();
        // 0 when the key is missing.
        meta.mBitrate = mediaMeta.getLong(KEY_BITRATE);
        ArrayList<Bundle> streams = mediaMeta.getParcelableArrayList(KEY_STREAMS);
        if (streams != null) {
            for (Bundle stream : streams) {
                // Null entries in the list are skipped.
                if (stream != null)
                    meta.mStreams.add(new YfStreamMeta(stream));
            }
        }
        return meta;
    }

    public static class YfStreamMeta implements YfMediaFormat {
        public final Bundle mMeta;
        public final String mType;

        public YfStreamMeta(Bundle meta) {
            mMeta = meta;
            // An empty string rather than null when the stream has no type.
            mType = meta.getString(KEY_TYPE, "");
        }

        @Override
        public String getString(String name) {
            // null when the name is missing.
            return mMeta.getString(name);
        }

        @Override
        public int getInteger(String name) {
            // 0 when the name is missing or its value is not an int.
            return mMeta.getInt(name);
        }
    }
}
