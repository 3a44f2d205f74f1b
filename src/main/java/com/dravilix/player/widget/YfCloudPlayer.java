package com.dravilix.player.widget;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dravilix.player.core.YfNativePlayer;
import com.dravilix.player.utils.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Platform-independent interface for playback of media files
 */
public interface YfCloudPlayer {
    String TAG = "YfCloudPlayer";
    /**
     * Decode modes used by Factory.createPlayer and YfGifMaker; MODE_SOFT takes the screenshot
     * callback path for GIF capture.
     */
    int MODE_HARD = 0;
    int MODE_SOFT = 1;
    // 错误码 开始
    int ERROR_CODE_UNKNOWN = 1;
    int ERROR_CODE_SERVER_DIED = 100;
    int ERROR_CODE_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    /**
     * Negative codes sit apart from the positive ones; a handler should match on exact values, not
     * on sign.
     */
    int ERROR_CODE_IO = -1004;
    int ERROR_CODE_MALFORMED = -1007;
    int ERROR_CODE_UNSUPPORTED = -1010;
    int ERROR_CODE_TIMED_OUT = -110;
    int ERROR_CODE_AUTH_FAILED = -10086;
    // 错误码 结束

    // info码
    int INFO_CODE_UNKNOWN = 1;
    int INFO_CODE_STARTED_AS_NEXT = 2;
    int INFO_CODE_VIDEO_RENDERING_START = 3;
    int INFO_CODE_VIDEO_TRACK_LAGGING = 700;
    int INFO_CODE_BUFFERING_START = 701;
    int INFO_CODE_BUFFERING_END = 702;
    int INFO_CODE_NETWORK_BANDWIDTH = 703;
    int INFO_CODE_BAD_INTERLEAVING = 800;
    int INFO_CODE_NOT_SEEKABLE = 801;
    int INFO_CODE_METADATA_UPDATE = 802;
    int INFO_CODE_TIMED_TEXT_ERROR = 900;
    int INFO_CODE_UNSUPPORTED_SUBTITLE = 901;
    int INFO_CODE_SUBTITLE_TIMED_OUT = 902;
    int INFO_CODE_REAL_IP = 911;
    /**
     * Frame request codes go with setFrameRequestMode and the FRAME_REQUEST_* modes below.
     */
    int INFO_CODE_FRAME_REQUEST = 11000;
    int INFO_CODE_VIDEO_ROTATION_CHANGED = 10001;
    int INFO_CODE_AUDIO_RENDERING_START = 10002;
    int INFO_CODE_UDP = 10003;

    // frame request mode
    int FRAME_REQUEST_FRAME_NORMAL = 0;
    int FRAME_REQUEST_I_FRAME_ONLY = 1;
    int FRAME_REQUEST_AUDIO_ONLY = 2;

    /**
     * Returns frame timestamp
     *
     * @return frame timestamp in milliseconds
     */
    long getFrameTimestamp();

    /**
     * Returns audio data timestamp
     *
     * @return audio timestamp in milliseconds
     */
    long getAudioFrameTimestamp();

    /**
     * Enables or disables audio playback
     *
     * @param on <code>true</code> for audio playback enabled
     */
    void enableAudio(boolean on);

    /**
     * preparing the player
     *
     * @throws IllegalStateException
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * Starts or resumes playback.
     *
     * @throws IllegalStateException
     */
    void start() throws IllegalStateException;

    /**
     * Stops playback after playback has been stopped or paused.
     *
     * @throws IllegalStateException
     */
    void stop() throws IllegalStateException;

    /**
     * Pauses playback. Call start() to resume.
     *
     * @throws IllegalStateException
     */
    void pause() throws IllegalStateException;

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    long getCurrentPosition();

    /**
     * start render data
     */
    void continueRender(SurfaceHolder sh);


    /**
     * Returns whether rendering can be continued
     */
    boolean canContinueRender();

    /**
     * stop render data
     */
    void stopRender();

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    long getDuration();


    /**
     * Seek to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized or has been released.
     */
    void seekTo(long msec) throws IllegalStateException;


    /**
     * Releases resources associated with this player.
     */
    void release();

    /**
     * 设置播放速率
     */
    void setSpeed(float speed);

    /**
     * Sets the data source.
     *
     * @param path   the path of the file, or the http URI
     * @throws IllegalStateException if it is called in an invalid state
     */
    void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    String getDataSource();

    /**
     * set snapshot call back
     */
    void setOnCurrentFrameDecodedCallback(OnCurrentFrameDecodedCallback listener);

    /**
     * get snapshot
     */
    void getScreenshot(OnCurrentFrameDecodedCallback listener);

