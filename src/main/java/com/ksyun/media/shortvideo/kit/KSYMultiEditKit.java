/*
 * Previews a list of video clips one after another with transition effects between them, and gives
 * the same clip list and transition settings to a TransitionKit that composes one output file. Two
 * MediaPlayerCapture players take turns: the active one's scale filter feeds the filter manager
 * and the preview, while the other player loads the incoming clip. Player callbacks drive the
 * state. Frame timestamps attach a transition filter, ramp the volumes and detach the filter; clip
 * completion switches players; each detach or switch moves currentIndex through the transition
 * map. setSrcUrls must run before startPreview, setTransitionType and startCompose, and preview
 * starts only after the display surface reports its size.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.shortvideo.capture.MediaPlayerCapture;
import com.ksyun.media.shortvideo.filter.ImgEffectFilterBase;
import com.ksyun.media.shortvideo.transition.TransitionInfoControl;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexPreview;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.security.InvalidParameterException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KSYMultiEditKit {

    private static final String LOG_TAG = "KSYMultiEditKit";
    private static final boolean DEBUG = false;

    /**
     * The code often finds the other player as 1 - activePlayerIdx, so this count is assumed to be
     * exactly two.
     */
    private static final int PLAYER_COUNT = 2;

    private Context context;
    private GLRender glRender;
    /**
     * Index i of players feeds index i of scaleFilters, so both arrays must be addressed with the
     * same index.
     */
    private MediaPlayerCapture[] players;
    private ImgTexScaleFilter[] scaleFilters;
    private ImgTexFilterMgt filterMgt;
    private ImgTexPreview preview;

    /**
     * Either 0 or 1. Only the player at this index has the playback listeners attached and its
     * scale filter wired into filterMgt.
     */
    private int activePlayerIdx;
    private List<String> srcUrls;

    private TransitionKit composer;
    private String composeOutputPath;
    /**
     * Set when startPreview is called before the surface size is known. onSizeChanged then clears
     * it and calls startPreview again.
     */
    private boolean previewPending = false;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * startPreview returns at once while this is false, so a second start needs stopPreview first.
     */
    private boolean previewStopped = true;

    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private Handler handler;

    /**
     * Created on first use and reused, so each getProgressInfo call overwrites the object an
     * earlier call returned.
     */
    private ComposeProgressInfo progressInfo;

    public interface OnInfoListener {
        void onInfo(int what, String info);
    }

    public interface OnErrorListener {
        void onError(int what, long extra);
    }

    public class ComposeProgressInfo {
        public float progress;
        public int fileIdx;
        public String filePath;
    }
    /**
     * Keyed 0..srcUrls.size(), one entry more than there are clips. The last entry loops from the
     * last clip back to the first.
     */
    private Map<Integer, TransitionInfoControl> transitionControls ;

    /**
     * Key into transitionControls, in the range 0..srcUrls.size(). It wraps to 0 after the last
     * key.
     */
    private int currentIndex; // 当前正在播放的第几个视频

    private boolean secondaryPaused;//预览双路播放时，是否统一暂停。若不同时暂停，继续播放时，第二路的音频可能继续播放。

    public KSYMultiEditKit(Context context) {

        this.context = context;
        // Info and error callbacks are posted to the main looper, so listeners always run on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    private void init() {
        glRender = new GLRender();
        players = new MediaPlayerCapture[PLAYER_COUNT];
        for (int i = 0; i < players.length; i++) {
            players[i] = new MediaPlayerCapture(context, glRender);
            // Each player is created on the shared glRender, so its frames are textures in the
            // same GL context that the filters and the preview use.
            players[i].setSyncDisabled(true);
            players[i].setStopOnComplete(false);
            players[i].setUseTexture(false);
        }

        scaleFilters = new ImgTexScaleFilter[PLAYER_COUNT];
        for (int i = 0; i < scaleFilters.length; i++) {
            scaleFilters[i] = new ImgTexScaleFilter(glRender);
            scaleFilters[i].setScalingMode(1);
            // At this point no scale filter is connected onward. startPreview or a player switch
            // later connects the active one to filterMgt.
            players[i].textureSourcePin.connect(
                    scaleFilters[i].getSinkPin());
        }
        filterMgt = new ImgTexFilterMgt(context);
        preview = new ImgTexPreview();
        filterMgt.getSrcPin().connect(preview.getSinkPin());

        glRender.addListener(new GLRender.GLRenderListener() {
            @Override
            public void onReady() {
                // The preview takes glRender's EGL context so it can draw textures that the player
                // pipeline produced.
                preview.setEGL10Context(glRender.getEGL10Context());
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
        glRender.init(1, 1);

        composer = new TransitionKit(context);
        // Events from the composer are re-posted through dispatchInfo and dispatchError, so they
        // reach the listeners on the main thread.
        composer.setOnInfoListener(new TransitionKit.InfoListener() {
            @Override
            public void onInfo(final int what, final String info) {
                dispatchInfo(what, info);
            }
        });
        composer.setOnErrorListener(new TransitionKit.ErrorListener() {
            @Override
            public void onError(final int what, final long extra) {
                dispatchError(what, extra);
            }
        });
    }

    /**
     * Builds a new transition map every call, which drops any types set earlier. For clips a, b, c
     * it makes 0:(a,a), 1:(a,b), 2:(b,c), 3:(c,a). An empty list still builds entry 0, so get(0)
     * throws; a null list throws at size().
     */
    public void setSrcUrls(List<String> srcUrls) {

        this.srcUrls = srcUrls;
        transitionControls = new LinkedHashMap<>();
        int totalNum = (this.srcUrls.size() + 1); // 转场特效的数量为视频数量+1
        for (int i = 0; i < totalNum; i++) {
            TransitionInfoControl transitionInfoControl = new TransitionInfoControl();
            if (i == 0) {
                transitionInfoControl.paths[0] = this.srcUrls.get(i); //第一个转场特效
                transitionInfoControl.paths[1] = this.srcUrls.get(i);
            } else if (i == totalNum - 1) {
                transitionInfoControl.paths[0] = this.srcUrls.get(i - 1); //最后转场为循环转场，从最后一个视频到第一个视频。
                transitionInfoControl.paths[1] = this.srcUrls.get(0);
            } else {
                transitionInfoControl.paths[0] = this.srcUrls.get(i - 1);
                transitionInfoControl.paths[1] = this.srcUrls.get(i);
            }
            transitionControls.put(i, transitionInfoControl);
        }
    }

    /**
     * Plays the first clip on player 0 as the active source. Every later clip is loaded by
     * switchPlayer or prepareSecondaryPlayer.
     */
    public void startPreview() {
        if (null == srcUrls || srcUrls.isEmpty()) {
            Log.w(LOG_TAG, "do not start preview, please call setSrcUrls");
            return;
        }
        if (!previewStopped) {
            return;
        }

        if (0 == screenWidth || 0 == screenHeight) {
            // wait the preview is ready then start
            // 在没有拿到屏幕大小的状态时, 设置标志位，等待拿到后在启动
            previewPending = true;
            return;
        }

        previewStopped = false;
        // Starts at key 0, the entry for the first clip on its own. onPrepared skips past it when
        // that entry has no transition.
        currentIndex = 0;
        activePlayerIdx = 0;
        scaleFilters[activePlayerIdx].getSrcPin().connect(filterMgt.getSinkPin());
        players[activePlayerIdx].setOnInfoListener(mMediaPlayerOnInfoListener);
        players[activePlayerIdx].setOnPreparedListener(mOnPreparedListener);
        players[activePlayerIdx].setOnErrorListener(mMediaPlayerOnErrorListener);
        players[activePlayerIdx].setOnCompletionListener(mMediaPlayerOnCompletionListener);
        players[activePlayerIdx].setPtsListener(mVideoPtsChangedListener);
        players[activePlayerIdx].start(srcUrls.get(currentIndex));
    }

    /**
     * Stops both players but leaves listeners and filter wiring as they are. The next startPreview
     * rewires player 0.
     */
    public void stopPreview() {
        for (int i = 0; i < players.length; i++) {
            players[i].stop();
        }
        previewStopped = true;
    }

    /**
     * Pauses the incoming player as well during an overlapping transition. The flag makes
     * resumePreview restart it, so its audio does not keep playing or stay silent.
     */
    public void pausePreview() {
        preview.onPause();
        if (null != players[activePlayerIdx].getMediaPlayer()) {
            players[activePlayerIdx].getMediaPlayer().pause();
        }
        int nextIdx = 1 - activePlayerIdx;
        if (null != players[nextIdx].getMediaPlayer() && players[nextIdx].getMediaPlayer().isPlaying()) {
            players[nextIdx].getMediaPlayer().pause();
            secondaryPaused = true;
        }
    }

    /**
     * The secondary player is restarted only when pausePreview paused it, so a secondary that was
     * idle is not started.
     */
    public void resumePreview() {
        preview.onResume();
        if (null != players[activePlayerIdx].getMediaPlayer()) {
            players[activePlayerIdx].getMediaPlayer().start();
        }
        if (secondaryPaused == true) {
            secondaryPaused = false;
            int nextIdx = 1 - activePlayerIdx;
            players[nextIdx].getMediaPlayer().start();
        }
    }

    /**
     * Unlike resumePreview, this resumes only the display and does not touch the players.
     */
    public void onResume() {
        Log.d(LOG_TAG, "onResume");
        preview.onResume();
    }

    public void onPause() {
        Log.d(LOG_TAG, "onPause");
        preview.onPause();
    }

    /**
     * This setter and those down to setVideoCrf only configure the composer, so they affect the
     * composed file and not the preview.
     */
    public void setTargetSize(int width, int height) {
        composer.setTargetResolution(width, height);
    }

    public void setVideoBitrate(int cbrKbps) {
        composer.setVideoBitrate(cbrKbps);
    }

    public void setVideoKBitrate(int kbitrate) {
        composer.setVideoKBitrate(kbitrate);
    }

    public void setAudioBitrate(int bitrate) {
        composer.setAudioBitrate(bitrate);
    }

    public void setAudioKBitrate(int kbitrate) {
        composer.setAudioKBitrate(kbitrate);
    }

    public void setAudioChannels(int channels) {
        composer.setAudioChannels(channels);
    }

    public void setEncodeMethod(int method) {
        composer.setEncodeMethod(method);
    }

    public void setDecodeMethod(int method) {
        composer.setDecodeMethod(method);
    }

    public void setVideoDecodeMethod(int method) {
        composer.setVideoDecodeMethod(method);
    }

    public void setAudioDecodeMethod(int method) {
        composer.setAudioDecodeMethod(method);
    }

    public void setAudioSampleRate(int sampleRate) {
        composer.setAudioSampleRate(sampleRate);
    }

    public void setVideoFps(float fps) {
        composer.setVideoFps(fps);
    }

    public void setVideoCodecId(int codecId) {
        composer.setVideoCodecId(codecId);
    }

    public void setVideoProfile(int profile) {
        composer.setVideoEncodeProfile(profile);
    }

    public void setIFrameInterval(float gop) {
        composer.setIFrameInterval(gop);
    }

    public void setEnableMp4FastStart(boolean enabled) {
        composer.setEnableMp4FastStart(enabled);
    }

    public void setVideoCrf(int crf) {
        composer.setVideoCrf(crf);
    }

    /**
     * Values outside 0..2 are ignored without notice. A valid mode goes to both preview scale
     * filters and to the composer, so preview and output scale alike.
     */
    public void setScaleMode(int scaleMode) {
        if (scaleMode < 0 || scaleMode > 2) {
            return;
        }
        for (int i = 0; i < scaleFilters.length; i++) {
            scaleFilters[i].setScalingMode(scaleMode);
        }
        composer.setScaleMode(scaleMode);
    }

    /**
     * Progress comes from the composer only, so the values mean something only while a compose
     * runs.
     */
    public ComposeProgressInfo getProgressInfo() {
        if (null == progressInfo) {
            progressInfo = new ComposeProgressInfo();
        }
        progressInfo.progress = composer.getProgress();
        progressInfo.fileIdx = composer.getCurrentTransFileId();
        progressInfo.filePath = composer.getCurrentTransFilePath();
        return progressInfo;
    }

    /**
     * The composer gets the same transitionControls map that the preview edits, so types set with
     * setTransitionType also apply to the output. A failed feature check reports error -1 with
     * extra 0 and starts nothing.
     */
    public void startCompose(String outputPath) {
        this.composeOutputPath = outputPath;
        if (AuthInfoManager.getInstance().checkAuthFeature(AuthInfoManager.FEA_TRANSITION)) {
            Log.d(LOG_TAG, "auth success start files compose:" + composeOutputPath);
            composer.setTransitionInfo(transitionControls);
            composer.start(srcUrls, composeOutputPath);
        } else {
            Log.e(LOG_TAG, "auth failed" + AuthInfoManager.FEA_FAILED_LOG);
            dispatchError(-1, 0);
        }
    }

    public void stopCompose() {
        composer.stop();
    }

    /**
     * With handler set to null, any later dispatchInfo or dispatchError call posts nothing, so
     * listeners hear nothing after release.
     */
    public void release() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        for (int i = 0; i < players.length; i++) {
            players[i].setOnPreparedListener(null);
            players[i].setOnInfoListener(null);
            players[i].setOnCompletionListener(null);
            players[i].setOnErrorListener(null);
            players[i].release();
        }

        glRender.release();
        if (null != composer) {
            composer.release();
        }
    }

    /**
     * The preview's own GLRender reports the surface size to mGLRenderListener, and that report is
     * what lets a pending startPreview go ahead.
     */
    public void setDisplayPreview(GLSurfaceView surfaceView) {
        preview.setDisplayPreview(surfaceView);
        preview.getGLRender().addListener(mGLRenderListener);
    }

    public void setTransitionType(int type, int index) {
        setTransitionType(type, 1000L, index);
    }

    /**
     * Preview is paused while the filter is rebuilt. Valid keys run from 0 to srcUrls.size(); for
     * 3 clips key 3 is the loop from the last clip back to the first.
     */
    public void setTransitionType(int type, long duration, int index) {

        pausePreview();

        if (index < 0 || index > srcUrls.size()) {
            throw new InvalidParameterException("invalid index, the valid value: 0 ~ " + srcUrls.size());
        }
        if (type > 8) {
            throw new InvalidParameterException("invalid type, the valid value: 0 ~ 8");
        }

        TransitionInfoControl tic = transitionControls.get(index);
        tic.type = type;
        tic.time = duration;

        // If this entry's old filter is on screen, it is removed first so the old effect does not
        // stay in the chain after configFilter makes a new one.
        if (tic.filter != null && filterMgt.getFilter().contains(tic.filter)) {
            filterMgt.replaceFilter(tic.filter, null, false);
        }

        // pos_type marks where the entry sits: 0 for the first clip alone, 1 for the looping last
        // entry, 2 for a transition between two clips.
        if (index == 0) {
            tic.pos_type = 0;
        } else if (index == srcUrls.size()) {
            tic.pos_type = 1;
        } else {
            tic.pos_type = 2;
        }

        tic.configFilter(glRender);
        // Re-times the entry at currentIndex against the active clip, so a change to the entry now
        // playing takes effect at once.
        updateFilterTime();

        resumePreview();
    }

    /**
     * An index with no entry reports 0.
     */
    public int getTransitionType(int index) {
        TransitionInfoControl tic = transitionControls.get(index);
        return tic != null ? tic.type : 0;
    }

    /**
     * Pts callbacks call this on every frame inside the window, so the contains check makes the
     * setup run only once per transition.
     */
    private void attachFilter(TransitionInfoControl tic) {
        if (!filterMgt.getFilter().contains(tic.filter)) {
            filterMgt.addFilter(tic.filter);
            tic.is_trans_switching = true;

            // An overlapping transition needs both clips at once. The incoming clip starts on the
            // other player, and its scaled frames go into the effect's extra video input instead
            // of filterMgt.
            if (tic.isOverlap()) {
                int bottomIdx = prepareSecondaryPlayer();

                if (tic.filter instanceof ImgEffectFilterBase) {
                    scaleFilters[bottomIdx].getSrcPin().disconnect(false);
                    scaleFilters[bottomIdx].getSrcPin().connect(tic.filter.getVSinkPin(0));
                }
            }
        }
    }

    /**
     * Runs once per transition because of the contains check. It then moves to the next map entry
     * and re-times that entry against the active player's clip.
     */
    private void detachFilter(TransitionInfoControl tic) {
        if (filterMgt.getFilter().contains(tic.filter)) {
            filterMgt.replaceFilter(tic.filter, null, false);
            tic.is_trans_switching = false;
            nextTransition();
            updateFilterTime();
        }
    }

    /**
     * Sets player volumes from the transition progress that the filter reports; a negative
     * progress changes nothing. The ramp depends on the filter's gradient factor type. Types 1 and
     * 2 double the progress and clamp it, so a fade ends halfway. For example, progress 0.25 in a
     * type 2 overlap gives the active player 0.5 and the incoming one 0.5.
     */
    private void updateVolumes(TransitionInfoControl tic, long presentationTimeUs) {
        float progress = tic.updateFilterGradientValue(presentationTimeUs);
        if (progress >= 0 && tic.filter instanceof ImgEffectFilterBase) {
            ImgEffectFilterBase effectFilter = tic.filter;
            if (effectFilter.getGradientFactorType() == 3) {
                // start_filter_time is 0 only on the second half of a split transition, after
                // completion has reset it and the incoming clip plays from its start.
                if (tic.start_filter_time != 0) { // not first
                    float rv = 1.0f - progress;
                    if (rv < 0.0f) rv = 0.0f;
                    players[activePlayerIdx].getMediaPlayer().setVolume(rv, rv);
                } else {
                    float rv = 1.0f - progress;
                    if (rv > 1.0f) rv = 1.0f;
                    players[activePlayerIdx].getMediaPlayer().setVolume(rv, rv);
                }
            } else if (effectFilter.getGradientFactorType() == 1) {
                // Type 1 overlap: the outgoing clip is muted at once and the incoming clip fades
                // up, full by progress 0.5.
                if (tic.isOverlap()) {
                    players[activePlayerIdx].getMediaPlayer().setVolume(0, 0);
                    int bottomIdx = 1 - activePlayerIdx;
                    float bv = progress * 2;
                    if (bv > 1.0f) bv = 1.0f;
                    players[bottomIdx].getMediaPlayer().setVolume(bv, bv);
                } else {
                    float rv = 1.0f - progress * 2;
                    if (rv < 0.0f) rv = 0.0f;
                    players[activePlayerIdx].getMediaPlayer().setVolume(rv, rv);
                }
            } else if (effectFilter.getGradientFactorType() == 2) {
                // Type 2 overlap: the active player rises to full by progress 0.5 while the
                // secondary falls to silence in the same span.
                if (tic.isOverlap()) {
                    progress = progress * 2;
                    float rv = progress;
                    if (rv > 1.0f) rv = 1.0f;
                    players[activePlayerIdx].getMediaPlayer().setVolume(rv, rv);
                    int bottomIdx = 1 - activePlayerIdx;
                    float bv = 1.0f - progress;
                    if (bv < 0.0f) bv = 0.0f;
                    players[bottomIdx].getMediaPlayer().setVolume(bv, bv);
                } else {
                    float rv = progress * 2;
                    if (rv > 1.0f) rv = 1.0f;
                    players[activePlayerIdx].getMediaPlayer().setVolume(rv, rv);
                }
            }
        }
    }

    //切换预览 current/next视频
    private void nextTransition() {
        // For 3 clips the keys run 0, 1, 2, 3, then back to 0.
        currentIndex++;
        if (currentIndex > srcUrls.size()) {
            currentIndex = 0;
        }
    }

    //时间同步
    private void updateFilterTime() {
        // Works only once the active player has a media player. Its duration is what lets the
        // entry place its start and stop times near the clip's end.
        TransitionInfoControl tic = transitionControls.get(currentIndex);
        if (null != players[activePlayerIdx].getMediaPlayer()) {
            tic.configFilterTime(players[activePlayerIdx].getSource(), players[activePlayerIdx].getMediaPlayer().getDuration());
        }
    }

    //active/next Source切换
    private void switchPlayer() {
        // The outgoing player is unhooked from the chain and from every callback, so it can no
        // longer move currentIndex or attach filters.
        scaleFilters[activePlayerIdx].getSrcPin().disconnect(false);
        players[activePlayerIdx].setOnInfoListener(null);
        players[activePlayerIdx].setOnPreparedListener(null);
        players[activePlayerIdx].setOnErrorListener(null);
        players[activePlayerIdx].setOnCompletionListener(null);
        players[activePlayerIdx].setPtsListener(null);

        activePlayerIdx = 1 - activePlayerIdx;
        // Reads the target clip of the entry at currentIndex, so callers must call this before
        // nextTransition.
        String cache_source = transitionControls.get(currentIndex).paths[1];

        scaleFilters[activePlayerIdx].getSrcPin().connect(filterMgt.getSinkPin());
        players[activePlayerIdx].setOnInfoListener(mMediaPlayerOnInfoListener);
        players[activePlayerIdx].setOnPreparedListener(mOnPreparedListener);
        players[activePlayerIdx].setOnErrorListener(mMediaPlayerOnErrorListener);
        players[activePlayerIdx].setOnCompletionListener(mMediaPlayerOnCompletionListener);
        players[activePlayerIdx].setPtsListener(mVideoPtsChangedListener);

        // A player that already exists is given the new source instead of being started again.
        if (null != players[activePlayerIdx].getMediaPlayer()) {
            players[activePlayerIdx].switchSource(cache_source);
        } else {
            players[activePlayerIdx].start(cache_source);
        }
    }

    /**
     * Loads the incoming clip on the non-active player without making it active. Its listeners are
     * hooked up later, when completion promotes it.
     */
    private int prepareSecondaryPlayer() {
        String cacheSource = transitionControls.get(currentIndex).paths[1];
        int secondaryIdx = 1 - activePlayerIdx;
        if (null != players[secondaryIdx].getMediaPlayer()) {
            players[secondaryIdx].switchSource(cacheSource);
        } else {
            players[secondaryIdx].start(cacheSource);
        }
        return secondaryIdx;
    }

    private void dispatchInfo(final int what, final String info) {
        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != infoListener) {
                        infoListener.onInfo(what, info);
                    }
                }
            });
        }
    }

    private void dispatchError(final int what, final long extra) {
        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != errorListener) {
                        errorListener.onError(what, extra);
                    }
                }
            });
        }
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Runs for each video frame of the active player and moves the current transition through
     * three windows: attach at start_filter_time, ramp volumes until stop_filter_time, then
     * detach. Overlapping transitions are not detached here but when the outgoing clip completes.
     */
    public MediaPlayerCapture.VideoPtsListener mVideoPtsChangedListener = new MediaPlayerCapture.VideoPtsListener() {

        @Override
        public void onVideoPtsChanged(long presentationTimeUs) {
            TransitionInfoControl tic = transitionControls.get(currentIndex);
            if (tic.isTransferEnable()) {
                if (presentationTimeUs >= tic.start_filter_time) {
                    attachFilter(tic);
                }
                if (presentationTimeUs >= tic.start_filter_time && presentationTimeUs < tic.stop_filter_time) {
                    updateVolumes(tic, presentationTimeUs);
                }
                if (presentationTimeUs >= tic.stop_filter_time && !tic.isOverlap()) {
                    detachFilter(tic);
                }
            }
        }
    };

    /**
     * If key 0 has no transition, moving on at once makes key 1, the first-to-second clip
     * transition, the one timed against the first clip.
     */
    public IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            TransitionInfoControl tic = transitionControls.get(currentIndex);
            if (!tic.isTransferEnable() && currentIndex == 0) {
                nextTransition();
            }
            updateFilterTime();
        }
    };

    /**
     * Decides how to hand over to the next clip. A non-overlapping transition is split in two: the
     * filter stays attached, and its times are reset to 0..time/2 so the second half plays at the
     * start of the incoming clip. For example, a 1000 ms transition leaves 500 on the incoming
     * side. The pts listener then detaches it and advances.
     */
    public IMediaPlayer.OnCompletionListener mMediaPlayerOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            TransitionInfoControl tic = transitionControls.get(currentIndex);
            if (tic.isTransferEnable()) {
                if (!tic.isOverlap()) {
                    tic.start_filter_time = 0;
                    tic.stop_filter_time = tic.time / 2;
                    switchPlayer();
                } else if (tic.isOverlap()) {

                    // If the secondary player already plays the incoming clip, it is promoted.
                    // Otherwise the incoming clip is started fresh through switchPlayer.
                    int nextIdx = 1 - activePlayerIdx;
                    if (null != players[nextIdx].getMediaPlayer() && players[nextIdx].getMediaPlayer().isPlaying()) {
                        //active下线，激活后续
                        scaleFilters[activePlayerIdx].getSrcPin().disconnect(false);
                        players[activePlayerIdx].setOnInfoListener(null);
                        players[activePlayerIdx].setOnPreparedListener(null);
                        players[activePlayerIdx].setOnErrorListener(null);
                        players[activePlayerIdx].setOnCompletionListener(null);
                        players[activePlayerIdx].setPtsListener(null);

                        activePlayerIdx = 1 - activePlayerIdx;

                        // The promoted player's frames were going into the effect filter's extra
                        // input. They are moved back to filterMgt's main input before the filter
                        // is removed.
                        scaleFilters[activePlayerIdx].getSrcPin().disconnect(false);
                        scaleFilters[activePlayerIdx].getSrcPin().connect(filterMgt.getSinkPin());
                        players[activePlayerIdx].setOnInfoListener(mMediaPlayerOnInfoListener);
                        players[activePlayerIdx].setOnPreparedListener(mOnPreparedListener);
                        players[activePlayerIdx].setOnErrorListener(mMediaPlayerOnErrorListener);
                        players[activePlayerIdx].setOnCompletionListener(mMediaPlayerOnCompletionListener);
                        players[activePlayerIdx].setPtsListener(mVideoPtsChangedListener);

                        // detachFilter also advances currentIndex, so nextTransition is not called
                        // again on this path.
                        detachFilter(tic);
                    } else {
                        switchPlayer();
                        nextTransition();
                    }
                }
            } else {
                // With no transition, the clip switch comes first because switchPlayer reads the
                // current entry's target clip before the index moves on.
                switchPlayer();
                nextTransition();
            }
        }
    };

    public IMediaPlayer.OnInfoListener mMediaPlayerOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.d(LOG_TAG, "Media Player info:" + what + "_" + extra);
            // Info from the player is forwarded with code 6, and the player's what value is sent
            // as a string.
            dispatchInfo(6, String.valueOf(what));
            return false;
        }
    };

    public IMediaPlayer.OnErrorListener mMediaPlayerOnErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(LOG_TAG, "Media Player error:" + what + "_" + extra);
            // Any player error is reported as -4 with the player's what value in extra, and the
            // whole preview stops.
            dispatchError(-4, what);
            stopPreview();
            return false;
        }
    };

    public GLRender.GLRenderListener mGLRenderListener = new GLRender.GLRenderListener() {

        @Override
        public void onReady() {
        }

        // The preview surface's size becomes the target size of both scale filters, and it
        // releases a startPreview that was waiting for it.
        @Override
        public void onSizeChanged(int width, int height) {
            screenWidth = width;
            screenHeight = height;
            Log.d(LOG_TAG, "screenWidth * screenHeight:" + screenWidth + "*" + screenHeight);
            updateScaleTargets();
            if (previewPending) {
                previewPending = false;
                startPreview();
            }
        }

        @Override
        public void onDrawFrame() {

        }

        @Override
        public void onReleased() {

        }

    };

    private void updateScaleTargets() {
        for (int i = 0; i < scaleFilters.length; i++) {
            scaleFilters[i].setTargetSize(screenWidth, screenHeight);
        }
    }
}
