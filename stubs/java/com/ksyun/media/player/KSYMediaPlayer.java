// Stand-in for the Kingsoft player (no registry serves it; it is a decoder and renderer). It keeps
// its source and auto-play and moves through its states: prepareAsync reports prepared on the main
// looper with the size and duration Android's MediaMetadataRetriever finds, or an error. No
// picture or sound is produced, so the position only moves by seeks.
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

public class KSYMediaPlayer implements IMediaPlayer {
    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE
    }

    public interface OnVideoRawDataListener {
        void onVideoRawDataAvailable(IMediaPlayer mp, byte[] data, int length, int width,
                                     int height, int textureId, long pts);
    }

    public interface OnAudioPCMListener {
        void onAudioPCMAvailable(IMediaPlayer mp, ByteBuffer buffer, long pts, int channels,
                                 int sampleRate, int sampleFormat);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer(context);
        }
    }

    public class MediaInfo {
        public KSYMediaMeta mMeta;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private String dataSource;
    private FileDescriptor dataSourceFd;
    private boolean prepared;
    private boolean playing;
    private boolean autoPlay = true;
    private long position;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    /**
     * Nothing ever fills this bundle, so getMediaMeta returns it empty and getMediaInfo parses an
     * empty bundle, whereas the real player reports the stream's metadata here.
     */
    private Bundle mediaMeta = new Bundle();

    private KSYMediaPlayer(Context context) {
    }

    public void setDataSource(String path) {
        dataSource = path;
        dataSourceFd = null;
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) {
        dataSourceFd = fd;
        dataSource = null;
    }

    public void prepareAsync() {
        // The retriever runs inside this Runnable on the main looper, so a slow or network source
        // holds the main thread until it returns; the real player prepares on its own thread and
        // only delivers the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (dataSource != null) {
                        retriever.setDataSource(dataSource);
                    } else if (dataSourceFd != null) {
                        retriever.setDataSource(dataSourceFd);
                    } else {
                        throw new IllegalStateException("no data source");
                    }
                    duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (RuntimeException e) {
                    if (errorListener != null) {
                        errorListener.onError(KSYMediaPlayer.this, 1, 0);
                    }
                    return;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(KSYMediaPlayer.this);
                }
                if (autoPlay) {
                    start();
                }
            }
        });
    }

    private static long parse(String value) {
        try {
            return value != null ? Long.parseLong(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void start() {
        if (prepared) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        position = 0;
    }

    public void reset() {
        stop();
        prepared = false;
        dataSource = null;
        dataSourceFd = null;
        duration = 0;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(long msec) {
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
    }

    public void seekTo(long msec, boolean accurate) {
        seekTo(msec);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPlayable() {
        return prepared;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return position;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public Bundle getMediaMeta() {
        return mediaMeta;
    }

    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMeta = KSYMediaMeta.parse(mediaMeta);
        return info;
    }

    public void setVolume(float left, float right) {
    }

    public void setSpeed(float speed) {
    }

    public void setLooping(boolean looping) {
    }

    public void shouldAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlayableRanges(long start, long end) {
    }

    public void setDecodeMode(KSYDecodeMode mode) {
    }

    public void enableFastPlayMode(boolean enable) {
    }

    public void setPlayerMute(int mute) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setSurface(Surface surface) {
    }

    public void addVideoRawBuffer(byte[] buffer) {
    }

    public void setOnAudioPCMAvailableListener(OnAudioPCMListener listener) {
    }

    public void setVideoRawDataListener(OnVideoRawDataListener listener) {
    }

    public void setOnVideoTextureListener(Object listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * The listener is dropped and the position never runs to the end, so completion is never
     * reported, unlike the real player, which calls it when the media finishes.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }
}
