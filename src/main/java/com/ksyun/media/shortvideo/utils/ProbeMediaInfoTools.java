/*
 * Reads media metadata and video thumbnails through KSYProbeMediaInfo. probeMediaInfo runs the
 * probe in an AsyncTask and hands a MediaInfo to the listener on the main thread.
 * getVideoThumbnailAtTime works on the calling thread, and every call creates a new probe object.
 */
package com.ksyun.media.shortvideo.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ksyun.media.player.misc.KSYProbeMediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProbeMediaInfoTools {

    public void probeMediaInfo(String path, ProbeMediaInfoListener listener) {
        ProbeMediaInfoTask task = new ProbeMediaInfoTask(listener);
        task.execute(path);
    }

    /**
     * Runs on the caller's thread and returns whatever bitmap the probe returns.
     */
    public Bitmap getVideoThumbnailAtTime(String path, long msec, int width, int height, boolean needKeepRatio) {
        KSYProbeMediaInfo ksyProbeMediaInfo = new KSYProbeMediaInfo();
        Bitmap bitmap = ksyProbeMediaInfo.getVideoThumbnailAtTime(path, msec, width, height, needKeepRatio);
        return bitmap;
    }


    /**
     * Filled from one probe run; the stream counts default to 0.
     */
    public class MediaInfo {
        public String url;
        public long duration;
        public int bitrate;
        public KSYProbeMediaInfo.KSYMediaFormat format;
        public int videoStreamNum = 0;
        public int audioStreamNum = 0;
        public ArrayList<KSYProbeMediaInfo.KSYProbeMediaData> videoStreams;
        public ArrayList<KSYProbeMediaInfo.KSYProbeMediaData> audioStreams;
    }
    public interface ProbeMediaInfoListener {
        public void probeMediaInfoFinished(MediaInfo mediaInfo);
    }

    class ProbeMediaInfoTask extends AsyncTask<String, Integer, String> {
        private MediaInfo mediaInfo;
        private ProbeMediaInfoListener listener;

        public ProbeMediaInfoTask(ProbeMediaInfoListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            // The result string is always null; the probe result travels in the mediaInfo field
            // instead.
            return probeMedia(params);
        }

        @Override
        protected void onPostExecute(String path) {
            // AsyncTask runs this on the main thread after doInBackground, so the listener is
            // called there.
            notifyListener(path);
        }

        protected String probeMedia(String... params) {
            String path = params[0];
            // For a null or empty path, mediaInfo stays null and the listener receives null.
            if (!TextUtils.isEmpty(path)) {
                KSYProbeMediaInfo ksyProbeMediaInfo = new KSYProbeMediaInfo();
                Map<String, String> map = new HashMap<>();
                map.put("Referer","http://www.test.com");
                ksyProbeMediaInfo.probeMediaInfo(path, 10, map,true);

                mediaInfo = new MediaInfo();
                mediaInfo.url = path;
                mediaInfo.duration = ksyProbeMediaInfo.getMediaDuration();
                mediaInfo.format = ksyProbeMediaInfo.getMediaFormat();
                mediaInfo.bitrate = ksyProbeMediaInfo.getMediaBitrate();
                mediaInfo.videoStreamNum = ksyProbeMediaInfo.getVideoStreamCount();
                mediaInfo.audioStreamNum = ksyProbeMediaInfo.getAudioStreamCount();
                mediaInfo.videoStreams = ksyProbeMediaInfo.getVideoStreams();
                mediaInfo.audioStreams = ksyProbeMediaInfo.getAudioStreams();
            }
            return null;
        }

        protected void notifyListener(String path) {
            // A null listener is allowed; the result is then discarded.
            if (listener != null) {
                listener.probeMediaInfoFinished(mediaInfo);
            }
        }
    }
}
