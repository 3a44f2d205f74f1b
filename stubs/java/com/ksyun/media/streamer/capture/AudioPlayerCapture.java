// Stand-in for the Kingsoft streamer SDK's background music source (no registry serves it). It
// drives a KSYMediaPlayer stand-in and keeps its range and volume; no sound is decoded, so no
// frames leave its pin.
package com.ksyun.media.streamer.capture;

import android.content.Context;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SrcPin;

public class AudioPlayerCapture {
    public static class PlayRanges {
        public long startTime;
        public long endTime;
    }

    public SrcPin<AudioBufFrame> mSrcPin = new SrcPin<>();
    private final KSYMediaPlayer mediaPlayer;
    private PlayRanges playRanges;
    private String url;
    private float volume = 1.0f;

    public AudioPlayerCapture(Context context) {
        mediaPlayer = new KSYMediaPlayer.Builder(context).build();
    }

    public KSYMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void start(String url, boolean looping) {
        this.url = url;
        mediaPlayer.reset();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
    }

    public void restart() {
        mediaPlayer.seekTo(playRanges != null ? playRanges.startTime : 0);
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void resume() {
        if (url != null) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public void release() {
        mediaPlayer.release();
        mSrcPin.disconnect(true);
    }

    public void setPlayableRanges(long start, long end) {
        if (playRanges == null) {
            playRanges = new PlayRanges();
        }
        playRanges.startTime = start;
        playRanges.endTime = end;
        mediaPlayer.setPlayableRanges(start, end);
    }

    public PlayRanges getPlayableRanges() {
        return playRanges;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }

    public float getVolume() {
        return volume;
    }

    public long getFileDuration() {
        return mediaPlayer.getDuration();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }
}
