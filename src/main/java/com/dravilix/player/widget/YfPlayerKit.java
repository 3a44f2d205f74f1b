/*
 * Hosts a SurfaceView and owns at most one YfCloudPlayer, which setVideoPath creates anew each
 * time after releasing the old one. Listeners and decoder settings are kept in fields, so they
 * reach the current player at once and every later player when it is created. The surface holder,
 * taken from the surface callbacks, is handed to whichever player exists. Playback calls are
 * passed on only while a player exists, and otherwise do nothing or return 0 or false. onMeasure
 * sizes the surface from the player's video size and the layout mode, and each video size change
 * requests a new layout.
 */
package com.dravilix.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dravilix.player.utils.Log;

import java.io.IOException;

/**
 * Video view: holds the render surface and drives one YfCloudPlayer per video path. setVideoPath
 * opens and prepares the path; the listeners set here receive the player's events.
 */
public class YfPlayerKit extends FrameLayout {
    private static final String TAG = "YfPlayerKit";

    /** Whole picture inside the view, keeping its aspect ratio. */
    public static final int VIDEO_LAYOUT_FIT_PARENT = 0;
    /** View filled, keeping the aspect ratio; the overflow is cut off. */
    public static final int VIDEO_LAYOUT_FILL_PARENT = 1;
    /** Picture stretched to the view. */
    public static final int VIDEO_LAYOUT_MATCH_PARENT = 3;
    /** A 16:9 picture inside the view. */
    public static final int VIDEO_LAYOUT_16_9_FIT_PARENT = 4;

    private final SurfaceView mSurfaceView;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; lets setVideoPath attach a player
     * made after the surface appeared.
     */
    private SurfaceHolder mSurfaceHolder;
    private SurfaceHolder.Callback mSurfaceCallBack;
    private YfCloudPlayer mPlayer;
    /**
     * Read by onMeasure; a value outside the four modes is laid out like VIDEO_LAYOUT_FIT_PARENT.
     */
    private int mVideoLayout = VIDEO_LAYOUT_FIT_PARENT;
    /**
     * Picks MODE_HARD or MODE_SOFT when setVideoPath creates a player.
     */
    private boolean mHardwareDecoder = true;
    private boolean mVideoSmoothing;

    /**
     * Possibly null; kept so setVideoPath can attach them to each new player.
     */
    private YfCloudPlayer.OnPreparedListener mOnPreparedListener;
    private YfCloudPlayer.OnErrorListener mOnErrorListener;
    private YfCloudPlayer.OnInfoListener mOnInfoListener;
    private YfCloudPlayer.OnCompletionListener mOnCompletionListener;

    public YfPlayerKit(Context context) {
        this(context, null);
    }

