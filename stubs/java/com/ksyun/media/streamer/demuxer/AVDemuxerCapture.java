// Stand-in for the Kingsoft streamer SDK's demuxer (no registry serves it; it is native code).
// Opening a source runs on a thread of its own, as the native one does: it learns the media info
// from Android's MediaMetadataRetriever and reports prepared (info 2), or an error. Started
// (info 0) and stopped (info 1) follow start and stop. No packets are read: none leave its pins
// except the end-of-stream packet it is asked to send.
package com.ksyun.media.streamer.demuxer;

import android.media.MediaMetadataRetriever;

import com.ksyun.media.streamer.framework.AudioPacket;
import com.ksyun.media.streamer.framework.ImgPacket;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.MediaInfo;

public class AVDemuxerCapture {
    public interface OnInfoListener {
        void onInfo(AVDemuxerCapture capture, int what, String msg);
    }

    public interface OnErrorListener {
        void onError(AVDemuxerCapture capture, int what, long msg);
    }

    public interface OnVideoPtsChangedListener {
        void onVideoPtsChanged(long pts);
    }

    public interface OnAudioPtsChangedListener {
        void onAudioPtsChanged(long pts);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_STOPPED = 4;

    private static final int INFO_STARTED = 0;
    private static final int INFO_STOPPED = 1;
    private static final int INFO_PREPARED = 2;
    private static final int ERROR_OPEN_FAILED = -1001;

    private final SrcPin<ImgPacket> videoSrcPin = new SrcPin<>();
    private final SrcPin<AudioPacket> audioSrcPin = new SrcPin<>();
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private volatile MediaInfo mediaInfo;
    private volatile int state = STATE_IDLE;
    private volatile boolean autoStart = true;
    private volatile boolean startPending;
    private volatile boolean paused;
    private boolean needSendEos = true;
    private long position;

    public SrcPin<ImgPacket> getVideoSrcPin() {
        return videoSrcPin;
    }

    public SrcPin<AudioPacket> getAudioSrcPin() {
        return audioSrcPin;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnVideoPtsChangedListener(OnVideoPtsChangedListener listener) {
    }

    public void setOnAudioPtsChangedListener(OnAudioPtsChangedListener listener) {
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setDemuxMediaType(int type) {
    }

    public void setNeedSendEos(boolean needSendEos) {
        this.needSendEos = needSendEos;
    }

    public void setAvDemuxerCaptureRanges(long start, long end) {
    }

    public void setDataSource(final String url) {
        state = STATE_PREPARING;
        startThread(new Runnable() {
            @Override
            public void run() {
                MediaInfo info = probe(url);
                if (info == null) {
                    state = STATE_IDLE;
                    if (errorListener != null) {
                        errorListener.onError(AVDemuxerCapture.this, ERROR_OPEN_FAILED, 0);
                    }
                    return;
                }
                mediaInfo = info;
                state = STATE_PREPARED;
                if (infoListener != null) {
                    infoListener.onInfo(AVDemuxerCapture.this, INFO_PREPARED, null);
                }
                if (autoStart || startPending) {
                    start();
                }
            }
        });
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public synchronized void start() {
        if (state == STATE_PREPARING) {
            startPending = true;
            return;
        }
        if (mediaInfo == null || state == STATE_STARTED) {
            return;
        }
        startPending = false;
        state = STATE_STARTED;
        if (infoListener != null) {
            infoListener.onInfo(this, INFO_STARTED, null);
        }
    }

    public synchronized void stop() {
        startPending = false;
        if (state != STATE_STARTED) {
            return;
        }
        state = STATE_STOPPED;
        if (infoListener != null) {
            infoListener.onInfo(this, INFO_STOPPED, null);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPause() {
        return paused;
    }

    public void reset() {
        stop();
        position = 0;
    }

    public void release() {
        stop();
        videoSrcPin.disconnect(true);
        audioSrcPin.disconnect(true);
    }

    public int getState() {
        return state;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    public void readFrame(long msec, long targetMsec) {
        position = targetMsec;
    }

    public float getProgress() {
        return mediaInfo != null && mediaInfo.duration > 0
                ? Math.min(1f, position / (float) mediaInfo.duration) : 0f;
    }

    public void sendFlushDecoder() {
    }

    public void sendFlushFrame() {
    }

    public void sendEosFrame() {
        ImgPacket video = new ImgPacket();
        video.flags |= 4;
        video.pts = position;
        videoSrcPin.onFrameAvailable(video);
        AudioPacket audio = new AudioPacket();
        audio.flags |= 4;
        audio.pts = position;
        audioSrcPin.onFrameAvailable(audio);
    }

    static void startThread(Runnable task) {
        Thread thread = new Thread(task, "AVDemuxerCapture");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The media info MediaMetadataRetriever gives for url, or null when it cannot open it.
     */
    static MediaInfo probe(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            MediaInfo info = new MediaInfo();
            info.duration = (int) parse(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.width = (int) parse(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info.height = (int) parse(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.degree = (int) parse(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info.videoBitrate = (int) parse(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // Android fills the capture frame rate only for some recordings, so most files give
            // null here and frameRate stays 0, unlike the real demuxer, which reads the stream's
            // own rate.
            String fps = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            info.frameRate = fps != null ? Float.parseFloat(fps) : 0f;
            boolean hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))
                    || info.width > 0;
            boolean hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            info.videoCodecParPtr = hasVideo ? 1 : 0;
            info.audioCodecParPtr = hasAudio ? 1 : 0;
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        try {
            return value != null ? Long.parseLong(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
