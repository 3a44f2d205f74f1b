// Stand-in for the Kingsoft streamer SDK's demuxer over a list of files (no registry serves it).
// Like AVDemuxerCapture it learns the first file's parameters from MediaMetadataRetriever on a
// thread of its own and reports them (info 2) and started (info 0), or an error; no packets are
// read.
package com.ksyun.media.streamer.demuxer;

import com.ksyun.media.streamer.framework.AudioPacket;
import com.ksyun.media.streamer.framework.ImgPacket;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.MediaInfo;

import java.util.List;

public class AVDemuxerMultiCapture {
    public interface OnInfoListener {
        void onInfo(AVDemuxerMultiCapture capture, int what, int msg);
    }

    public interface OnErrorListener {
        void onError(AVDemuxerMultiCapture capture, int what, long msg);
    }

    private final SrcPin<ImgPacket> videoSrcPin = new SrcPin<>();
    private final SrcPin<AudioPacket> audioSrcPin = new SrcPin<>();
    private volatile OnInfoListener infoListener;
    private volatile OnErrorListener errorListener;
    private volatile MediaInfo mediaInfo;
    private volatile boolean started;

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

    public int getAudioBitrate() {
        return mediaInfo != null ? mediaInfo.audioBitrate : 0;
    }

    public int getVideoBitrate() {
        return mediaInfo != null ? mediaInfo.videoBitrate : 0;
    }

    public float getFrameRate() {
        return mediaInfo != null ? mediaInfo.frameRate : 0;
    }

    /**
     * Only urls.get(0) is probed, so an empty list throws on the worker thread and neither
     * listener is called; the other files are never opened, and the two pins never carry a frame.
     */
    public void start(final List<String> urls) {
        AVDemuxerCapture.startThread(new Runnable() {
            @Override
            public void run() {
                MediaInfo info = AVDemuxerCapture.probe(urls.get(0));
                if (info == null) {
                    if (errorListener != null) {
                        errorListener.onError(AVDemuxerMultiCapture.this, -1001, 0);
                    }
                    return;
                }
                mediaInfo = info;
                started = true;
                OnInfoListener listener = infoListener;
                if (listener != null) {
                    listener.onInfo(AVDemuxerMultiCapture.this, 2, 0);
                    listener.onInfo(AVDemuxerMultiCapture.this, 0, 0);
                }
            }
        });
    }

    public void stop() {
        if (started) {
            started = false;
            OnInfoListener listener = infoListener;
            if (listener != null) {
                listener.onInfo(this, 1, 0);
            }
        }
    }

    public void release() {
        stop();
        videoSrcPin.disconnect(true);
        audioSrcPin.disconnect(true);
    }
}
