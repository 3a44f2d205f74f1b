// Stand-in for the Kingsoft streamer SDK's file muxer (no registry serves it; it is native code).
// It drops its output settings and writes nothing; when every connected input has ended it reports
// stopped (info 4).
package com.ksyun.media.streamer.publisher;

import com.ksyun.media.streamer.framework.AVFrameBase;
import com.ksyun.media.streamer.framework.AudioPacket;
import com.ksyun.media.streamer.framework.ImgPacket;
import com.ksyun.media.streamer.framework.SinkPin;

/**
 * Each sink marks itself ended on its first packet with flag bit 4 set; stopped goes out once both
 * sides are ended, unconnected or excluded by the audio-only or video-only setting, and setUrl
 * clears the marks.
 */
public class FilePublisher extends Publisher {
    private static final int INFO_STOPPED = 4;

    private PubListener listener;
    private boolean videoOnly;
    private boolean audioOnly;
    private final EndingSink<AudioPacket> audioSink = new EndingSink<>();
    private final EndingSink<ImgPacket> videoSink = new EndingSink<>();

    public void setPubListener(PubListener listener) {
        this.listener = listener;
    }

    public SinkPin<AudioPacket> getAudioSink() {
        return audioSink;
    }

    public SinkPin<ImgPacket> getVideoSink() {
        return videoSink;
    }

    public void setUrl(String url) {
        audioSink.ended = false;
        videoSink.ended = false;
    }

    public void setFramerate(float framerate) {
    }

    public void setAudioBitrate(int bitrate) {
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void setBlockingMode(boolean blocking) {
    }

    public void setAutoWork(boolean autoWork) {
    }

    public void setEnableMp4FastStart(boolean enable) {
    }

    public void setVideoOnly(boolean videoOnly) {
        this.videoOnly = videoOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void release() {
        listener = null;
    }

    private synchronized void onInputEnded() {
        boolean audioDone = audioSink.ended || !audioSink.isConnected() || videoOnly;
        boolean videoDone = videoSink.ended || !videoSink.isConnected() || audioOnly;
        if (audioDone && videoDone && listener != null) {
            listener.onInfo(INFO_STOPPED, 0);
        }
    }

    private class EndingSink<T extends AVFrameBase> extends SinkPin<T> {
        volatile boolean ended;

        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(T packet) {
            if ((packet.flags & 4) != 0 && !ended) {
                ended = true;
                onInputEnded();
            }
        }
    }
}
