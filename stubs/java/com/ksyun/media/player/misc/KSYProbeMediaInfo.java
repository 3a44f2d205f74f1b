// Stand-in for the Kingsoft player's media prober (no registry serves it). It answers from
// Android's MediaMetadataRetriever: duration, bitrate, container, which streams there are, and
// frames for thumbnails.
package com.ksyun.media.player.misc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.Map;

public class KSYProbeMediaInfo {
    public enum KSYMediaFormat {
        MEDIA_FORMAT_UNKNOWN,
        MEDIA_FORMAT_MP4,
        MEDIA_FORMAT_3GP,
        MEDIA_FORMAT_MOV
    }

    public static class KSYProbeMediaData {
        public int width;
        public int height;
        public int bitrate;
    }

    private long duration;
    private int bitrate;
    private KSYMediaFormat format = KSYMediaFormat.MEDIA_FORMAT_UNKNOWN;
    private final ArrayList<KSYProbeMediaData> videoStreams = new ArrayList<>();
    private final ArrayList<KSYProbeMediaData> audioStreams = new ArrayList<>();

    /**
     * Reads the file's metadata; false when it cannot be opened.
     */
    public boolean probeMediaInfo(String path, int timeoutSeconds, Map<String, String> headers,
                                  boolean fast) {
        videoStreams.clear();
        audioStreams.clear();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, headers);
            } else {
                retriever.setDataSource(path);
            }
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            bitrate = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            format = formatOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                KSYProbeMediaData video = new KSYProbeMediaData();
                video.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                video.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                videoStreams.add(video);
            }
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                // The retriever only says whether audio or video is present, so each list holds at
                // most one entry and the audio entry stays all zero; the real prober lists each
                // stream with its own values.
                audioStreams.add(new KSYProbeMediaData());
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            release(retriever);
        }
    }

    /**
     * The frame at msec, scaled to width x height when both are given; null when there is none.
     */
    public Bitmap getVideoThumbnailAtTime(String path, long msec, int width, int height,
                                          boolean keepRatio) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(msec * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null || width <= 0 || height <= 0) {
                return frame;
            }
            return Bitmap.createScaledBitmap(frame, width, height, true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    public long getMediaDuration() {
        return duration;
    }

    public KSYMediaFormat getMediaFormat() {
        return format;
    }

    public int getMediaBitrate() {
        return bitrate;
    }

    public int getVideoStreamCount() {
        return videoStreams.size();
    }

    public int getAudioStreamCount() {
        return audioStreams.size();
    }

    public ArrayList<KSYProbeMediaData> getVideoStreams() {
        return videoStreams;
    }

    public ArrayList<KSYProbeMediaData> getAudioStreams() {
        return audioStreams;
    }

    private static KSYMediaFormat formatOf(String mime) {
        if ("video/mp4".equals(mime)) {
            return KSYMediaFormat.MEDIA_FORMAT_MP4;
        } else if ("video/3gpp".equals(mime)) {
            return KSYMediaFormat.MEDIA_FORMAT_3GP;
        } else if ("video/quicktime".equals(mime)) {
            return KSYMediaFormat.MEDIA_FORMAT_MOV;
        }
        return KSYMediaFormat.MEDIA_FORMAT_UNKNOWN;
    }

    private static long parse(String value) {
        try {
            return value != null ? Long.parseLong(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
