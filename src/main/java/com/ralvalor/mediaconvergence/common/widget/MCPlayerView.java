/*
 * Wraps a YfPlayerKit video surface in a ConstraintLayout with play, seek, full-screen, title and
 * loading overlays, and acts as the player's prepared, info, error and completion listener.
 * Callers set a path with setVideoPath, which marks a source so that onPrepared starts playback,
 * caches the duration and, for non-live video, subscribes a ProgressTicker that moves both seek
 * bars once a second. Touches on the player go through a GestureDetector. In full screen it seeks
 * on horizontal drags and hands vertical drags to a VolumeBrightnessController, and an RxJava
 * timer hides the controls about five seconds after they are shown. Loading and failure overlays
 * are driven by an integer loadingState and a count of surface creations, while full-screen
 * switches are posted on EventBus and reported through TrackEventReporter.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilix.player.widget.YfCloudPlayer;
import com.dravilix.player.widget.YfPlayerKit;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.LoadingAnimator;
import com.ralvalor.mediaconvergence.common.ScrollState;
import com.ralvalor.mediaconvergence.common.VolumeBrightnessController;
import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;
import com.ralvalor.mediaconvergence.common.util.TimeFormatter;
import com.ralvalor.mediaconvergence.event.FullScreenEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as all four player listeners in initPlayer, so prepared, info, error and completion
 * callbacks all arrive in this class.
 */
public class MCPlayerView extends ConstraintLayout implements YfCloudPlayer.OnCompletionListener, YfCloudPlayer.OnErrorListener, YfCloudPlayer.OnInfoListener, YfCloudPlayer.OnPreparedListener {
    @SuppressLint("StaticFieldLeak")
    private static MCPlayerView sInstance;
    private VolumeBrightnessController voiceController;
    /**
     * Cached from getDuration in onPrepared and 0 until then; the seek, preview and tick paths
     * skip their work while it is 0.
     */
    int duration;
    @BindView(R.id.iv_play_btn)
    public ImageView mPlayView;
    @BindView(R.id.yf_player_view)
     public YfPlayerKit mYfPlayerKit;
    @BindView(R.id.iv_full_screen)
    ImageView mFullScreenView;
    @BindView(R.id.tv_title)
    TextView mTitleView;
    @BindView(R.id.iv_back)
    ImageView mBackView;
    @BindView(R.id.sb_video_progress)
     SeekBar sbVideoProgress;
    @BindView(R.id.ctl_title)
     ConstraintLayout mTopToolBar;
    @BindView(R.id.ctl_video_bottom)
     ConstraintLayout mBottomToolBar;
    @BindView(R.id.sb_bottom)
     SeekBar sbBottom;
    @BindView(R.id.tv_preview_time)
     TextView tvPreviewTime;
    @BindView(R.id.tv_play_progress)
     TextView tvPlayTime;
    @BindView(R.id.voice_light_layout)
     ConstraintLayout mVoiceLinearLayout;
    @BindView(R.id.iv_light_voice)
     ImageView ivLightVoice;
    @BindView(R.id.tv_progress)
     TextView tvProgress;
    @BindView(R.id.loading_progress)
     ImageView mLoadingImageView;
    @BindView(R.id.loading_name)
     TextView mLoadingNameText;
    @BindView(R.id.loading_layout)
    View mLoadingView;
    @BindView(R.id.load_page)
    View loadPage;
    @BindView(R.id.tv_anchor_name)
    TextView tvAnchorName;
    @BindView(R.id.tv_live_state)
    TextView tvLiveStatus;
    PlayerListener playerListener;
    private Disposable hideTimer;
    Disposable progressTimer;
    /**
     * Counts surface creations, and onInfo also bumps it from 0 on the first render start or
     * buffering end. While it is 0, the timeout and progressive-playback errors show failure
     * states 4 and 3 instead of the spinner, and buffering starts show no overlay.
     */
    private int surfaceCreatedCount = 0;
    /**
     * When set, the next surfaceDestroyed only clears it and leaves the count and loadingState
     * alone.
     */
    private boolean pendingSurfaceReset;
    private boolean controlEnabled = true;
    private boolean topBarEnabled = true;
    public boolean hasVideoSource = false;
    private boolean prepared = false;
    private boolean isPortrait;
    /**
     * Overlay state read by showLoading: 1 and 2 show the spinner and are stored as 2; 3, 4 and 5
     * show a failure image and message; any other value is stored as 0.
     */
    public int loadingState;
    private int lastState = 0;
    private boolean fullScreenFlag = false;
    /**
     * Picks the layout for landscape video in onPrepared: 0, 1 and 2 map to setVideoLayout 4, 1
     * and 3, and other values leave the layout as it was.
     */
    int videoLayoutMode = 1;