    /**
     * Receives one decoded frame as packed int pixels with its width and height; YfGifMaker builds
     * an RGB_565 Bitmap from these three values.
     */
    interface OnCurrentFrameDecodedCallback {
        /**
         * decoded frame pixels of the current video frame
         * */
        void onCurrentFrameDecoded(YfCloudPlayer player, int[] bytes, int width, int height);
    }

    /**
     * Gets the current buffering position of the media being played.
     *
     * @return the current buffering position in milliseconds
     */
    long getVideoCachedDuration();

    /**
     * Gets the current cache size in bytes.
     *
     * @return the current cache size, in bytes
     */
    long getVideoCachedBytes();

    long getAudioCachedDuration();

    long getAudioCachedBytes();

    /**
     * Hands a following player its path and a controller able to detach the current surface.
     */
    void setNextPlayer(YfCloudPlayer player, String path, SurfaceViewController surfaceViewController);

    /**
     * Register a callback to be invoked when a media source
     * has been parsed
     *
     * @param listener the callback that will be run
     */
    void setOnPreparedListener(OnPreparedListener listener);

    /**
     * Register a callback to be invoked when the media source exception occurs
     *
     * @param listener the callback that will be run
     */
    void setOnErrorListener(OnErrorListener listener);

    /**
     * Register a callback to be invoked when the media source information
     *
     * @param listener the callback that will be run
     */
    void setOnInfoListener(OnInfoListener listener);


    /**
     * Register a callback to be invoked when the end of a media source
     * has been reached during playback.
     *
     * @param listener the callback that will be run
     */
    void setOnCompletionListener(OnCompletionListener listener);

