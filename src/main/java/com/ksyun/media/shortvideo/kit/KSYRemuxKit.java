/*
 * Copies the audio and video streams of a source file into new files without decoding them: a
 * demuxer's audio and video pins feed straight into file publishers. The no-argument constructor
 * sends both streams into one publisher whose URL is set at start, while the two-path constructor
 * sends video and audio to separate single-track publishers. Demuxer and publisher events are
 * mapped to this class's INFO_ and ERROR_ codes and posted to the main looper, where the
 * registered listeners receive them. Set listeners and URLs, call start, then stop or wait for the
 * stop info, and call release last to end all delivery.
 */
package com.ksyun.media.shortvideo.kit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.streamer.demuxer.AVDemuxerCapture;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;

public class KSYRemuxKit {

    private static final String TAG = "KSYRemuxKit";

    public static final int INFO_DEMUXER_STARTED = 1;
    public static final int INFO_DEMUXER_STOPPED = 2;

    public static final int INFO_PUBLISHER_STARTED = 100;
    public static final int INFO_PUBLISHER_STOPPED = 101;

    public static final int ERROR_DEMUXER_FAILED = -1;

    public static final int ERROR_PUBLISHER_ERROR = -100;

    /**
     * Set by the single-track publishers' stop events in dual mode; INFO_PUBLISHER_STOPPED is
     * posted by whichever of the two stops second.
     */
    private boolean mVideoDone = false;
    private boolean mAudioDone = false;

    /**
     * Chooses which publisher fields exist: true means mVideoPublisher and mAudioPublisher are
     * built and mPublisher stays null, false the reverse.
     */
    private boolean mDualOutput = false;

    private String mSrcUrl;
    private String mDesUrl;

    private AVDemuxerCapture mDemuxer;
    private FilePublisher mPublisher;

    private OnInfoListener mInfoListener;
    private OnErrorListener mErrorListener;

    private Handler mHandler;

    private FilePublisher mVideoPublisher;
    private FilePublisher mAudioPublisher;

    /**
     * Single-output mode: the demuxer's pins are wired once here, and start only supplies URLs,
     * relying on the auto-start flag for the demuxer to begin.
     */
    public KSYRemuxKit() {
        mHandler = new Handler(Looper.getMainLooper());

        mDemuxer = new AVDemuxerCapture();
        mDemuxer.setAutoStart(true);

        mPublisher = new FilePublisher();
        mPublisher.setAutoWork(true);
        mPublisher.setBlockingMode(true);
        mPublisher.setPubListener(mFilePublisherListener);
        mDemuxer.getAudioSrcPin().connect(mPublisher.getAudioSink());
        mDemuxer.getVideoSrcPin().connect(mPublisher.getVideoSink());
        mSrcUrl = null;
        mDesUrl = null;
    }