    public enum VideoMode {
        FULL_SCREEN, SMALL_SCREEN
    }

    private TrackEvent trackEvent;
    private VideoMode videoMode = VideoMode.SMALL_SCREEN;
    private List<Object> pendingItems = new ArrayList();
    private boolean backButtonVisible = true;
    private boolean isLive = false;

    public final boolean isFullScreen() {
        return videoMode == VideoMode.FULL_SCREEN;
    }

    public void setTrackEvent(TrackEvent trackEvent) {
        this.trackEvent = trackEvent;
    }

    /**
     * Lazily creates one shared view with double-checked locking, so later calls return the same
     * view and only the first one takes the lock.
     */
    public static MCPlayerView getInstance() {
        if (sInstance == null) {
            synchronized (MCPlayerView.class) {
                if (sInstance == null) {
                    sInstance = new MCPlayerView(AppContextHolder.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Field initializers run after super(context) but before the constructor body, so this
     * detector, seekBarListener and scrollState already exist when initViews wires them up.
     */
    private GestureDetector gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
        private int startProgress;
        private int touchSlop = ViewConfiguration.get(MCPlayerView.this.getContext()).getScaledTouchSlop();

        public final boolean onDown(MotionEvent motionEvent) {
            if (MCPlayerView.this.controlEnabled) {
                // Remembers the seek position at touch-down as the base that horizontal drags add
                // to.
                this.startProgress = MCPlayerView.this.sbVideoProgress.getProgress();
            }
            return MCPlayerView.this.controlEnabled;
        }

        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (MCPlayerView.this.controlEnabled) {
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                float distX = Math.abs(distanceX);
                float distY = Math.abs(distanceY);
                // Horizontal seeking needs a mostly horizontal step, full screen, non-live content
                // and no vertical drag already under way. scrollState then locks the gesture to
                // one direction until ACTION_UP resets it.
                if (distX > distY && (MCPlayerView.this.scrollState == ScrollState.SCROLL_IDLE || MCPlayerView.this.scrollState == ScrollState.SCROLL_HORIZONTAL) && MCPlayerView.this.videoMode == VideoMode.FULL_SCREEN && !MCPlayerView.this.isLive) {
                    if (Math.abs(dx) > (float) this.touchSlop) {
                        MCPlayerView.this.scrollState = ScrollState.SCROLL_HORIZONTAL;
                        // A drag across the full screen width moves progress by 10 points. With a
                        // 1080-pixel screen, dx 540 gives 540 * 10 / 1080 = 5, so a start of 40
                        // becomes 45, which is then clamped to 0..100.
                        int progress = this.startProgress + ((int) dx) * 10 / ScreenUtils.getScreenWidth();
                        if (progress < 0) {
                            progress = 0;
                        }
                        if (progress > 100) {
                            progress = 100;
                        }
                        MCPlayerView.this.sbVideoProgress.setProgress(progress);
                        MCPlayerView.this.sbBottom.setProgress(progress);
                        if (MCPlayerView.this.duration != 0) {
                            // The preview label appears only once the duration is known, and its
                            // visibility later tells onPlayerTouch that a drag seek is pending.
                            if (MCPlayerView.this.tvPreviewTime.getVisibility() == View.GONE) {
                                MCPlayerView.this.tvPreviewTime.setVisibility(VISIBLE);
                            }
                            // Example: duration 120000 at progress 45 previews position 54000.
                            int previewPosition = MCPlayerView.this.duration * progress / 100;
                            MCPlayerView.this.tvPreviewTime.setText(TimeFormatter.formatDuration(previewPosition));
                        }
                        return true;
                    }
                    // Below the touch slop the move is not consumed and scrollState stays as it
                    // was.
                    return false;
                } else if (MCPlayerView.this.videoMode == VideoMode.FULL_SCREEN && MCPlayerView.this.voiceController != null && (MCPlayerView.this.scrollState == ScrollState.SCROLL_IDLE || MCPlayerView.this.scrollState == ScrollState.SCROLL_VERTICAL) && Math.abs(dy) > (float) this.touchSlop) {
                    MCPlayerView.this.scrollState = ScrollState.SCROLL_VERTICAL;
                    MCPlayerView.this.voiceController.onScroll(e2, distanceY);
                }
            }
            return false;
        }

        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            if (MCPlayerView.this.videoMode == VideoMode.FULL_SCREEN && MCPlayerView.this.voiceController != null) {
                MCPlayerView.this.voiceController.hideOverlay();
            }
            return super.onSingleTapUp(motionEvent);
        }

        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (MCPlayerView.this.controlEnabled) {
                // Play button visibility stands for the whole control set. Hidden means show the
                // controls and restart the hide timer; shown means hide them at once and cancel
                // the timer.
                if (MCPlayerView.this.mPlayView.getVisibility() == GONE) {
                    MCPlayerView.this.startHideTimer();
                    MCPlayerView.this.showControls();
                } else {
                    MCPlayerView.this.hideControls();
                    MCPlayerView.this.cancelHideTimer();
                }
                return true;
            }
            return false;
        }

        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (MCPlayerView.this.videoMode == VideoMode.FULL_SCREEN && MCPlayerView.this.voiceController != null) {
                MCPlayerView.this.voiceController.hideOverlay();
            }
            return false;
        }
    });
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        public final void onStopTrackingTouch(SeekBar seekBar) {
            // Each finished drag on either bar reports op type 40013 before seeking.
            if (MCPlayerView.this.trackEvent != null) {
                MCPlayerView.this.trackEvent.setOpType(40013);
                TrackEventReporter.report(MCPlayerView.this.trackEvent);
            }
            MCPlayerView.this.startHideTimer();
            int progress = seekBar.getProgress();
            // Both bars share this listener, so the id decides which other bar gets the new
            // progress.
            if (seekBar.getId() == R.id.sb_video_progress) {
                MCPlayerView.this.sbBottom.setProgress(progress);
            } else {
                MCPlayerView.this.sbVideoProgress.setProgress(progress);
            }

            if (MCPlayerView.this.duration != 0) {
                // Converts percent to position and caps it 5000 before the end. For example,
                // duration 60000 at progress 100 maps to 60000, which is capped to 55000.
                int seekTo = MCPlayerView.this.duration * progress / 100;
                if (seekTo > MCPlayerView.this.duration - 5000) {
                    seekTo = MCPlayerView.this.duration - 5000;
                }
                MCPlayerView.this.seekTo(seekTo);
            }
        }
    };
    ScrollState scrollState = ScrollState.SCROLL_IDLE;

    public MCPlayerView(Context context) {
        super(context);
        this.initViews();
    }

    public MCPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initViews();
    }

    public MCPlayerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.initViews();
    }

    /**
     * Hands the overlay layout, icon and percent text to the controller so its scroll handling
     * draws into this view. Passing null only clears the reference.
     */
    public void setVLHelper(VolumeBrightnessController voiceLightHelper) {
        this.voiceController = voiceLightHelper;
        if (this.voiceController != null) {
            voiceController.overlayView = this.mVoiceLinearLayout;
            voiceController.levelIcon = this.ivLightVoice;
            voiceController.percentText = this.tvProgress;
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void initViews() {
        // Inflates into this view before ButterKnife binds the @BindView fields, which every later
        // step uses.
        LayoutInflater.from(this.getContext()).inflate(R.layout.mc_player_view_layout, this);
        ButterKnife.bind(this);
        this.initPlayer();
        // The hide timer starts at once, so controls visible at creation hide after about five
        // seconds.
        this.startHideTimer();
        mFullScreenView.setOnClickListener((View.OnClickListener) v -> onFullScreenClick(v));
        mBackView.setOnClickListener((View.OnClickListener) v -> onBackClick(v));
        sbVideoProgress.setOnSeekBarChangeListener(this.seekBarListener);
        sbBottom.setOnSeekBarChangeListener(this.seekBarListener);
        mPlayView.setOnClickListener((View.OnClickListener) v -> onPlayClick(v));
    }

    private void onFullScreenClick(View view) {
        // fullScreenFlag changes only in setFullScreenPlay and the setSmallScreenPlay methods.
        // Entering full screen here just swaps the icon, posts a FullScreenEvent with fullScreen
        // true and reports op type 40004, leaving videoMode unchanged.
        if (this.fullScreenFlag) {
            this.exitFullScreen();
        } else {
            mFullScreenView.setImageResource(R.drawable.ic_video_small_screen);
            FullScreenEvent event = new FullScreenEvent();
            event.fullScreen = true;
            EventBus.getDefault().post(event);
            if (trackEvent != null) {
                trackEvent.setOpType(40004);
                TrackEventReporter.report(trackEvent);
            }
        }
    }

    private void onBackClick(View view) {
        exitFullScreen();
    }

    private void onPlayClick(View view) {
        // Pausing reports op type 40002, and resuming reports nothing.
        if (mYfPlayerKit.isPlaying()) {
            this.pause();
            if (this.trackEvent != null) {
                this.trackEvent.setOpType(40002);
                TrackEventReporter.report(this.trackEvent);
            }
        } else {
            this.play();
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void initPlayer() {
        // Software decoding is chosen, and the four callbacks are registered before any path is
        // set.
        mYfPlayerKit.enableVideoSmoothing(true);
        mYfPlayerKit.setOnPreparedListener(this);
        mYfPlayerKit.setOnErrorListener(this);
        mYfPlayerKit.setOnInfoListener(this);
        mYfPlayerKit.setOnCompletionListener(this);
        mYfPlayerKit.setHardwareDecoder(false);
        mYfPlayerKit.setOnTouchListener((View.OnTouchListener) (view, event) -> onPlayerTouch(view, event));
        mYfPlayerKit.setSurfaceCallBack(new SurfaceHolder.Callback() {
            // Only counts the surface. onError, onInfo and setVideoPath test this count to tell
            // whether a surface has appeared.
            public final void surfaceCreated(SurfaceHolder surfaceHolder) {
                MCPlayerView.this.surfaceCreatedCount = MCPlayerView.this.surfaceCreatedCount + 1;
            }

            public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // With no counted surface nothing changes. Otherwise a pending reset is consumed,
                // or the count drops to 0, loadingState becomes 1 so a later showLoading with the
                // stored state shows the spinner, and the overlay is hidden.
                if (MCPlayerView.this.surfaceCreatedCount != 0) {
                    if (MCPlayerView.this.pendingSurfaceReset) {
                        MCPlayerView.this.pendingSurfaceReset = false;
                    } else {
                        MCPlayerView.this.surfaceCreatedCount = 0;
                        loadingState = 1;
                        showLoading(false, 0);
                    }
                }
            }
        });
    }

    private boolean onPlayerTouch(View view, MotionEvent event) {
        // The detector sees every event first, then release handling ends drag seeks and the
        // overlay on ACTION_UP.
        this.gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.videoMode == VideoMode.FULL_SCREEN && this.voiceController != null) {
                this.voiceController.hideOverlay();
            }
            if (this.tvPreviewTime.getVisibility() == View.VISIBLE) {
                this.tvPreviewTime.setVisibility(View.GONE);
                // A visible preview means a horizontal drag happened, so the release seeks to the
                // dragged percent with the same 5000 cap as the seek bars.
                int seekTo = this.sbVideoProgress.getProgress() * this.duration / 100;
                if (seekTo > this.duration - 5000) {
                    seekTo = this.duration - 5000;
                }
                this.seekTo(seekTo);
            }
            this.scrollState = ScrollState.SCROLL_IDLE;
        }
        return this.controlEnabled;
    }

    public void onCompletion(YfCloudPlayer yfPlayer) {
        // Resets the button to the play icon; playback is not restarted here.
        mPlayView.setBackgroundResource(R.drawable.ic_video_status_play);
        if (playerListener != null) {
            playerListener.onPlaybackCompleted();
        }
    }

    public boolean onError(YfCloudPlayer yfPlayer, int what, int extra) {
        // Only two codes change the UI. A timeout shows state 4 before any surface and the spinner
        // (2) after; the progressive-playback code shows state 3 before a surface and the spinner
        // after. All other codes fall through untouched.
        if (what == YfCloudPlayer.ERROR_CODE_TIMED_OUT) {
            if (this.surfaceCreatedCount == 0) {
                this.showLoading(true, 4);
            } else {
                this.showLoading(true, 2);
            }
        } else if (what == YfCloudPlayer.ERROR_CODE_UNSUPPORTED) {
        } else if (what == YfCloudPlayer.ERROR_CODE_MALFORMED) {
        } else if (what == YfCloudPlayer.ERROR_CODE_IO) {
        } else if (what != YfCloudPlayer.ERROR_CODE_UNKNOWN) {
            if (what != YfCloudPlayer.ERROR_CODE_SERVER_DIED) {
                if (what == YfCloudPlayer.ERROR_CODE_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                    if (this.surfaceCreatedCount == 0) {
                        this.showLoading(true, 3);
                    } else {
                        this.showLoading(true, 2);
                    }
                }
            }
        }
        // Returns false for every code.
        return false;
    }

    public boolean onInfo(YfCloudPlayer yfPlayer, int what, int extra) {
        switch (what) {
            case YfCloudPlayer.INFO_CODE_AUDIO_RENDERING_START:
            case YfCloudPlayer.INFO_CODE_UNKNOWN:
            case YfCloudPlayer.INFO_CODE_STARTED_AS_NEXT:
            default:
                break;
            case YfCloudPlayer.INFO_CODE_VIDEO_RENDERING_START:
                // The first render start with no counted surface bumps the count instead of
                // setting loadingState, and in either case the overlay hides.
                if (this.surfaceCreatedCount != 0) {
                    this.loadingState = 2;
                } else {
                    this.surfaceCreatedCount = this.surfaceCreatedCount + 1;
                }
                showLoading(false, 0);
                break;
            case YfCloudPlayer.INFO_CODE_BUFFERING_START:
                // Buffering shows the overlay in the stored state only once a surface has been
                // counted.
                if (this.surfaceCreatedCount != 0) {
                    this.showLoading(true, loadingState);
                }
                break;
            case YfCloudPlayer.INFO_CODE_BUFFERING_END:
                if (this.surfaceCreatedCount != 0) {
                    this.loadingState = 2;
                } else {
                    this.surfaceCreatedCount = this.surfaceCreatedCount + 1;
                }
                showLoading(false, 0);
                break;
        }
        // Every info code, handled above or not, is forwarded to the listener.
        if (playerListener != null) {
            playerListener.onPlayerInfo(what);
        }
        return false;
    }

    public void onPrepared(YfCloudPlayer yfPlayer) {
        // Width not greater than height counts as portrait, so square video also gets layout 0.
        this.isPortrait = yfPlayer.getVideoWidth() <= yfPlayer.getVideoHeight();
        if (this.isPortrait) {
            mYfPlayerKit.setVideoLayout(0);
        } else {
            if (this.videoLayoutMode == 0) {
                mYfPlayerKit.setVideoLayout(4);
            }
            if (this.videoLayoutMode == 1) {
                mYfPlayerKit.setVideoLayout(1);
            }
            if (this.videoLayoutMode == 2) {
                mYfPlayerKit.setVideoLayout(3);
            }
        }
        // Without a source, as after stop, preparing only sets the layout. There is no playback
        // and no ticker, and prepared stays false, so setPlayView keeps the button hidden.
        if (!this.hasVideoSource) {
            return;
        }
        this.play();
        if (!this.isLive) {
            // Live streams get no ticker. The ticker stores its Disposable in progressTimer so
            // that stop can cancel it.
            Observable.interval(1, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ProgressTicker(this));
        }
        this.duration = this.getDuration();
        this.tvPlayTime.setText(String.format(Locale.getDefault(), "%s/%s", new Object[]{TimeFormatter.formatDuration(0L), TimeFormatter.formatDuration(this.getDuration())}));
        // From here on setPlayView may show the play button.
        this.prepared = true;
        if (playerListener != null) {
            playerListener.onPlayerPrepared(yfPlayer);
        }
    }

    /**
     * Shows the full controls and hides the thin bottom bar, restoring its thumb alpha. The top
     * bar appears only while topBarEnabled is set.
     */
    private void showControls() {
        mPlayView.setVisibility(View.VISIBLE);
        mBottomToolBar.setVisibility(View.VISIBLE);
        if (this.topBarEnabled) {
            this.setBackButtonVisible(this.backButtonVisible);
        }
        sbBottom.setVisibility(GONE);
        sbBottom.getThumb().setAlpha(255);
    }

    private void setBackButtonVisible(boolean isVisible) {
        mTopToolBar.setVisibility(View.VISIBLE);
        mBackView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hiding the controls also turns on the thumb-less bottom bar through hideBottomSeekBar, so
     * non-live video keeps a thin progress line.
     */
    private void hideControls() {
        mPlayView.setVisibility(View.GONE);
        mBottomToolBar.setVisibility(View.GONE);
        mTopToolBar.setVisibility(View.GONE);
        this.hideBottomSeekBar();
    }

    public void setMCVideoPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * false hides the overlay and sets the frame_animation_repeat tag to false. true shows the
     * overlay and picks its content by state, where -1 means the stored loadingState.
     */
    public final void showLoading(boolean show, int state) {
        if (!show) {
            mLoadingImageView.setTag(R.id.frame_animation_repeat, Boolean.FALSE);
            mLoadingImageView.setVisibility(View.GONE);
            loadPage.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        } else {

            int loadingState = state;
            if (state == -1) {
                loadingState = this.loadingState;
            }
            mLoadingImageView.setVisibility(View.VISIBLE);
            mLoadingNameText.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            loadPage.setVisibility(View.VISIBLE);

            switch (loadingState) {
                case 1:
                case 2:
                    LinearLayout.LayoutParams linearlayoutLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(50.0f), ScreenUtils.dpToPx(50.0f));
                    linearlayoutLayoutParams.gravity = Gravity.CENTER;
                    mLoadingImageView.setLayoutParams(linearlayoutLayoutParams);
                    // The start callback sets the frame_animation_repeat tag to true, and hiding
                    // the overlay sets it back to false.
                    LoadingAnimator.playFrameAnimation(this.mLoadingImageView, new Runnable() {
                        public final void run() {
                            MCPlayerView.this.mLoadingImageView.setTag(R.id.frame_animation_repeat, true);
                        }
                    }, MCPlayerView::doNothing);
                    mLoadingNameText.setText("正在加载中...");
                    mLoadingNameText.setVisibility(GONE);
                    this.loadingState = 2;
                    break;
                case 3:
                    // Failure states 3, 4 and 5 differ only in message and stored state. The image
                    // is 128 by 132 dp in full screen and 90 by 92 dp otherwise.
                    if (this.isFullScreen()) {
                        linearlayoutLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(128.0f), ScreenUtils.dpToPx(132.0f));
                    } else {
                        linearlayoutLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(90.0f), ScreenUtils.dpToPx(92.0f));
                    }
                    linearlayoutLayoutParams.gravity = Gravity.CENTER;
                    mLoadingImageView.setLayoutParams(linearlayoutLayoutParams);
                    mLoadingImageView.setBackgroundResource(R.drawable.video_loading_failed);
                    LinearLayout.LayoutParams linearlayout1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearlayout1LayoutParams.gravity = Gravity.CENTER;
                    mLoadingNameText.setLayoutParams(linearlayout1LayoutParams);
                    mLoadingNameText.setText("加载视频失败，请切换线路重试");
                    mLoadingNameText.setVisibility(View.VISIBLE);
                    this.loadingState = 3;
                    break;
                case 4:
                    if (this.isFullScreen()) {
                        linearlayoutLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(128.0f), ScreenUtils.dpToPx(132.0f));
                    } else {
                        linearlayoutLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(90.0f), ScreenUtils.dpToPx(92.0f));
                    }
                    linearlayoutLayoutParams.gravity = Gravity.CENTER;
                    mLoadingImageView.setLayoutParams(linearlayoutLayoutParams);
                    mLoadingImageView.setBackgroundResource(R.drawable.video_loading_failed);
                    linearlayout1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearlayout1LayoutParams.gravity = Gravity.CENTER;
                    mLoadingNameText.setLayoutParams(linearlayout1LayoutParams);
                    mLoadingNameText.setText("网络不给力，请检查网络连接状态");
                    mLoadingNameText.setVisibility(View.VISIBLE);
                    this.loadingState = 4;
                    break;
                case 5:
                    if (this.isFullScreen()) {
                        linearlayoutLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(128.0f), ScreenUtils.dpToPx(132.0f));
                    } else {
                        linearlayoutLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(90.0f), ScreenUtils.dpToPx(92.0f));
                    }
                    linearlayoutLayoutParams.gravity = Gravity.CENTER;
                    mLoadingImageView.setLayoutParams(linearlayoutLayoutParams);
                    mLoadingImageView.setBackgroundResource(R.drawable.video_loading_failed);
                    linearlayout1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearlayout1LayoutParams.gravity = Gravity.CENTER;
                    mLoadingNameText.setLayoutParams(linearlayout1LayoutParams);
                    mLoadingNameText.setText("主播未开播");
                    mLoadingNameText.setVisibility(View.VISIBLE);
                    this.loadingState = 5;
                    break;
                default:
                    // An unknown state still shows the overlay views but stores 0.
                    this.loadingState = 0;
                    break;
            }
        }
    }

    private static void doNothing() {
    }

    /**
     * play and pause swap the button background to match: the pause icon while playing and the
     * play icon while paused.
     */
    public final void play() {
        mYfPlayerKit.start();
        mPlayView.setBackgroundResource(R.drawable.ic_video_status_pause);
    }

    public final void pause() {
        mYfPlayerKit.pause();
        mPlayView.setBackgroundResource(R.drawable.ic_video_status_play);
    }

    public int getLoadingViewVisibility() {
        return mLoadingView.getVisibility();
    }

    /**
     * Clearing hasVideoSource keeps a later onPrepared from autoplaying, and prepared false keeps
     * the play button hidden. The listener is dropped, so setMCVideoPlayerListener must be called
     * again for the next session.
     */
    public final void stop() {
        mYfPlayerKit.stopPlayback();
        this.hasVideoSource = false;
        this.prepared = false;
        this.cancelHideTimer();
        this.cancelProgressTimer();
        sbBottom.setProgress(0);
        sbVideoProgress.setProgress(0);
        if (playerListener != null) {
            this.playerListener = null;
        }
    }

    /**
     * Cancels any running timer first, so repeated calls restart the countdown instead of
     * stacking. interval(1 s).take(5) completes after about five seconds and then hides the
     * controls; disposing it earlier skips onComplete.
     */
    private void startHideTimer() {
        this.cancelHideTimer();
        Observable.interval(1, TimeUnit.SECONDS).take(5L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public final void onNext(Object o) {
            }

            public final void onComplete() {
                MCPlayerView.this.hideControls();
                MCPlayerView.this.hideBottomSeekBar();
            }

            public final void onSubscribe(Disposable disposable) {
                MCPlayerView.this.hideTimer = disposable;
            }

            public final void onError(Throwable th) {
            }
        });
    }

    private void cancelHideTimer() {
        // Does nothing when no timer exists or it is already disposed.
        if (this.hideTimer != null && !this.hideTimer.isDisposed()) {
            this.hideTimer.dispose();
        }
    }

    private void cancelProgressTimer() {
        if (this.progressTimer != null && !this.progressTimer.isDisposed()) {
            this.progressTimer.dispose();
        }
    }

    /**
     * The top bar shows only while topBarEnabled is set, because setBackButtonVisible makes it
     * visible. The play button shows only once the player is prepared.
     */
    public void setVideoControlEnable(boolean isEnable) {
        this.controlEnabled = isEnable;
        if (isEnable) {
            if (this.topBarEnabled) {
                mTopToolBar.setVisibility(GONE);
                this.setBackButtonVisible(this.backButtonVisible);
            } else {
                mTopToolBar.setVisibility(GONE);
                mBackView.setVisibility(this.backButtonVisible ? View.VISIBLE : View.GONE);
            }
            this.setPlayView(true);
            // Live content hides the play time, thin bar and bottom toolbar, and the anchor name
            // and live status are hidden in either case.
            this.tvPlayTime.setVisibility(this.isLive ? View.GONE : View.VISIBLE);
            this.sbBottom.setVisibility(this.isLive ? View.GONE : View.VISIBLE);
            this.mBottomToolBar.setVisibility(this.isLive ? View.GONE : View.VISIBLE);
            this.tvAnchorName.setVisibility(View.GONE);
            this.tvLiveStatus.setVisibility(View.GONE);
        } else {
            // Disabling hides the controls, and the drag and tap-toggle handlers check
            // controlEnabled, so they stop acting too.
            this.mBottomToolBar.setVisibility(GONE);
            this.mTopToolBar.setVisibility(GONE);
            this.setPlayView(false);
            sbBottom.setVisibility(GONE);
        }
    }

    /**
     * Records the flag that showControls and setVideoControlEnable read later, and applies it to
     * the top bar at once.
     */
    public void setTopBarEnable(boolean isEnable) {
        this.topBarEnabled = isEnable;
        if (isEnable) {
            mTopToolBar.setVisibility(View.VISIBLE);
        } else {
            mTopToolBar.setVisibility(GONE);
        }
    }

    public void setPlayView(boolean isVisible) {
        // The resize happens whatever isVisible is: 55 dp square in full screen and 39 dp
        // otherwise, so this must run after videoMode changes.
        this.mPlayView.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutparams = (ConstraintLayout.LayoutParams) this.mPlayView.getLayoutParams();
        layoutparams.width = ScreenUtils.dpToPx(this.isFullScreen() ? 55.0f : 39.0f);
        layoutparams.height = ScreenUtils.dpToPx(this.isFullScreen() ? 55.0f : 39.0f);
        this.mPlayView.setLayoutParams(layoutparams);
        if (isVisible && this.prepared) {
            this.mPlayView.setVisibility(View.VISIBLE);
        } else {
            this.mPlayView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setAnchorName(String anchorName) {
        this.tvAnchorName.setText(anchorName);
    }

    /**
     * Small mode that also records isLive. It hides the back button and the top seek bar, enables
     * but hides the controls, and restores the enter-full-screen icon.
     */
    public void setSmallScreenPlay(boolean isLive) {
        this.isLive = isLive;
        this.videoMode = VideoMode.SMALL_SCREEN;
        this.backButtonVisible = false;
        this.setVideoControlEnable(true);
        this.hideControls();
        this.fullScreenFlag = false;
        this.sbVideoProgress.setVisibility(View.GONE);
        this.mFullScreenView.setImageResource(R.drawable.ic_video_full_screen);
    }

    /**
     * Small mode that keeps the back button, hides the title and shows the top seek bar with a
     * visible thumb, while making the thin bar's thumb transparent. isLive keeps its last value.
     */
    public void setSmallScreenPlay() {
        this.videoMode = VideoMode.SMALL_SCREEN;
        this.backButtonVisible = true;
        mTitleView.setVisibility(View.GONE);
        this.setVideoControlEnable(true);
        this.hideControls();
        this.fullScreenFlag = false;
        this.sbVideoProgress.setVisibility(View.VISIBLE);
        this.sbVideoProgress.getThumb().setAlpha(225);
        this.sbBottom.getThumb().setAlpha(0);
        this.mFullScreenView.setImageResource(R.drawable.ic_video_full_screen);
    }

    public void setFullScreenPlay(boolean isLive) {
        this.isLive = isLive;
        // videoMode is set before setVideoControlEnable so that setPlayView sizes the button at 55
        // dp. The controls are then shown, with the top seek bar only for non-live content.
        this.videoMode = VideoMode.FULL_SCREEN;
        this.backButtonVisible = true;
        this.setVideoControlEnable(true);
        this.showControls();
        this.fullScreenFlag = true;
        this.sbVideoProgress.getThumb().setAlpha(225);
        this.sbVideoProgress.setVisibility(isLive ? View.GONE : View.VISIBLE);
        this.mFullScreenView.setImageResource(R.drawable.ic_video_small_screen);
    }

    /**
     * Posts a FullScreenEvent with fullScreen false and reports op type 40003. Like the enter
     * path, it changes no mode fields itself.
     */
    public final void exitFullScreen() {
        mFullScreenView.setImageResource(R.drawable.ic_video_full_screen);
        FullScreenEvent event = new FullScreenEvent();
        event.fullScreen = false;
        EventBus.getDefault().post(event);
        if (this.trackEvent != null) {
            this.trackEvent.setOpType(40003);
            TrackEventReporter.report(this.trackEvent);
        }
    }

    /**
     * Marking the source lets onPrepared start playback. The loading overlay in the stored state
     * is shown only once a surface has been counted.
     */
    public void setVideoPath(String path) {
        mYfPlayerKit.setVideoPath(path);
        this.hasVideoSource = true;
        if (this.surfaceCreatedCount != 0) {
            this.showLoading(true, this.loadingState);
        }
    }

    public final void seekTo(int position) {
        mYfPlayerKit.seekTo(position);
    }

    public int getCurrentPosition() {
        return mYfPlayerKit.getCurrentPosition();
    }

    public int getDuration() {
        return mYfPlayerKit.getDuration();
    }

    /**
     * Keeps the thin bar visible for non-live content but makes its thumb fully transparent, so
     * only the track shows.
     */
    public final void hideBottomSeekBar() {
        sbBottom.setVisibility(this.isLive ? View.GONE : View.VISIBLE);
        sbBottom.getThumb().setAlpha(0);
    }

    /**
     * Receives completion, every info code, and prepared, which fires only when a source is set;
     * stop clears the registered listener.
     */
    public interface PlayerListener {
        void onPlaybackCompleted();

        void onPlayerInfo(int type);

        void onPlayerPrepared(YfCloudPlayer yfPlayer);
    }
}