    public YfPlayerKit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YfPlayerKit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        // Registered in the constructor, before the view is attached, so the first surface
        // creation is seen.
        mSurfaceView.getHolder().addCallback(mSHCallback);
        // Gravity.CENTER keeps a surface measured smaller or larger than the view centred on it.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Stored even without a player, since setVideoPath may create one later.
            mSurfaceHolder = holder;
            if (mPlayer != null) {
                mPlayer.setDisplay(holder);
            }
            if (mSurfaceCallBack != null) {
                mSurfaceCallBack.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mSurfaceCallBack != null) {
                mSurfaceCallBack.surfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared so setVideoPath does not hand a destroyed surface to a new player; the
            // current player is given a null display.
            mSurfaceHolder = null;
            if (mPlayer != null) {
                mPlayer.setDisplay(null);
            }
            if (mSurfaceCallBack != null) {
                mSurfaceCallBack.surfaceDestroyed(holder);
            }
        }
    };

    public void setSurfaceCallBack(SurfaceHolder.Callback callback) {
        mSurfaceCallBack = callback;
    }

    /**
     * Takes effect on the current player at once and on each player setVideoPath creates later;
     * the setters below follow the same pattern.
     */
    public void setOnPreparedListener(YfCloudPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
        if (mPlayer != null) {
            mPlayer.setOnPreparedListener(listener);
        }
    }

    public void setOnErrorListener(YfCloudPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
        if (mPlayer != null) {
            mPlayer.setOnErrorListener(listener);
        }
    }

    public void setOnInfoListener(YfCloudPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
        if (mPlayer != null) {
            mPlayer.setOnInfoListener(listener);
        }
    }

    public void setOnCompletionListener(YfCloudPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(listener);
        }
    }

    /**
     * Hardware (MediaCodec) or software decoding; a new player is made with the mode set here.
     */
    public void setHardwareDecoder(boolean enable) {
        mHardwareDecoder = enable;
        if (mPlayer != null) {
            mPlayer.setHardwareDecoder(enable);
        }
    }

    @SuppressWarnings("deprecation")
    public void enableVideoSmoothing(boolean enable) {
        mVideoSmoothing = enable;
        if (mPlayer != null) {
            mPlayer.enableVideoSmoothing(enable);
        }
    }

    /**
     * One of the VIDEO_LAYOUT_* modes.
     */
    public void setVideoLayout(int layout) {
        // Only the surface's measured size depends on the mode, so a new layout pass applies it.
        mVideoLayout = layout;
        requestLayout();
    }

    /**
     * Releases the current player, then opens the path (a local file or a URL) in a new one and
     * prepares it; the prepared listener follows.
     */
    @SuppressWarnings("deprecation")
    public void setVideoPath(String path) {
        // Releasing first keeps a single player; listeners are not carried over but set again from
        // the fields below.
        release();
        // The player gets the application context, not this view's context.
        mPlayer = YfCloudPlayer.Factory.createPlayer(getContext().getApplicationContext(),
                mHardwareDecoder ? YfCloudPlayer.MODE_HARD : YfCloudPlayer.MODE_SOFT);
        mPlayer.setOnPreparedListener(mOnPreparedListener);
        mPlayer.setOnErrorListener(mOnErrorListener);
        mPlayer.setOnInfoListener(mOnInfoListener);
        mPlayer.setOnCompletionListener(mOnCompletionListener);
        // onMeasure reads the video size from the player, so each size change triggers a new
        // measure.
        mPlayer.setOnVideoSizeChangedListener(new YfCloudPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(YfCloudPlayer player, int width, int height, int sarNum, int sarDen) {
                requestLayout();
            }
        });
        mPlayer.enableVideoSmoothing(mVideoSmoothing);
        // Without a surface yet, surfaceCreated attaches the player once one exists.
        if (mSurfaceHolder != null) {
            mPlayer.setDisplay(mSurfaceHolder);
        }
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // An open failure goes to the same error listener as player errors, with ERROR_CODE_IO
            // and extra 0; the unprepared player stays current until the next release.
            Log.e(TAG, "setVideoPath " + path + ": " + e);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mPlayer, YfCloudPlayer.ERROR_CODE_IO, 0);
            }
        }
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Position in milliseconds.
     */
    public void seekTo(int msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        // The long position is narrowed to int milliseconds; 0 without a player.
        return mPlayer != null ? (int) mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer != null ? (int) mPlayer.getDuration() : 0;
    }

    /**
     * Stops and releases the player; setVideoPath opens a new one.
     */
    public void stopPlayback() {
        // stop comes before release; afterwards the playback calls do nothing until setVideoPath.
        if (mPlayer != null) {
            mPlayer.stop();
        }
        release();
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Sizes the surface to the video by the layout mode; the view itself measures as a
     * FrameLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The FrameLayout pass measures the surface at the full view size; the early return below
        // keeps that whenever a size is unknown or the mode is MATCH_PARENT.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int videoWidth = mPlayer != null ? mPlayer.getVideoWidth() : 0;
        int videoHeight = mPlayer != null ? mPlayer.getVideoHeight() : 0;
        if (width <= 0 || height <= 0 || videoWidth <= 0 || videoHeight <= 0
                || mVideoLayout == VIDEO_LAYOUT_MATCH_PARENT) {
            return;
        }
        float videoRatio = mVideoLayout == VIDEO_LAYOUT_16_9_FIT_PARENT ? 16f / 9f : (float) videoWidth / videoHeight;
        // E.g. a 1080x1920 view and a 1440x1080 video: ratio 1.33 exceeds 0.5625, so wider; fit
        // gives 1080x810, fill gives 2560x1920 with the overflow cut off. The 16:9 mode ignores
        // the video's own ratio.
        boolean wider = videoRatio > (float) width / height;
        // fit: the wider side meets the view; fill: the narrower side does
        if (wider == (mVideoLayout == VIDEO_LAYOUT_FILL_PARENT)) {
            width = Math.round(height * videoRatio);
        } else {
            height = Math.round(width / videoRatio);
        }
        // Only the surface is remeasured, at exact sizes; the view keeps the size its parent
        // allowed.
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