    /**
     * Dual-output mode: the output paths are fixed here, so any mDesUrl passed to start is ignored
     * because start checks mDualOutput before using it.
     */
    public KSYRemuxKit(String desVideoFilePath, String desAudioFilePath) {
        mHandler = new Handler(Looper.getMainLooper());

        mDemuxer = new AVDemuxerCapture();
        mDemuxer.setAutoStart(true);

        mVideoPublisher = new FilePublisher();
        mVideoPublisher.setVideoOnly(true);
        mVideoPublisher.setAutoWork(true);
        mVideoPublisher.setBlockingMode(true);
        mVideoPublisher.setUrl(desVideoFilePath);
        mVideoPublisher.setPubListener(mVideoPubListener);

        mAudioPublisher = new FilePublisher();
        mAudioPublisher.setAudioOnly(true);
        mAudioPublisher.setAutoWork(true);
        mAudioPublisher.setBlockingMode(true);
        mAudioPublisher.setUrl(desAudioFilePath);
        mAudioPublisher.setPubListener(mAudioPubListener);

        mDemuxer.getAudioSrcPin().connect(mAudioPublisher.getAudioSink());
        mDemuxer.getVideoSrcPin().connect(mVideoPublisher.getVideoSink());
        mSrcUrl = null;
        mDesUrl = null;
        mDualOutput = true;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setSrcUrl(String srcUrl) {
        mSrcUrl = srcUrl;
    }

    public void setDesUrl(String desUrl) {
        mDesUrl = desUrl;
    }

    /**
     * Scales the demuxer's value by 100, so a demuxer value of 0.25 is reported as 25.0.
     */
    public float getProgress() {
        return mDemuxer.getProgress() * 100.0f;
    }

    /**
     * Unlike start(String, String), this overload does not attach the demuxer listeners; with an
     * empty source URL no data source is set and nothing starts.
     */
    public void start() {
        if (!mDualOutput && !TextUtils.isEmpty(mDesUrl)) {
            mPublisher.setUrl(mDesUrl);
        }
        if (!TextUtils.isEmpty(mSrcUrl)) {
            mDemuxer.setDataSource(mSrcUrl);
        }
    }
    public void start(String srcUrl, String desUrl) {
        mSrcUrl = srcUrl;
        mDesUrl = desUrl;
        if (!mDualOutput && !TextUtils.isEmpty(mDesUrl)) {
            mPublisher.setUrl(mDesUrl);
        }
        // Listeners are attached before setDataSource so events from the auto-started demuxer are
        // not missed.
        mDemuxer.setOnInfoListener(mDemuxInfoListener);
        mDemuxer.setOnErrorListener(mDemuxErrorListener);
        if (!TextUtils.isEmpty(mSrcUrl)) {
            mDemuxer.setDataSource(mSrcUrl);
        }
    }

    /**
     * Only the demuxer is stopped here; the publishers are not called.
     */
    public void stop() {
        mDemuxer.stop();
    }

    /**
     * Clearing mHandler first makes postInfo and postError drop any event raised during or after
     * the releases below, and removes callbacks already queued.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mDemuxer.setOnInfoListener(null);
        mDemuxer.setOnErrorListener(null);
        mDemuxer.release();
        if (mDualOutput) {
            mVideoPublisher.release();
            mAudioPublisher.release();
        } else {
            mPublisher.release();
        }
    }

    /**
     * Used in single-output mode: publisher code 1 becomes INFO_PUBLISHER_STARTED and code 4
     * INFO_PUBLISHER_STOPPED; other codes are dropped, and errors forward msg1 under
     * ERROR_PUBLISHER_ERROR.
     */
    public Publisher.PubListener mFilePublisherListener = new Publisher.PubListener() {
        @Override
        public void onInfo(int what, long msg1) {
            switch(what) {
                case 1:
                    postInfo(INFO_PUBLISHER_STARTED, null);
                    break;
                case 4:
                    postInfo(INFO_PUBLISHER_STOPPED, null);
                    break;
            }
        }
        @Override
        public void onError(int what, long msg1) {
            Log.e(TAG, "Remux failed, Publisher error " + what);
            postError(ERROR_PUBLISHER_ERROR, msg1);
        }
    };

    // Listeners of the separate video-only and audio-only publishers;
    // the stop is reported once both have stopped
    public Publisher.PubListener mVideoPubListener = new Publisher.PubListener() {
        @Override
        public void onInfo(int what, long msg1) {
            switch (what) {
                case 1:
                    // Both single-track publishers post this, so listeners see
                    // INFO_PUBLISHER_STARTED twice in dual mode.
                    postInfo(INFO_PUBLISHER_STARTED, null);
                    break;
                case 4:
                    mVideoDone = true;
                    if (mAudioDone) {
                        postInfo(INFO_PUBLISHER_STOPPED, null);
                    }
                    break;
            }
        }

        @Override
        public void onError(int what, long msg1) {
            Log.e(TAG, "Remux failed, Publisher error " + what);
            postError(ERROR_PUBLISHER_ERROR, msg1);
        }
    };

    /**
     * Mirrors mVideoPubListener with the flags swapped, so the stop info waits for the video side
     * too.
     */
    public Publisher.PubListener mAudioPubListener = new Publisher.PubListener() {
        @Override
        public void onInfo(int what, long msg1) {
            switch(what) {
                case 1:
                    postInfo(INFO_PUBLISHER_STARTED, null);
                    break;
                case 4:
                    mAudioDone = true;
                    if (mVideoDone) {
                        postInfo(INFO_PUBLISHER_STOPPED, null);
                    }
                    break;
            }
        }
        @Override
        public void onError(int what, long msg1) {
            Log.e(TAG, "Remux failed, Publisher error " + what);
            postError(ERROR_PUBLISHER_ERROR, msg1);
        }
    };

    /**
     * Demuxer code 0 maps to INFO_DEMUXER_STARTED and 1 to INFO_DEMUXER_STOPPED, passing the
     * demuxer's info string through.
     */
    private AVDemuxerCapture.OnInfoListener mDemuxInfoListener =
            new AVDemuxerCapture.OnInfoListener() {
        @Override
        public void onInfo(AVDemuxerCapture capture, int what, String info) {
            switch (what) {
                case 0: {
                    postInfo(INFO_DEMUXER_STARTED, info);
                } break;
                case 1: {
                    postInfo(INFO_DEMUXER_STOPPED, info);
                } break;
                // On code 2 the source's bitrates and frame rate are copied into the single
                // publisher; in dual mode the publishers keep their defaults.
                case 2: {
                    if (!mDualOutput) {
                        mPublisher.setAudioBitrate(capture.getMediaInfo().audioBitrate);
                        mPublisher.setVideoBitrate(capture.getMediaInfo().videoBitrate);
                        mPublisher.setFramerate(capture.getMediaInfo().frameRate);
                    }
                } break;
                default:
                    break;
            }
        }
    };

    private AVDemuxerCapture.OnErrorListener mDemuxErrorListener =
            new AVDemuxerCapture.OnErrorListener(){

        @Override
        public void onError(AVDemuxerCapture capture, int what, long msg1) {
            Log.e(TAG, "Remux failed, demux failed " + what);
            postError(ERROR_DEMUXER_FAILED, msg1);
        }
    };

    /**
     * Runs the listener on the main thread and reads mInfoListener when the runnable executes, so
     * a listener replaced after posting receives the event.
     */
    private void postInfo(final int what, final String info) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mInfoListener != null) {
                        mInfoListener.onInfo(KSYRemuxKit.this, what, info);
                    }
                }
            });
        }
    }

    private void postError(final int what, final long msg1) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mErrorListener != null) {
                        mErrorListener.onError(KSYRemuxKit.this, what, msg1);
                    }
                }
            });
        }
    }

    /**
     * Receives INFO_ codes of this class on the main thread.
     */
    public interface OnInfoListener {
        void onInfo(KSYRemuxKit ksyRemuxKit, int what, String info);
    }

    /**
     * Receives ERROR_ codes with the underlying msg1 value on the main thread.
     */
    public interface OnErrorListener {
        void onError(KSYRemuxKit ksyRemuxKit, int what, long msg1);
    }
}
