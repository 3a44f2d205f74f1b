/*
 * Plays the clip at editUrl through a MediaPlayerCapture and shows it as an edit preview. The
 * player's video texture enters the inherited scale filter and its audio enters the audio filter
 * chain, while the preview mixer and audio mixer outputs feed an on-screen image preview and an
 * audio preview. Player callbacks become info, error, size-ready and compose-complete
 * notifications, and each video timestamp drives sticker and timer-effect updates. The constructor
 * builds this pipeline through setupPipeline, and the preview, pause, seek, speed and release
 * methods then act on the capture player and both previews.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.TextureView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.shortvideo.capture.MediaCapture;
import com.ksyun.media.shortvideo.capture.MediaPlayerCapture;
import com.ksyun.media.shortvideo.utils.ShortVideoConstants;
import com.ksyun.media.streamer.filter.audio.AudioPreview;
import com.ksyun.media.streamer.filter.imgtex.ImgTexPreview;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * 视频编辑的Kit类<p>
 */
public class ShortVideoEditKit extends EditBase {

    private static final String TAG = "KSYMediaEditKit";
    private static final boolean DEBUG = true;
    private MediaPlayerCapture capturePlayer;
    private ImgTexPreview imagePreview;
    private AudioPreview audioPreview;
    /**
     * Set by the completion callback and cleared by the prepared callback, then read by pausePlay
     * to choose between a plain start and a full restart; volatile so a write made in a player
     * callback is seen by the thread calling pausePlay.
     */
    private volatile boolean playbackCompleted;
    public IMediaPlayer.OnInfoListener playerInfoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (DEBUG)
                Log.d(TAG, "Media Player info:" + what + "_" + extra);
            // Only the what code reaches listeners, as a string; extra appears only in the debug
            // log.
            notifyInfo(ShortVideoConstants.SHORTVIDEO_EDIT_PREVIEW_PLAYER_INFO, String.valueOf(what));
            return false;
        }
    };
    public IMediaPlayer.OnErrorListener playerErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (DEBUG)
                Log.d(TAG, "Media Player error:" + what + "_" + extra);
            // As with info, the what code is forwarded as the error code and extra is only logged.
            notifyError(ShortVideoConstants.SHORTVIDEO_EDIT_PREVIEW_PLAYER_ERROR, what);
            return false;
        }
    };
    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // The cast requires the capture to hand back a KSYMediaPlayer; rotation comes from the
            // capture rather than the player.
            KSYMediaPlayer player = (KSYMediaPlayer)iMediaPlayer;
            onVideoSizeReady(player.getDuration(), player.getVideoWidth(),
                    player.getVideoHeight(), capturePlayer.getRotation());
            // Clearing the flag here means a freshly prepared clip is resumed with a plain start
            // rather than a restart.
            playbackCompleted = false;
        };
    };

    private MediaPlayerCapture.VideoPtsListener videoPtsListener =
            new MediaPlayerCapture.VideoPtsListener() {
                // The same timestamp drives stickers and timer effects, so both stay in step with
                // the displayed frame.
                @Override
                public void onVideoPtsChanged(long pts) {
                    //场景特效
                    updateStickers(pts);
                    //时间特效
                    updateTimerEffects(pts);
                }
            };

    public ShortVideoEditKit(Context context) {
        super(context);
        setupPipeline();
    }

    @Override
    protected void setupPipeline() {
        super.setupPipeline();

        capturePlayer = new MediaPlayerCapture(appContext, glRender);
        capturePlayer.setUseTexture(false);
        capturePlayer.setSyncDisabled(true);
        imagePreview = new ImgTexPreview();

        // Video path: capture texture into scaleFilter, through the stages built by
        // super.setupPipeline, then out of previewMixer into the on-screen preview; the base
        // pipeline must already exist, so super.setupPipeline runs first.
        capturePlayer.textureSourcePin.connect(scaleFilter.getSinkPin());
        previewMixer.getSrcPin().connect(imagePreview.getSinkPin());
        capturePlayer.setPtsListener(videoPtsListener);

        audioPreview = new AudioPreview(appContext);
        capturePlayer.audioOutput.connect(audioFilterMgt.getSinkPin());
        audioMixer.getSrcPin().connect(audioPreview.getSinkPin());
        audioPreview.setBlockingMode(true);

        capturePlayer.setOnInfoListener(playerInfoListener);
        capturePlayer.setOnPreparedListener(preparedListener);
        capturePlayer.setOnErrorListener(playerErrorListener);
        // Completion reports the compose as finished and marks playback completed so a later
        // pausePlay(false) restarts from the start.
        capturePlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                onComposeComplete();
                playbackCompleted = true;
            }
        });

        // The preview needs the shared EGL context to draw textures rendered by glRender, and that
        // context is only fetched once onReady fires.
        glRender.addListener(new GLRender.GLRenderListener() {
            @Override
            public void onReady() {
                imagePreview.setEGL10Context(glRender.getEGL10Context());
            }

            @Override
            public void onSizeChanged(int width, int height) {

            }

            @Override
            public void onDrawFrame() {

            }

            @Override
            public void onReleased() {

            }
        });
    }

    @Override
    public void setDisplayPreview(GLSurfaceView view) {
        imagePreview.setDisplayPreview(view);
        imagePreview.getGLRender().addListener(mGLRenderListener);
    }

    @Override
    public void setDisplayPreview(TextureView view) {
        imagePreview.setDisplayPreview(view);
        imagePreview.getGLRender().addListener(mGLRenderListener);
    }

    @Override
    public void setSpeed(float speed) {
        // Clamps into [minSpeed, maxSpeed]; with maxSpeed 2.0, a request of 3.0 is applied as 2.0.
        if (speed > maxSpeed) speed = maxSpeed;
        if (speed < minSpeed) speed = minSpeed;
        capturePlayer.setSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return capturePlayer.getSpeed();
    }

    @Override
    public void queueLastFrame() {
        capturePlayer.repeatLastFrame();
    }

    @Override
    public void startPreview() {
        capturePlayer.setFastPlay(false);
        // The player is started on editUrl before the audio preview starts pulling mixed audio.
        capturePlayer.setMute(1);
        capturePlayer.start(editUrl);
        audioPreview.start();
    }

    @Override
    public String getVideoCodecMeta() {
        // Returns null while no player exists yet.
        if (getMediaPlayer() !=null) {
            KSYMediaMeta meta = KSYMediaMeta.parse(getMediaPlayer().getMediaMeta());
            return meta.getVideoCodec();
        }
        return null;
    }

    @Override
    public boolean isPaused() {
        // A missing player counts as paused.
        return capturePlayer.getMediaPlayer() == null ||
                !capturePlayer.getMediaPlayer().isPlaying();
    }

    @Override
    protected int getWorkMode() {
        return 1;
    }

    @Override
    public PtsPair getPlayableRanges() {
        return capturePlayer.getPlayableRange();
    }

    @Override
    public long getCurrentPosition() {
        // Reports 0 before a player exists.
        if (capturePlayer.getMediaPlayer() != null)
            return capturePlayer.getMediaPlayer().getCurrentPosition();
        return 0;
    }

    @Override
    public void setPlayableRanges(long in, long out) {
        capturePlayer.setPlayableRange(in, out);
    }

    @Override
    protected void refreshPlayback() {
        audioPreview.stop();
        capturePlayer.restartPlayer();
        audioPreview.start();
    }

    @Override
    public void stopPreview() {
        audioPreview.stop();
        audioPlayerCapture.stop();
        capturePlayer.stop();
    }

    @Override
    public void onResume() {
        if (DEBUG) Log.d(TAG, "onResume");
        super.onResume();
        imagePreview.onResume();
        audioPreview.start();
        // Restarts only if onPause paused a playing player; the flag is reset so a repeated
        // onResume does not start it again, and a clip the user had paused stays paused.
        if (capturePlayer.getMediaPlayer() != null &&
                capturePlayer.getMediaPlayer().isPlayable() &&
                !capturePlayer.getMediaPlayer().isPlaying() &&
                started) {
            started = false;
            capturePlayer.getMediaPlayer().start();
        }
    }

    @Override
    public void onPause() {
        if (DEBUG) Log.d(TAG, "onPause");
        super.onPause();
        imagePreview.onPause();
        audioPreview.stop();
        if (capturePlayer.getMediaPlayer() != null &&
                capturePlayer.getMediaPlayer().isPlaying()) {
            // Records that playback was running, so onResume knows to start it again.
            started = true;
            capturePlayer.getMediaPlayer().pause();
        }
    }

    @Override
    public void resumeEditPreview() {
        super.resumeEditPreview();
        imagePreview.onResume();
        // Unlike onResume, this requires a player to exist, since getMediaPlayer is not checked
        // for null.
        capturePlayer.getMediaPlayer().start();
        audioPlayerCapture.resume();
        audioPreview.start();
    }

    @Override
    public void pauseEditPreview() {
        super.pauseEditPreview();
        imagePreview.onPause();
        capturePlayer.getMediaPlayer().pause();
        audioPlayerCapture.pause();
        audioPreview.stop();
    }

    @Override
    public void setLooping(boolean looping) {
        if (capturePlayer != null)
            capturePlayer.setLooping(looping);
    }

    @Override
    public void pausePlay(boolean pause) {
        // While pausing after completion, reload-on-complete is turned off; resuming after
        // completion restarts the player from the start and turns it back on, otherwise the player
        // simply continues.
        if (pause) {
            if (playbackCompleted) {
                capturePlayer.setReloadOnComplete(false);
            }
            capturePlayer.getMediaPlayer().pause();
            audioPlayerCapture.getMediaPlayer().pause();
            audioPreview.pause();
        } else {
            if (playbackCompleted) {
                capturePlayer.restartPlayer();
                capturePlayer.setReloadOnComplete(true);
            } else {
                capturePlayer.getMediaPlayer().start();
            }
            audioPlayerCapture.getMediaPlayer().start();
            audioPreview.resume();
        }
        // Keeping the frame while paused leaves the last picture on screen instead of clearing it
        // on resume.
        imagePreview.setKeepFrameOnResume(pause);
    }

    @Override
    public KSYMediaPlayer getMediaPlayer() {
        return capturePlayer.getMediaPlayer();
    }

    @Override
    public void seekTo(long mSec) {
        // The target is first clamped by clampPosition; without a player the seek is dropped.
        long seekPos = clampPosition(mSec);
        if (capturePlayer.getMediaPlayer() != null) {
            capturePlayer.getMediaPlayer().seekTo(seekPos, true);
        }
    }

    @Override
    public void release() {
        super.release();
        // Listeners are detached before the capture player is released so no callback reaches the
        // kit during teardown; glRender is released last.
        capturePlayer.setOnPreparedListener(null);
        capturePlayer.setOnInfoListener(null);
        capturePlayer.setOnCompletionListener(null);
        capturePlayer.setOnErrorListener(null);
        capturePlayer.release();
        glRender.release();
    }

    @Override
    public MediaCapture getMediaCapture() {
        // This kit has no separate media capture and returns null.
        return null;
    }

    @Override
    public boolean setTimeEffectType(int type, TimeEffectParams parmas) {
        // Time effects are not handled here; every call returns false.
        return false;
    }
}
