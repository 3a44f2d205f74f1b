/*
 * Merges a list of input media URLs into one output file. A multi-source demuxer feeds its audio
 * and video pins straight into a file publisher, which writes to the destination given to start.
 * Demuxer and publisher events are turned into this class's INFO_ and ERROR_ codes and posted to
 * the main looper, so registered listeners run on the main thread. Set listeners, then call start;
 * stop ends demuxing and release comes last.
 */
package com.ksyun.media.shortvideo.kit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.streamer.demuxer.AVDemuxerMultiCapture;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;

import java.util.List;

public class KSYEasyMergeKit {
    private static final String TAG = "KSYEasyMergeKit";

    /** 已开始视频或音频的解复用 */
    public static final int INFO_DEMUXER_STARTED = 1;
    /** 已结束视频或音频的解复用 */
    public static final int INFO_DEMUXER_STOPPED = 2;
    /** 已开始视频或音频的推流 */
    public static final int INFO_PUBLISHER_STARTED = 100;
    /** 已结束视频或音频的推流 */
    public static final int INFO_PUBLISHER_STOPPED = 101;

    /** 解复用视频或音频失败 */
    public static final int ERROR_DEMUXER_FAILED = -1;
    /** 推流失败 */
    public static final int ERROR_PUBLISHER_ERROR = -100;

    /**
     * Both listeners are read when a posted event runs, not when it is posted, so a listener set
     * or cleared before that moment decides who receives it.
     */
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    /**
     * Null after release, which makes postInfo and postError drop every later event.
     */
    private Handler mMainHandler;
    private AVDemuxerMultiCapture mDemuxerCapture;
    private FilePublisher mPublisher;
    /**
     * Destination path, kept so a publisher error can delete the partly written output.
     */
    private String mDesUrl;
    public KSYEasyMergeKit() {
        mMainHandler = new Handler(Looper.getMainLooper());
        mDemuxerCapture = new AVDemuxerMultiCapture();
        mPublisher = new FilePublisher();
        mPublisher.setPubListener(mFilePublisherListener);
        mPublisher.setAutoWork(true);
        mPublisher.setBlockingMode(true);
        // The pins are connected once here, so every call to start reuses the same
        // demuxer-to-publisher chain.
        mDemuxerCapture.getAudioSrcPin().connect(mPublisher.getAudioSink());
        mDemuxerCapture.getVideoSrcPin().connect(mPublisher.getVideoSink());
    }

    /* 推流器回调 */
    public Publisher.PubListener mFilePublisherListener = new Publisher.PubListener() {
        @Override
        public void onInfo(int what, long msg1) {
            switch (what) {
                // Publisher info code 1 is reported as INFO_PUBLISHER_STARTED and code 4 as
                // INFO_PUBLISHER_STOPPED; any other code is ignored.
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
            // Deletes the output file before reporting the error; this is skipped when start has
            // never set a destination.
            if (!TextUtils.isEmpty(mDesUrl)) {
                FileUtils.deleteFile(mDesUrl);
            }
            postError(ERROR_PUBLISHER_ERROR, msg1);
        }
    };

    /* 解复用时顺带着把码率和帧率赋给推流器 */
    private AVDemuxerMultiCapture.OnInfoListener mOnDemuxerInfoListener =
            new AVDemuxerMultiCapture.OnInfoListener() {
                @Override
                public void onInfo(AVDemuxerMultiCapture mc, int what, int msg1) {
                    // Demuxer code 0 maps to INFO_DEMUXER_STARTED and 1 to INFO_DEMUXER_STOPPED.
                    // Code 2 raises no event but copies the source's audio bitrate, video bitrate
                    // and frame rate onto the publisher.
                    if (what == 0) {
                        postInfo(INFO_DEMUXER_STARTED, null);
                    } else if (what == 1) {
                        postInfo(INFO_DEMUXER_STOPPED, null);
                    } else if(what == 2) {
                        mPublisher.setAudioBitrate(mc.getAudioBitrate());
                        mPublisher.setVideoBitrate(mc.getVideoBitrate());
                        mPublisher.setFramerate(mc.getFrameRate());
                    }
                }
            };

    private AVDemuxerMultiCapture.OnErrorListener mOnDemuxerErrorListener =
            new AVDemuxerMultiCapture.OnErrorListener() {
                @Override
                public void onError(AVDemuxerMultiCapture mc, int what, long msg1) {
                    Log.e(TAG, "Remux failed, demux failed " + what);
                    // Demux errors leave the output file in place and pass the demuxer's extra
                    // value through as msg1.
                    postError(ERROR_DEMUXER_FAILED, msg1);
                }
            };

    public interface OnInfoListener {
        void onInfo(KSYEasyMergeKit kit, int what, String msg);
    }
    public interface OnErrorListener {
        void onError(KSYEasyMergeKit kit, int what, long msg1);
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void start(List<String> urls, String desUrl) {
        // A null or empty input list or an empty destination returns silently, with no listener
        // call.
        if (urls == null || urls.size() == 0 || TextUtils.isEmpty(desUrl)) {
            return;
        }
        mDesUrl = desUrl;
        mPublisher.setUrl(desUrl);
        // Listeners are attached here rather than in the constructor; release detaches them again.
        mDemuxerCapture.setOnInfoListener(mOnDemuxerInfoListener);
        mDemuxerCapture.setOnErrorListener(mOnDemuxerErrorListener);
        mDemuxerCapture.start(urls);
    }

    public void stop() {
        mDemuxerCapture.stop();
    }

    public void release() {
        if (mMainHandler != null) {
            // Dropping queued callbacks first means no listener fires after release, and nulling
            // the handler turns later posts into no-ops.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        mDemuxerCapture.setOnInfoListener(null);
        mDemuxerCapture.setOnErrorListener(null);
        mDemuxerCapture.release();
        mPublisher.release();
    }

    private void postInfo(final int what, final String msg) {
        if(mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mOnInfoListener != null)
                        mOnInfoListener.onInfo(KSYEasyMergeKit.this, what, msg);
                }
            });
        }
    }

    private void postError(final int what, final long msg1) {
        if(mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mOnErrorListener != null)
                        mOnErrorListener.onError(KSYEasyMergeKit.this, what, msg1);
                }
            });
        }
    }
}