    /**
     * Register a callback to be invoked when the status of a network
     * stream's buffer has changed.
     *
     * @param listener the callback that will be run.
     */
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener the callback that will be run
     */
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    /**
     * Register a callback to be invoked when the video size has changed.
     *
     * @param listener the callback that will be run
     */
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * Sets the {@link SurfaceHolder} to use for displaying the video
     * portion of the media.
     * <p/>
     * Either a surface holder or surface must be set if a display or video sink
     * is needed.  Not calling this method or {@link #setSurface(Surface)}
     * when playing back a video will result in only the audio track being played.
     * A null surface holder or surface will result in only the audio track being
     * played.
     *
     * @param sh the SurfaceHolder to use for video display
     */
    void setDisplay(SurfaceHolder sh);


    /**
     * Sets the {@link Surface} to be used as the sink for the video portion of
     * the media.
     * <p/>
     * Either a surface holder or surface must be set if a display or video sink
     * is needed.  Not calling this method or {@link #setDisplay(SurfaceHolder)}
     * when playing back a video will result in only the audio track being played.
     * A null surface holder or surface will result in only the audio track being
     * played.
     *
     * @param surface The {@link Surface} to be used for the video portion of the
     */
    void setSurface(Surface surface);

    /**
     * Sets the player to be looping or non-looping until the player is released or this function is called by setting looping to false.
     *
     * @param startSeconds the start position to play
     * @param endSeconds   the end position to play
     * @param loopCount    the count of the loops
     */
    void setVideoRepeat(double startSeconds, double endSeconds, int loopCount);

    /**
     * Sets the speed and range to play
     */
    void setVideoSpeed(double videoSpeed, double videoStartPos, double videoEndPos);

    /**
     * reset the speed to 1
     */
    void resetVideoSpeed();

    /*
     * Sets the volume
     */
    void setVolume(float leftVolume,  float rightVolume);

    /*
     *Returns the index of the audio session attached to the media player.
     */
    int getAudioSessionId();

    /**
     * Gets the current video output FPS.
     *
     * @return the current video output FPS
     */
    float getVideoOutputFramesPerSecond();

    /**
     * Returns the drop frame rate
     */
    float getDropFrameRate();

    /**
     * Keeps the screen on while playing
     *
     * @param display whether to keep the screen on
     */
    void setScreenOnWhilePlaying(boolean display);

    /*
     *    set the hwDecoder status
     */
    void setHardwareDecoder(boolean decoder);

    /**
     * set buffer state status
     *
     * @param on
     */
    void enableBufferState(boolean on);

    /*
     *    set the bufferingOnPrepared status
     */
    void setBuffingOnPrepared();

    /**
     * Takes no arguments; frame delivery goes through the callbacks set elsewhere.
     */
    void setFrameCallback();

    interface OnPreparedListener {
        void onPrepared(YfCloudPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(YfCloudPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(YfCloudPlayer player);
    }

    interface OnInfoListener {
        boolean onInfo(YfCloudPlayer player, int what, int arg1);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(YfCloudPlayer player, int percent);
    }

    interface OnErrorListener {
        boolean onError(YfCloudPlayer player, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        /**
         * Called to notify the client of video size changes
         *
         * @param width       the width of the video
         * @param height      the height of the video
         * @param sarNum      the numerator component of the video sample aspect ratio
         * @param sarDen      the denominator component of the video sample aspect ratio
         */
        void onVideoSizeChanged(YfCloudPlayer player, int width, int height, int sarNum, int sarDen);
    }

    interface OnNetworkStateListener {
        /**
         * Both methods return a boolean result to the caller, as onInfo and onError do.
         */
        boolean onNetworkSmooth(YfCloudPlayer player, int switchIp);
        boolean onNetworkCongestion(YfCloudPlayer player, int serverPriorityIP);
    }

    /*
     *Sets audiotrack stream type
     */
    void setAudioTrackStreamType(int streamType);

    /*
     *Sets selected audio stream.Default is the first audio stream
     *Note: Audio mixing ignores this property.
     */
    void selectAudio(int index);

    /*
    *Sets max buffer size
    */
    void setBufferSize(int bufferSizeInBytes);

    /*
    *Sets audio gain
    */
    void setAudioGain(float gainNumber);

    /*
    *Enable or disable video smoothing
    */
    @Deprecated
    void enableVideoSmoothing(boolean smoothing);

    /*
    *Set http time out
    */
    void setHTTPTimeOutUs(int timeout);

    /*
    *Enable or disable HTTP DNS
    */
    void enableHttpDNS(boolean use);

    /**
     * Enable or disable UDP
     */
    void enableUDP(boolean flag);

    /*
    *Set buffer time in millisecond
    */
    void setBufferSizeByMs(int bufferTimeMs);

    /**
     * Takes no arguments; decoded audio is delivered through OnNativeAudioDataDecoded.
     */
    void setPCMCallback();

    void setOnNativeAudioDecodedListener(OnNativeAudioDataDecoded listener);

    void setOnNativeVideoDecodedListener(OnNativeVideoDataDecoded listener);


    /*
    *Get audio buffer size before audiounit
    */
    long getAudioBufferSize();

    /*
    *Get audio pcm data
    */
    ByteBuffer getPcmData();


    interface OnNativeAudioDataDecoded {
        void onAudioDataDecoded(YfCloudPlayer player, byte[] data, int sampleRate,  long pts);
    }

    // 自定义函数
    interface MyAVIOListener {
        int onVideoFrameWanted(ByteBuffer frameBuffer, int frameSize);
        int onAudioFrameWanted(int frameSize);
    }

    /*
     *custom read data
     */
    void initMyAVIO(ByteBuffer playerBuffer, MyAVIOListener listener);

    // 自定义函数
    interface OnUdpInfoListener {
        void onUdpInfo(String value);
    }

    void addHeader(HashMap<String, String> headers);

    interface OnNativeVideoDataDecoded {
        void onVideoDataDecoded(YfCloudPlayer player, byte[] data, int size,  int codecID, long pts);
    }

    void prepareJustForBuffering() throws IllegalStateException;

    /**
     * Returns the width of the video.
     *
     * @return the width of the video
     */
    int getVideoWidth();

    /**
     * Sets the frame request mode
     *
     * @param flag the frame request mode
     */
    void setFrameRequestMode(int flag);

    /**
     * Returns the height of the video.
     *
     * @return the height of the video
     */
    int getVideoHeight();

    /**
     * Gets the sar numerator of the media being played.
     *
     * @return the current sar numerator.
     */
    int getVideoSarNum();

    /**
     * Gets the sar denominator of the media being played.
     *
     * @return the current sar denominator.
     */
    int getVideoSarDen();

    /**
     * Fail passes a reason text and success passes the full path of the written .gif file.
     */
    interface OnGenerateGifListener {
        void onGenerateGifFail(String reason);

        void onGenerateGifSuccess(String path);
    }

    interface OnCaptureResultListener {
        void onCaptureResult(String path);
    }


    /**
     * Sets the delay time.
     *
     * @param delayMs   delay timeMs
     * @param flagType  flag to indicate  what  delay type
     */
    void setDelayTimeMs(int delayMs,int flagType);

    MediaInfo getMediaInfo();
    boolean isPlaying();

    void reset();

    void setOnUdpInfoListener(OnUdpInfoListener listener);

    @Deprecated
    boolean isPlayable();

    public int getFrameRequestMode();


    /**
     * control player
     */
    public interface SurfaceViewController {
        public void dettachSurfaceForcedly();
    }


    /**
     * Every player made here is a YfNativePlayer; the decoder value is passed through unchanged,
     * as MODE_HARD or MODE_SOFT.
     */
    public static class Factory {
        public static com.dravilix.player.widget.YfCloudPlayer createPlayer(Context appContext, int decoder) {
            Log.d(TAG, "createPlayer:" + decoder);
            return new YfNativePlayer(appContext,decoder);
        }
    }
}
