package com.dravilix.player.tools;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dravilix.player.utils.Log;

import java.util.Locale;

/**
 * A decoder candidate for one mime type with its rank; the codec selector picks the highest rank
 * and takes none below 600.
 */
public class YfMediaCodecInfo {
    private static final String TAG = "YfMediaCodecInfo";

    public static final int RANK_NON_STANDARD = 100;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_HARDWARE = 800;

    public MediaCodecInfo mCodecInfo;
    /**
     * Stays 0 until setupCandidate assigns one of the RANK_* values.
     */
    public int mRank = 0;

    /**
     * Ranks a decoder by its name: the platform's software decoders ("OMX.google.", "c2.android.",
     * any ".sw.") rank as software, other "OMX."/"c2." decoders as hardware, and the rest as
     * non-standard. Returns null for an unnamed codec.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static YfMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        // Keeps toLowerCase below away from a null or empty name.
        if (TextUtils.isEmpty(codecInfo.getName()))
            return null;

        // Locale.US keeps lower-casing stable in locales such as Turkish, where 'I' lowers
        // differently.
        String name = codecInfo.getName().toLowerCase(Locale.US);
        int rank;
        // The software checks come first because "omx.google." and "c2.android." also start with
        // "omx."/"c2." and would otherwise rank as hardware.
        if (name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.contains(".sw.")) {
            rank = RANK_SOFTWARE;
        } else if (name.startsWith("omx.") || name.startsWith("c2.")) {
            rank = RANK_HARDWARE;
        } else {
            rank = RANK_NON_STANDARD;
        }

        YfMediaCodecInfo candidate = new YfMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mRank = rank;
        return candidate;
    }

    /**
     * Logs the profile/level pairs the decoder supports for the mime type.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void dumpProfileLevels(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities caps = mCodecInfo.getCapabilitiesForType(mimeType);
            // Some codecs report no capabilities for the type; nothing is logged then.
            if (caps == null || caps.profileLevels == null)
                return;
            for (MediaCodecInfo.CodecProfileLevel profileLevel : caps.profileLevels) {
                Log.i(TAG, String.format(Locale.US, "  profile-level: %d-%d", profileLevel.profile, profileLevel.level));
            }
        } catch (Throwable e) {
            // getCapabilitiesForType throws for an unsupported type, so logging here is best
            // effort.
            Log.i(TAG, "profile-level: exception " + e);
        }
    }
}
