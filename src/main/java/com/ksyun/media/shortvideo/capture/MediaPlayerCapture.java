package com.ksyun.media.shortvideo.capture;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.ConditionVariable;
import android.util.Log;
import android.view.Surface;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.shortvideo.kit.PtsPair;
import com.ksyun.media.streamer.capture.ImgTexSrcPin;
import com.ksyun.media.streamer.framework.AVConst;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.gles.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MediaPlayerCapture implements SurfaceTexture.OnFrameAvailableListener {

    private static String TAG = "MediaPlayerCapture";
    private static final boolean DEBUG = false;

    /**
     * Longest time in ms that one stream blocks on syncCondition while waiting for the other to
     * catch up.
     */
    private static final int DEFAULT_TIMEOUT_MS = 500;
    private Context context;
    private KSYMediaPlayer mediaPlayer;
    private String dataSource;
    /**
     * Holds playableStart and playableEnd as a pair for getPlayableRange. It stays null until
     * setPlayableRange is first called.
     */
    private PtsPair playableRange;

    public SrcPin<ImgBufFrame> rawVideoOutput;
    public SrcPin<AudioBufFrame> audioOutput;
    public SrcPin<ImgTexFrame> textureOutput;
    /**
     * Receives raw video through updateYUVFrame and also receives the end-of-stream texture frame.
     * It is built in sync mode.
     */
    public ImgTexSrcPin textureSourcePin;

    private GLRender glRender;
    private int oesTextureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private ImgTexFormat texFormat;
    private ImgBufFormat videoBufFormat;
    private ImgBufFormat rawVideoFormat;
    /**
     * The most recent texture frame sent, kept so that repeatLastFrame can send it again.
     */
    private ImgTexFrame lastFrame;
    private AudioBufFormat audioFormat;
    /**
     * Direct buffers reused across callbacks. Each is replaced only when an incoming frame is
     * larger than its capacity.
     */
    private ByteBuffer videoBuffer;
    private ByteBuffer audioBuffer;

    /**
     * Latest video and audio timestamps in ms. They are compared under syncCondition to hold back
     * whichever stream runs ahead.
     */
    private long videoPts;
    private long audioPts;
    private VideoPtsListener ptsListener;
    private boolean syncDisabled = false;

    /**
     * The leading stream closes and waits on this. It is opened by the stream that catches up, and
     * by stop and sendEndOfStream, so that a blocked callback is woken.
     */
    private final ConditionVariable syncCondition = new ConditionVariable();

    /**
     * Set once initSurface has run. onDrawFrame checks it to create the surface when onReady has
     * not done so.
     */
    private volatile boolean textureReady = false;
    /**
     * Starts true. start sets it false; stop, a failed prepare and a non-looping completion with
     * stopOnComplete set it true. While it is true the callbacks drop their data.
     */
    private volatile boolean stopped = true;
    private boolean fastPlay = false;
    private int playerMute = 0;
    private boolean looping = false;
    private boolean muted = false;
    private boolean reloadOnComplete = true;
    private float volume = 1.0f;

    /**
     * Timestamp in ms taken from the first frame or audio buffer of a source. Long.MIN_VALUE means
     * it has not been taken yet.
     */
    private long basePts = Long.MIN_VALUE;
    /**
     * Starts at Long.MIN_VALUE, so the range check in start and the restarts fails until
     * setPlayableRange supplies a non-negative start.
     */
    private long playableStart = basePts;
    private long playableEnd = 0;
    private float playSpeed = 1.0f;
    /**
     * Updated only by the raw video path, as basePts plus the frame pts.
     */
    private long currentPts = 0;

    private boolean stopOnComplete = true;
    private boolean useTexture = true;
    /**
     * Degrees reported by info code 10001. It is reset to 0 by start and switchSource.
     */
    private int rotation;

    public KSYMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setPtsListener(VideoPtsListener ptsListener) {
        this.ptsListener = ptsListener;
    }

    public void setSyncDisabled(boolean syncDisabled) {
        this.syncDisabled = syncDisabled;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setSpeed(float speed) {
        playSpeed = speed;
    }

    public float getSpeed() {
        return playSpeed;
    }

    public void setFastPlay(boolean fastPlay) {
        this.fastPlay = fastPlay;
    }

    public void setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
    }

    public void setMute(int playerMute) {
        this.playerMute = playerMute;
    }

    /**
     * Stores the range and, when a player already exists, applies it at once without a validity
     * check. start, switchSource and restartPlayer reapply it only when start >= 0 and end >
     * start.
     */
    public void setPlayableRange(long start, long end) {
        playableStart = start;
        playableEnd = end;

        if (playableRange == null) {
            playableRange = new PtsPair();
        }
        playableRange.ptsFirst = playableStart;
        playableRange.ptsSecond = playableEnd;

        if (mediaPlayer != null) {
            mediaPlayer.setPlayableRanges(playableRange.ptsFirst, playableRange.ptsSecond);
        }
    }

    public PtsPair getPlayableRange() {
        return playableRange;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Muting sets the player volume to 0 but keeps volume, so unmuting restores the last value
     * given to setVolume.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            if (muted) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(volume, volume);
            }
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setStopOnComplete(boolean stopOnComplete) {
        this.stopOnComplete = stopOnComplete;
    }

    public void setReloadOnComplete(boolean reloadOnComplete) {
        this.reloadOnComplete = reloadOnComplete;
    }

    public boolean getReloadOnComplete() {
        return reloadOnComplete;
    }

    public long getCurrentPts() {
        return currentPts;
    }

    public interface VideoPtsListener {
        void onVideoPtsChanged(long pts);
    }

    /**
     * Registers the render listener so that initSurface runs on the GL thread. Without a GLRender
     * no OES texture or surface is created.
     */
    public MediaPlayerCapture(Context context, GLRender glRender) {
        this.context = context;
        this.glRender = glRender;
        audioOutput = new SrcPin<>();
        rawVideoOutput = new SrcPin<>();
        textureSourcePin = new ImgTexSrcPin(glRender);
        textureSourcePin.setUseSyncMode(true);
        textureOutput = new SrcPin<>();

        oesTextureId = -1;
        if (null != this.glRender) {
            this.glRender.addListener(renderListener);
        }
    }

    private KSYMediaPlayer ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new KSYMediaPlayer.Builder(context).build();
        }
        return mediaPlayer;
    }

    /**
     * Clears the audio format and basePts, configures the reused player and requests async
     * preparation. Playback begins in internalPreparedListener, not here.
     */
    public void start(String dataSource) {
        Log.d(TAG, "start " + dataSource);
        this.dataSource = dataSource;
        audioFormat = null;
        basePts = Long.MIN_VALUE;
        ensurePlayer();

        mediaPlayer.reset();
        mediaPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        setMuted(muted);
        mediaPlayer.setSpeed(playSpeed);

        // setup all the listeners first
        mediaPlayer.shouldAutoPlay(false);
        // Looping in the player stays off; this class loops by calling restartPlayer on
        // completion.
        mediaPlayer.setLooping(false);
        mediaPlayer.enableFastPlayMode(fastPlay);
        mediaPlayer.setPlayerMute(playerMute);
        mediaPlayer.setBufferTimeMax(1.0f);
        // The range is applied only when it is valid, for example start 1000 and end 5000. The
        // default start, Long.MIN_VALUE, skips it.
        if (playableStart >= 0 && playableEnd > playableStart) {
            mediaPlayer.setPlayableRanges(playableStart, playableEnd);
        }
        mediaPlayer.setOnAudioPCMAvailableListener(audioPcmListener);
        // Raw frames are requested only when texture mode is off; in texture mode video arrives
        // through the surface.
        if (!useTexture) {
            mediaPlayer.setVideoRawDataListener(videoRawListener);
        }

        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnInfoListener(internalInfoListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
        // stopped turns false before prepare is requested; a failed prepare sets it back.
        stopped = false;
        prepareSource(dataSource);
        rotation = 0;
    }

    public String getSource() {
        return dataSource;
    }

    /**
     * Does nothing before start has created the player. Unlike start, it drops the raw video
     * buffer and its format and resets textureSourcePin, so the next onPrepared rebuilds
     * videoBufFormat from the new size.
     */
    public void switchSource(String dataSource) {
        if (mediaPlayer != null) {
            this.dataSource = dataSource;
            mediaPlayer.stop();
            mediaPlayer.reset();
            if (videoBuffer != null) {
                videoBuffer.clear();
                videoBuffer = null;
            }
            videoBufFormat = null;

            textureSourcePin.reset();
            mediaPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
            setMuted(muted);
            mediaPlayer.setSpeed(playSpeed);

            // setup all the listeners first
            mediaPlayer.shouldAutoPlay(false);
            mediaPlayer.setLooping(false);
            mediaPlayer.enableFastPlayMode(fastPlay);
            mediaPlayer.setPlayerMute(playerMute);
            mediaPlayer.setBufferTimeMax(1.0f);
            if (playableStart >= 0 && playableEnd > playableStart) {
                mediaPlayer.setPlayableRanges(playableStart, playableEnd);
            }
            mediaPlayer.setOnAudioPCMAvailableListener(audioPcmListener);
            if (!useTexture) {
                mediaPlayer.setVideoRawDataListener(videoRawListener);
            }

            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            prepareSource(dataSource);

            // Timing, rotation and the audio format are cleared so that the new source takes its
            // own base timestamp and audio format from its first callbacks.
            basePts = Long.MIN_VALUE;
            rotation = 0;
            audioFormat = null;
        }
    }

    /**
     * Opens syncCondition first so that a callback blocked in the sync wait wakes up. It then
     * detaches the video and audio listeners, stops the player and emits end-of-stream on each
     * output that has a format.
     */
    public void stop() {
        if (mediaPlayer != null) {
            Log.d(TAG, "stop called");
            syncCondition.open();

            if (surface != null) {
                mediaPlayer.setSurface(null);
            }
            mediaPlayer.setVideoRawDataListener(null);
            mediaPlayer.setOnVideoTextureListener(null);
            mediaPlayer.setOnAudioPCMAvailableListener(null);
            mediaPlayer.stop();
            sendEndOfStream();
            stopped = true;
        }
    }

    /**
     * Prepares the same dataSource again with the current settings; on completion it is called
     * when looping and reloadOnComplete are both set. Unlike start, it keeps basePts, rotation and
     * audioFormat.
     */
    public void restartPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();

            // setup all the listeners first
            mediaPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
            setMuted(muted);
            mediaPlayer.setSpeed(playSpeed);

            mediaPlayer.shouldAutoPlay(false);
            mediaPlayer.setLooping(false);
            mediaPlayer.enableFastPlayMode(fastPlay);
            mediaPlayer.setPlayerMute(playerMute);
            mediaPlayer.setBufferTimeMax(1.0f);
            if (playableStart >= 0 && playableEnd > playableStart) {
                mediaPlayer.setPlayableRanges(playableStart, playableEnd);
            }
            mediaPlayer.setOnAudioPCMAvailableListener(audioPcmListener);
            if (!useTexture) {
                mediaPlayer.setVideoRawDataListener(videoRawListener);
            }
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            prepareSource(dataSource);
        }
    }

    /**
     * Disconnects every pin before the pin and the player are released, then unregisters the
     * render listener. GL objects are freed in onReleased, not here.
     */
    public void release() {
        audioOutput.disconnect(true);
        rawVideoOutput.disconnect(true);
        textureSourcePin.disconnect(true);
        textureOutput.disconnect(true);

        if (textureSourcePin != null) {
            textureSourcePin.release();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (glRender != null) {
            glRender.removeListener(renderListener);
        }
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Each end-of-stream frame carries flag 4 and no data. A stream whose format was never set
     * gets no such frame. The texture end-of-stream frame becomes lastFrame, so a later
     * repeatLastFrame resends it.
     */
    private void sendEndOfStream() {
        syncCondition.open();
        if (rawVideoFormat != null) {
            ImgBufFrame outBuf = new ImgBufFrame(rawVideoFormat, (ByteBuffer) null, 0);
            outBuf.flags |= 4; // end of stream
            rawVideoOutput.onFrameAvailable(outBuf);
        }
        if (null != texFormat) {
            ImgTexFrame outFrame = new ImgTexFrame(texFormat,
                    -1, null, 0);
            outFrame.flags |= 4; // end of stream
            textureOutput.onFrameAvailable(outFrame);
            textureSourcePin.onFrameAvailable(outFrame);
            lastFrame = outFrame;
        }
        if (audioFormat != null) {
            AudioBufFrame outBuf = new AudioBufFrame(audioFormat,
                    (ByteBuffer) null, 0);
            outBuf.flags |= 4; // end of stream
            audioOutput.onFrameAvailable(outBuf);
        }
    }

    /**
     * Runs on the GL thread from the render listener. Each call creates a new OES texture and
     * replaces the SurfaceTexture and Surface. When playback is already running it sets the buffer
     * size here, because onPrepared only does that when a surfaceTexture exists.
     */
    private void initSurface() {
        textureReady = true;
        oesTextureId = GlUtil.createOESTextureObject();
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (surface != null) {
            surface.release();
        }

        if (useTexture) {
            surfaceTexture = new SurfaceTexture(oesTextureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            surface = new Surface(surfaceTexture);

            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
                if (mediaPlayer.isPlaying()) {
                    int width = mediaPlayer.getVideoWidth();
                    int height = mediaPlayer.getVideoHeight();
                    Log.d(TAG, "onReady " + width + "x" + height);
                    surfaceTexture.setDefaultBufferSize(width, height);
                }
            }
        }
    }

    public GLRender.GLRenderListener renderListener = new GLRender.GLRenderListener() {
        @Override
        public void onReady() {
            initSurface();
        }

        @Override
        public void onDrawFrame() {
            // Builds the surface on the first draw when onReady has not already done so.
            if (!textureReady) {
                initSurface();
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {

        }

        // Detaches the surface from the player before releasing it. It then deletes the OES
        // texture and sets the id to -1 so that it is not deleted a second time.
        @Override
        public void onReleased() {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }

            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }

            if (surface != null) {
                surface.release();
                surface = null;
            }

            if (oesTextureId != -1) {
                int[] textures = new int[1];
                textures[0] = oesTextureId;
                GLES20.glDeleteTextures(1, textures, 0);
            }
            oesTextureId = -1;
        }
    };

    /**
     * Called for each decoded frame in texture mode. It turns the SurfaceTexture timestamp from ns
     * into ms relative to basePts; when the first frame sets basePts, timestamps of 5,000,000,000
     * and 5,040,000,000 ns give pts 0 and 40. It may block on syncCondition, and then queues the
     * texture update and the frame send onto the GL thread.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // pts update
        if (basePts == Long.MIN_VALUE) {
            basePts = surfaceTexture.getTimestamp() / 1000 / 1000;
        }
        long pts = surfaceTexture.getTimestamp() / 1000 / 1000 - basePts;
        // wait for audio if video runs too far ahead
        synchronized (syncCondition) {
            if (!syncDisabled) {
                videoPts = pts;
                // Waits only when both pts are positive and video leads audio by more than
                // avMaxDiffMs. For example, audio at 1000, video at 1600 and a limit of 533 give a
                // lead of 600, so video waits.
                if (audioPts > 0 && pts > 0
                        && (pts - audioPts) > avMaxDiffMs
                        && !stopped) {
                    syncCondition.close();
                    syncCondition.block(DEFAULT_TIMEOUT_MS);
                }
                // Once video is no longer ahead of audio, opens the condition to release an audio
                // callback that is waiting on video.
                if ((audioPts - videoPts) <= 0) {
                    syncCondition.open();
                }
            }
        }
        // Checked again because stop may have run during the wait.
        if (stopped) {
            return;
        }

        // update the texture on the GL thread
        glRender.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (glRender != null) {
                    glRender.requestRender();
                }
                try {
                    // Takes the newest image into the OES texture. A failure skips this frame
                    // without emitting anything.
                    MediaPlayerCapture.this.surfaceTexture.updateTexImage();
                } catch (Exception eUpdate) {
                    Log.e(TAG, "updateTexImage failed, ignore");
                    return;
                }
                // Read after updateTexImage so that the matrix matches the image just taken.
                float[] stMatrix = new float[16];
                MediaPlayerCapture.this.surfaceTexture.getTransformMatrix(stMatrix);
                ImgTexFrame outFrame = new ImgTexFrame(texFormat,
                        oesTextureId, stMatrix, pts);
                try {
                    textureOutput.onFrameAvailable(outFrame);
                    lastFrame = outFrame;
                    if (ptsListener != null) {
                        ptsListener.onVideoPtsChanged(pts);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Draw player frame failed, ignore");
                    return;
                }
            }
        });
    }

    /**
     * Resends lastFrame on the GL thread. Before any texture frame exists, it asks
     * textureSourcePin to repeat its own frame instead.
     */
    public void repeatLastFrame() {
        // resend the last frame on the GL thread
        glRender.queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    if (lastFrame != null) {
                        textureOutput.onFrameAvailable(lastFrame);
                    } else {
                        textureSourcePin.repeatFrame();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Draw player frame failed, ignore");
                    return;
                }
            }
        });
    }

    private static final String ASSETS_PREFIX = "assets://";

    private void prepareSource(String dataSource) {
        try {
            if (dataSource.startsWith(ASSETS_PREFIX) &&
                    context != null) {
                String assetName = dataSource.substring(ASSETS_PREFIX.length());
                AssetFileDescriptor afd =
                        context.getAssets().openFd(assetName);
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } else {
                mediaPlayer.setDataSource(dataSource);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopped = true;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Lead in ms that one stream may have over the other before it waits. onPrepared computes it
     * again for each source.
     */
    private long avMaxDiffMs = 500;

    private IMediaPlayer.OnErrorListener errorListener;
    /**
     * Forwards errors to the listener set by setOnErrorListener, if there is one, and always
     * returns false.
     */
    private IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (errorListener != null) {
                errorListener.onError(mp, what, extra);
            }
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // video rotation changed
            if (what == 10001) {
                // extra is the rotation in degrees. It later swaps the texture size and sets the
                // orientation of raw frames.
                rotation = extra;
            }
            if (infoListener != null) {
                infoListener.onInfo(mp, what, extra);
            }
            return false;
        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // The limit is 500 ms plus one frame duration. For example, 30000/1001 fps gives 500 +
            // 33 = 533 ms, and a missing or zero fps leaves it at 500.
            avMaxDiffMs = 500;
            KSYMediaMeta meta = mediaPlayer.getMediaInfo().mMeta;
            if (null != meta.mVideoStream) {
                int fpsDen = meta.mVideoStream.getInt("fps_den", 0);
                int fpsNum = meta.mVideoStream.getInt("fps_num", 0);
                float videoFps = 0;
                if (0 != fpsDen && 0 != fpsNum) {
                    videoFps = (float) fpsNum / (float) fpsDen;
                }
                if (videoFps > 0) {
                    avMaxDiffMs = 500 + (long) (1000 / videoFps);
                }
            }
            Log.d(TAG, "AVMaxDiff=" + avMaxDiffMs);

            int width = mediaPlayer.getVideoWidth();
            int height = mediaPlayer.getVideoHeight();
            Log.d(TAG, "video prepared, " + width + "x" + height +
                    " rotation: " + rotation);
            // Sizes the surface's buffers to the video and attaches this object as the frame
            // listener.
            if (surfaceTexture != null && useTexture) {
                surfaceTexture.setDefaultBufferSize(width, height);
                surfaceTexture.setOnFrameAvailableListener(MediaPlayerCapture.this);
            }
            // Built once per source, since switchSource clears it. The stride is width * 4 bytes,
            // so a width of 1280 gives 5120. Its width and height are what updateYUVFrame
            // receives.
            if (videoBufFormat == null) {
                int stride = width * 4; // 4 bytes per pixel
                int[] strides = new int[]{stride};
                videoBufFormat = new ImgBufFormat(5,
                        width, height, 0, strides);
            }

            if (glRender != null) {
                // At 90 or 270 degrees the texture size swaps, so 1920x1080 becomes 1080x1920.
                boolean needSwap = rotation % 180 != 0;
                int textureWidth = needSwap ? height : width;
                int textureHeight = needSwap ? width : height;
                texFormat = new ImgTexFormat(3,
                        textureWidth, textureHeight);
                textureOutput.onFormatChanged(texFormat);
            }
            // Sync timestamps and the raw format are reset per source, so the first callbacks do
            // not wait on stale values.
            videoPts = 0;
            audioPts = 0;
            rawVideoFormat = null;

            // Row width is rounded up to a multiple of 16, and the second plane uses half that
            // width, also rounded up. For 1080x1920 this gives 1088*1920 + 544*1920 = 3,133,440
            // bytes.
            int videoRawWidth = (width + 15) / 16 * 16;
            int imgSizeYv12 = videoRawWidth * height;
            int aLen = (videoRawWidth / 2 + 15) / 16 * 16 * height;
            byte[] yv12Buf = new byte[imgSizeYv12 + aLen];
            Log.d(TAG, "array size: " + yv12Buf.length);
            // The player fills this array, and each raw callback hands it back through
            // addVideoRawBuffer for reuse.
            mediaPlayer.addVideoRawBuffer(yv12Buf);
            mediaPlayer.setSpeed(playSpeed);

            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            // Playback starts only here, after the user callback, because auto-play was turned
            // off.
            mediaPlayer.start();
        }
    };

    // listeners
    private IMediaPlayer.OnCompletionListener completionListener;
    /**
     * Notifies the user first. Without looping, stopOnComplete marks the capture stopped and emits
     * end-of-stream. With looping, reloadOnComplete prepares the same source again. Other
     * combinations leave the player as it is.
     */
    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.d(TAG, "onCompletion");
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
            if (!looping) {
                if (stopOnComplete) {
                    stopped = true;
                    sendEndOfStream();
                }
            } else {
                if (reloadOnComplete) {
                    restartPlayer();
                }
            }
        }
    };

    private KSYMediaPlayer.OnVideoRawDataListener videoRawListener = new KSYMediaPlayer.OnVideoRawDataListener() {
        @Override
        public void onVideoRawDataAvailable(IMediaPlayer iMediaPlayer, byte[] data,
                                            int length, int width, int height, int textureID, long pts) {
            // pts is in ms
            if (data == null || data.length == 0) {
                return;
            }
            if (stopped) {
                return;
            }
            // basePts takes the first pts seen, whether it comes from this callback or from the
            // audio callback.
            if (basePts == Long.MIN_VALUE) {
                basePts = pts;
            }
            if (rawVideoFormat == null) {
                // Created once per source with the current rotation; in the code here it is used
                // only for the end-of-stream frame.
                rawVideoFormat = new ImgBufFormat(5, width, height, rotation);
            }

            // wait for audio if video runs too far ahead
            synchronized (syncCondition) {
                if (!syncDisabled) {
                    videoPts = pts;
                    if (audioPts > 0 && pts > 0
                            && (pts - audioPts) > avMaxDiffMs
                            && !stopped) {
                        syncCondition.close();
                        syncCondition.block(DEFAULT_TIMEOUT_MS);
                    }
                    if ((audioPts - videoPts) <= 0) {
                        syncCondition.open();
                    }
                }
            }
            if (stopped) {
                // The array is still handed back to the player when stopped after the wait.
                mediaPlayer.addVideoRawBuffer(data);
                return;
            }
            // The direct buffer grows only when a frame is larger than it; smaller frames reuse
            // it.
            if (videoBuffer == null || videoBuffer.capacity() < length) {
                videoBuffer = ByteBuffer.allocateDirect(length);
                videoBuffer.order(ByteOrder.nativeOrder());
            }
            videoBuffer.clear();
            videoBuffer.put(data, 0, length);
            videoBuffer.flip();
            // use blocking call
            currentPts = basePts + pts;
            // The rotation is passed as 360 minus it, so 90 becomes 270 and 0 becomes 360.
            textureSourcePin.updateYUVFrame(videoBuffer,
                    null,
                    videoBufFormat.width,
                    videoBufFormat.height,
                    360 - rotation % 360,
                    pts);
            // Safe to hand back now because videoBuffer already holds a copy of data.
            mediaPlayer.addVideoRawBuffer(data);
            if (ptsListener != null) {
                ptsListener.onVideoPtsChanged(pts);
            }
        }
    };

    private KSYMediaPlayer.OnAudioPCMListener audioPcmListener = new KSYMediaPlayer.OnAudioPCMListener() {
        @Override
        public void onAudioPCMAvailable(IMediaPlayer iMediaPlayer, ByteBuffer pcmBuffer,
                                        long pts, int channels, int sampleRate, int sampleFormat) {
            // pts is in ms
            if (pcmBuffer == null) {
                return;
            }
            // skip zero pts when a playable range start is set
            if (playableStart != 0 && pts == 0) {
                // playableStart defaults to Long.MIN_VALUE, so zero-pts buffers are skipped even
                // when no range is set. Only an explicit start of 0 lets them through.
                return;
            }
            if (stopped) {
                return;
            }
            if (basePts == Long.MIN_VALUE) {
                basePts = pts;
            }
            if (audioFormat == null) {
                audioFormat = new AudioBufFormat(sampleFormat, sampleRate, channels);
                audioOutput.onFormatChanged(audioFormat);
            }
            // Subtracts the buffer's duration in ms from pts. For example, 4096 bytes of 2-byte
            // stereo at 44100 Hz is 1024 samples, or 23 ms, so pts 1000 becomes 977. Negative
            // results are set to 0.
            long ptsInUs = pts - (pcmBuffer.limit()
                    / AVConst.getBytesPerSample(sampleFormat)
                    / channels * 1000L / sampleRate);
            if (ptsInUs < 0) {
                ptsInUs = 0;
            }

            // wait for video if audio runs too far ahead
            synchronized (syncCondition) {
                if (!syncDisabled) {
                    audioPts = ptsInUs;
                    // Mirrors the video check: audio waits when it leads video by more than
                    // avMaxDiffMs.
                    if (videoPts > 0 && ptsInUs > 0
                            && (ptsInUs - videoPts) > avMaxDiffMs
                            && !stopped) {
                        syncCondition.close();
                        syncCondition.block(DEFAULT_TIMEOUT_MS);
                    }
                    if ((videoPts - audioPts) <= 0) {
                        syncCondition.open();
                    }
                }
            }
            if (stopped) {
                return;
            }
            ByteBuffer ourBuffer = pcmBuffer;
            // Heap buffers are copied into a reused direct buffer; direct buffers are passed on as
            // they are.
            if (!pcmBuffer.isDirect()) {
                int bufferSize = pcmBuffer.limit();
                if (audioBuffer == null || audioBuffer.capacity() < bufferSize) {
                    audioBuffer = ByteBuffer.allocateDirect(bufferSize);
                    audioBuffer.order(ByteOrder.nativeOrder());
                }
                audioBuffer.clear();
                audioBuffer.put(pcmBuffer);
                audioBuffer.flip();
                ourBuffer = audioBuffer;
            }
            if (audioFormat != null) {
                AudioBufFrame outBuf = new AudioBufFrame(audioFormat, ourBuffer, ptsInUs);
                audioOutput.onFrameAvailable(outBuf);
            }
        }
    };
}
