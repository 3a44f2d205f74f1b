/*
 * Plays a media file forward or in reverse: a demuxer feeds a video decoder and an audio decoder
 * plus speed filter, and both outputs meet in the inner PtsPinAdapter, which retimes frames and
 * paces video against audio. Audio drives the pacing: each audio frame records its pts, makes sure
 * a refresh task on the adapter's thread is pulling video frames with a delay equal to how far
 * video is ahead, and, when not looping, blocks on renderGate until video catches up. Preparation
 * waits for the key frame list, which is parsed asynchronously. When looping, end of stream on
 * both tracks triggers restart, which seeks back to the start position.
 */
package com.ksyun.media.shortvideo.capture;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.ksyun.media.shortvideo.kit.PtsPair;
import com.ksyun.media.streamer.avsync.StcMgt;
import com.ksyun.media.streamer.decoder.AVCodecAudioDecoder;
import com.ksyun.media.streamer.decoder.MediaCodecVideoDecoder;
import com.ksyun.media.streamer.demuxer.AVDemuxParser;
import com.ksyun.media.streamer.filter.audio.AudioSpeedFilter;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.MediaInfo;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;

public class MediaCapture {
    private static final String TAG = "MediaCapture";
    private static final boolean DEBUG = false;

    public abstract interface MediaCaptureListener {
        void onInfo(int what, long extra);

        void onError(int what, long extra);
    }

    public static final int FORWARD_PLAY_MODE = 1;
    public static final int REVERSE_PLAY_MODE = 2;

    public static final int INFO_MEDIA_PREPARED = 1;     //准备完毕
    public static final int INFO_MEDIA_STARTED = 2;      //开始播放
    public static final int INFO_MEDIA_STOPPED = 3;      //停止播放

    public static final int ERROR_DEMUXER_FAILED = -100;
    public static final int ERROR_CACHE_FAILED = -101;
    public static final int ERROR_FEATURE_NOT_SUPPORT = -102;

    private static final int DEFAULT_FPS = 60;
    /**
     * Video frames lagging the clock from setStcMgt by more than this are discarded.
     */
    private static final int DROP_THRESHOLD_MS = 120;

    private int workMode = FORWARD_PLAY_MODE;
    private GLRender mGLRender;
    private AVExtrator extrator;
    private PtsPinAdapter pinAdapter;
    private MediaInfo mMediaInfo;
    private AVCodecAudioDecoder mAudioDecoder;
    private MediaCodecVideoDecoder mVideoDecoder;
    private MediaCaptureListener mediaCaptureListener;
    private OnVideoPtsChangedListener ptsChangedListener;
    private StcMgt stcMgt;

    private String mDataSource;
    private boolean isLooping = false;
    private boolean isStopped = false;
    private float mSpeed = 1.0f;
    private float videoSpeed = 1.0f;
    private float audioSpeed = 1.0f;
    private AudioSpeedFilter mAudioSpeedFilter;

    /**
     * Written by the key list parser callback and read by the prepared callback on another thread.
     */
    private volatile ArrayList<Long> mKeyList;
    private long playableStart = 0;
    private long playableEnd = 0;
    private PtsPair playableRanges;
    /**
     * Source pts of the last accepted video frame, taken before reverse mirroring or speed
     * scaling.
     */
    private long currentPosition;
    /**
     * Output pts of the last reverse frame, duration minus source pts; drives reverse progress and
     * pacing.
     */
    private long reversePosition;
    /**
     * Output pts of the last forward frame after speed scaling; compared with audio pts to pace
     * video.
     */
    private long videoPts;

    private boolean isPaused = false;
    private ImgTexFrame lastFrame;

    private float speedScale = 1.0f;
    /**
     * Speed anchors: output pts = (source pts - speedStartPts) * speedScale + speedOffsetPts, and
     * a zero in either makes the next frame re-anchor.
     */
    private volatile long speedOffsetPts;
    private volatile long speedStartPts;

    /**
     * Target of a seek in progress, Long.MIN_VALUE when none; cleared by the first video frame
     * accepted after it.
     */
    private volatile long seekPts = Long.MIN_VALUE;
    private ConditionVariable keyListReady = new ConditionVariable();
    /**
     * Closed by each audio frame when not looping, opened by each delivered video frame or by
     * stop, so audio waits for video.
     */
    private ConditionVariable renderGate = new ConditionVariable();

    public interface OnVideoPtsChangedListener {
        void onVideoPtsChanged(long pts);
    }

    public MediaCapture(GLRender render) {
        mGLRender = render;
        initPipeline();
    }

    /**
     * Demuxed video goes through the decoder to the adapter, and demuxed audio through the decoder
     * and speed filter to the adapter; cache mode starts off, matching forward mode.
     */
    private void initPipeline() {
        extrator = new AVExtrator();
        extrator.setAVExtratorListener(extratorListener);

        mVideoDecoder = new MediaCodecVideoDecoder(mGLRender);
        mVideoDecoder.setAutoWork(true);
        mVideoDecoder.setMediaExtractor(extrator.mVideoDemuxCapture);
        mVideoDecoder.setCacheListener(cacheListener);
        mVideoDecoder.enableMultiThread(false);

        pinAdapter = new PtsPinAdapter();
        extrator.getVideoSrcPin().connect(mVideoDecoder.mSinkPin);
        mVideoDecoder.mSrcPin.connect(pinAdapter.mVideoSinkPin);

        mAudioDecoder = new AVCodecAudioDecoder();
        mAudioSpeedFilter = new AudioSpeedFilter();
        mAudioDecoder.setAutoWork(true);
        extrator.getAudioSrcPin().connect(mAudioDecoder.mSinkPin);
        mAudioDecoder.mSrcPin.connect(mAudioSpeedFilter.getSinkPin());
        mAudioSpeedFilter.getSrcPin().connect(pinAdapter.mAudioSinkPin);

        mVideoDecoder.setCacheMode(false);
    }

    private AVExtrator.AVExtratorListener extratorListener = new AVExtrator.AVExtratorListener() {
        @Override
        public void onInfo(int what, long extra) {
            if (what == 1) {
                // demuxer prepared, wait for the key frame list before starting
                if (mKeyList == null) {
                    // block returns at once if parseKeyListFinished has already opened the
                    // variable.
                    keyListReady.block();
                }
                mVideoDecoder.setKeyList(mKeyList);
                mMediaInfo = extrator.getAVMediaInfo();
                postInfo(INFO_MEDIA_PREPARED, 0);

                // Reverse mode starts only the video demuxer, with auto start off; audio demuxing
                // is resumed later by the cache listener.
                if (workMode == REVERSE_PLAY_MODE) {
                    reversePosition = 0;
                    currentPosition = mMediaInfo.duration;
                    extrator.mAudioDemuxCapture.setAutoStart(false);
                    extrator.mVideoDemuxCapture.setAutoStart(false);
                    extrator.mVideoDemuxCapture.start();
                } else {
                    currentPosition = 0;
                    videoPts = 0;
                    speedOffsetPts = 0;
                    extrator.mAudioDemuxCapture.setAutoStart(true);
                    extrator.mVideoDemuxCapture.setAutoStart(true);
                    extrator.start();
                }
            } else if (what == 3) {
                if (workMode == REVERSE_PLAY_MODE) {
                    mVideoDecoder.startCache();
                }
            } else if (what == 5) {
                if (isLooping) {
                    extrator.mAudioDemuxCapture.sendFlushFrame();
                }
            } else if (what == 4) {
                if (isLooping) {
                    extrator.mVideoDemuxCapture.sendFlushFrame();
                }
            }
        }

        @Override
        public void onError(int what, long extra) {
            postError(ERROR_DEMUXER_FAILED, what);
        }
    };

    private MediaCodecVideoDecoder.CacheListener cacheListener = new MediaCodecVideoDecoder.CacheListener() {
        @Override
        public void onInfo(int what, long extra) {
            // Code 1 from the decoder cache lets the audio demuxer run unless playback is paused;
            // in reverse mode audio demuxing waits for this.
            if (what == 1 && isPaused == false) {
                extrator.mAudioDemuxCapture.setAutoStart(true);
                extrator.mAudioDemuxCapture.resume();
            }
        }

        @Override
        public void onError(int what, long extra) {
            postError(ERROR_CACHE_FAILED, what);
        }
    };

    public SrcPin<ImgTexFrame> getVideoSrcPin() {
        return pinAdapter.mVideoSrcPin;
    }

    public SrcPin<AudioBufFrame> getAudioSrcPin() {
        // Audio consumers attach to the speed filter output, the same pin initPipeline connects to
        // the adapter's audio sink.
        return mAudioSpeedFilter.getSrcPin();
    }

    public void setDataSource(String path) {
        mDataSource = path;
        isStopped = false;
        // Closing before the demuxer and parseAV start keeps a fast parser callback's open() from
        // being undone, and the prepared callback from seeing the previous file's key list.
        mKeyList = null;
        keyListReady.close();
        if (workMode == REVERSE_PLAY_MODE) {
            mVideoDecoder.setCacheMode(true);
        } else {
            mVideoDecoder.setCacheMode(false);
        }
        extrator.setDataSource(path);
        // Looping turns off extractor EOS frames; reverse without looping turns them off on the
        // video demuxer only, because the video sink requests EOS itself when it reaches the start
        // timestamp.
        if (isLooping) {
            extrator.setNeedSendEos(false);
        } else {
            if (workMode == REVERSE_PLAY_MODE) {
                extrator.mVideoDemuxCapture.setNeedSendEos(false);
            }
        }
        // Parsing runs asynchronously; its callback stores the list and opens keyListReady,
        // releasing a prepared callback blocked on it.
        AVDemuxParser.parseAV(mDataSource, new AVDemuxParser.AVDemuxerParserListener() {
            @Override
            public void parseKeyListFinished(ArrayList<Long> keyList) {
                mKeyList = keyList;
                keyListReady.open();
            }
        });
    }

    public void seekTo(long pos) {
        if (!extrator.isStarted()) {
            Log.e(TAG, "seek in invalid state!");
            return;
        }
        Log.d(TAG, "seekTo: " + pos);
        // While seekPts is set, getCurrentPosition reports it and the video sink drops forward
        // frames before it.
        seekPts = pos;
        if (workMode == REVERSE_PLAY_MODE) {
            mVideoDecoder.seekTo(pos);
            // Reverse output time mirrors source time, so audio seeks to duration minus pos,
            // clamped at 0: duration 10000 and pos 3000 give 7000, and any pos above 10000 gives
            // 0.
            long seekTime = 0;
            long diff = mMediaInfo.duration - pos;
            if (diff > 0) {
                seekTime = mMediaInfo.duration - pos;
            }
            pinAdapter.setSeekStatus(seekTime);
            extrator.mAudioDemuxCapture.seekTo(seekTime);
        } else {
            // A forward seek flushes and resumes the video demuxer, then the adapter's MSG_SEEK
            // loop drains frames until videoPts reaches pos; refresh is paused and restarts with
            // the next audio frame.
            mVideoDecoder.setSeekStatus(pos);
            extrator.seekTo(pos);
            extrator.mVideoDemuxCapture.sendFlushDecoder();
            extrator.mVideoDemuxCapture.resume();
            pinAdapter.setSeekStatus(pos);
            pinAdapter.pause();
        }
    }

    public void stop() {
        Log.d(TAG, "stop end");
        // The refresh task checks this flag and stops rescheduling itself.
        isStopped = true;
        if (mAudioSpeedFilter != null) {
            mAudioSpeedFilter.stop();
        }
        // Opening the gate releases an audio thread blocked waiting for video, which would
        // otherwise stay blocked.
        if (!isLooping) {
            renderGate.open();
        }
        extrator.pause();
        extrator.stop();
        mVideoDecoder.flushDecoder();
        mVideoDecoder.reset();
        mVideoDecoder.stopCache();
    }

    public void release() {
        extrator.release();
    }

    public void setWorkMode(int mode) {
        if (workMode != FORWARD_PLAY_MODE && workMode != REVERSE_PLAY_MODE) {
            throw new IllegalArgumentException("Invalid work mode");
        }
        if (workMode == mode) {
            return;
        }

        // Demuxing is paused, the decoder and the demuxer's decoder path flushed and refresh
        // halted before auto start, decoder threading and cache mode are reconfigured.
        mVideoDecoder.setCacheMode(false);
        extrator.pause();
        mVideoDecoder.flushDecoder();
        extrator.sendFlushDecoder();
        pinAdapter.pause();
        if (mode == FORWARD_PLAY_MODE) {
            extrator.mAudioDemuxCapture.setAutoStart(true);
            extrator.mVideoDemuxCapture.setAutoStart(true);
            mVideoDecoder.enableMultiThread(false);
            mVideoDecoder.setCacheMode(false);
        } else if (mode == REVERSE_PLAY_MODE) {
            extrator.mAudioDemuxCapture.setAutoStart(true);
            extrator.mVideoDemuxCapture.setAutoStart(false);
            mVideoDecoder.enableMultiThread(true);
            mVideoDecoder.setCacheMode(true);
            // These calls run while workMode still holds the old forward value, so setSpeed and
            // setPlayableRanges are not rejected as reverse mode features.
            setSpeed(1.0f);

            if (playableRanges != null) {
                if (mMediaInfo != null) {
                    setPlayableRanges(0, mMediaInfo.duration);
                } else {
                    playableRanges = null;
                    setCropRanges(0, 0);
                }
            }
        }
        workMode = mode;
        // When looping, restart seeks to the new mode's start position.
        if (isLooping) {
            restart();
        }
    }

    public int getDuration() {
        if (mMediaInfo != null) {
            return mMediaInfo.duration;
        } else {
            return 0;
        }
    }

    public float getProgress() {
        if (workMode == REVERSE_PLAY_MODE) {
            if (mMediaInfo != null && mMediaInfo.duration != 0) {
                // Example: reversePosition 2500 of duration 10000 gives 25.0; a zero duration
                // returns 0 instead of dividing.
                return reversePosition / (float) mMediaInfo.duration * 100;
            } else {
                return 0.0f;
            }
        } else {
            return extrator.getProgress() * 100;
        }
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public void setCropRanges(long start, long end) {
        // Reverse mode rejects cropping through the listener and leaves the extractor unchanged.
        if (workMode == REVERSE_PLAY_MODE) {
            postError(ERROR_FEATURE_NOT_SUPPORT, 0);
            return;
        }
        extrator.setCropRanges(start, end);
    }

    public void setMediaCaptureListener(MediaCaptureListener l) {
        mediaCaptureListener = l;
    }

    public void postInfo(int what, long extra) {
        if (mediaCaptureListener != null) {
            mediaCaptureListener.onInfo(what, extra);
        }
    }

    public void postError(int what, long extra) {
        if (mediaCaptureListener != null) {
            mediaCaptureListener.onError(what, extra);
        }
    }

    public void setOnVideoPtsChangedListener(OnVideoPtsChangedListener l) {
        ptsChangedListener = l;
    }

    /**
     * Asks the video decoder for its next frame; the refresh task and the MSG_SEEK loop call it to
     * pace output.
     */
    private void drainVideoFrame() {
        mVideoDecoder.getVideoFrame();
    }

    public class PtsPinAdapter {
        private static final int MSG_START = 1;
        private static final int MSG_QUIT = 2;
        private static final int MSG_EOS = 3;
        private static final int MSG_SEEK = 4;

        private HandlerThread thread;
        private Handler handler;
        /**
         * Scheduled refresh runnable, null when refreshing is off; pause, reset and stopThread
         * remove and clear it, and it reposts itself only while non-null.
         */
        private volatile Runnable refreshTask;
        private volatile boolean videoEos = false;
        private volatile boolean audioEos = false;
        /**
         * Pts of the last audio frame, including frames dropped before a pending seek.
         */
        private long lastPts = Long.MIN_VALUE;

        public SrcPin<ImgTexFrame> mVideoSrcPin = new SrcPin<>();
        public SinkPin<ImgTexFrame> mVideoSinkPin = new VideoSinkPin();

        public SrcPin<AudioBufFrame> mAudioSrcPin = new SrcPin<>();
        public SinkPin<AudioBufFrame> mAudioSinkPin = new AudioSinkPin();

        /**
         * Audio frames before this pts are dropped; set by setSeekStatus and cleared only by
         * reset.
         */
        private volatile long pendingSeekPts = Long.MIN_VALUE;

        public PtsPinAdapter() {
            startThread();
        }

        private void stopThread() {
            if (thread != null) {
                handler.removeCallbacks(refreshTask);
                refreshTask = null;
                // The quit runs on the adapter thread itself and join waits for it to end; both
                // sink pins call this on recursive disconnect, and the second call finds thread
                // null.
                Message msg = handler.obtainMessage(MSG_QUIT, thread);
                handler.sendMessage(msg);
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    thread = null;
                }
            }
        }

        public void setSeekStatus(long pts) {
            pendingSeekPts = pts;
            videoEos = false;
            if (workMode == FORWARD_PLAY_MODE) {
                // Starting just below the target makes the MSG_SEEK condition true, so frames are
                // drained until one at or after pts updates videoPts.
                videoPts = pendingSeekPts - 1;
                Message msg = handler.obtainMessage(MSG_SEEK, Long.valueOf(pts));
                handler.sendMessage(msg);
            }
        }

        public void reset() {
            pendingSeekPts = Long.MIN_VALUE;
            audioEos = false;
            videoEos = false;
            if (handler != null) {
                handler.removeCallbacks(refreshTask);
                refreshTask = null;
            }
        }

        public void pause() {
            if (handler != null) {
                handler.removeCallbacks(refreshTask);
                refreshTask = null;
            }
        }

        public void startVideoRefresh() {
            // refresh a frame regularly to make video smooth
            if (refreshTask == null) {
                // has no frame refreshing, start it.
                Log.e(TAG, " start video refresh");
                refreshTask = new Runnable() {
                    @Override
                    public void run() {
                        if (isStopped) {
                            refreshTask = null;
                            return;
                        }
                        drainVideoFrame();
                        // the delay time will adjust dynamically since we call this callback
                        // by handler's postDelayed method.
                        long delta = 0;
                        // The delay is video position minus latest audio pts: video at 1040 with
                        // audio at 1000 waits 40 ms, and video behind audio gives a negative delay
                        // that Handler treats as zero; after audio EOS the delay is 0.
                        long pts = workMode == REVERSE_PLAY_MODE ? reversePosition : videoPts;
                        if (!audioEos) { // only when audio is still playing, we calculate delta
                            delta = pts - lastPts;
                        }
                        // pause or reset may have cleared the task while it ran; this check stops
                        // it from rescheduling.
                        if (refreshTask != null) {
                            handler.postDelayed(refreshTask, delta);
                        }
                    }
                };
                handler.post(refreshTask);
            }
        }

        private void startThread() {
            if (handler == null) {
                thread = new HandlerThread("PtsPinAdapter");
                thread.start();
                handler = new Handler(thread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_EOS:
                                // A loop restarts only after both tracks have reported end of
                                // stream; without looping these messages do nothing.
                                if (isLooping && videoEos && audioEos) {
                                    postInfo(INFO_MEDIA_STOPPED, 0);
                                    restart();
                                }
                                break;
                            case MSG_QUIT:
                                HandlerThread thread = (HandlerThread) msg.obj;
                                thread.quit();
                                break;
                            case MSG_SEEK:
                                long pts = (long) msg.obj;
                                // Stops once a newer seek has replaced this one or videoPts has
                                // reached the target; otherwise it drains one frame and reposts
                                // itself.
                                if (videoPts < pts && pts == pendingSeekPts) {
                                    drainVideoFrame();
                                    if (videoPts < pts) {
                                        msg = handler.obtainMessage(MSG_SEEK, Long.valueOf(pts));
                                        handler.sendMessage(msg);
                                    }
                                }
                                break;
                        }
                    }
                };
            }
        }

        public class VideoSinkPin extends SinkPin<ImgTexFrame> {
            @Override
            public void onFormatChanged(Object format) {
                mVideoSrcPin.onFormatChanged(format);
            }

            @Override
            public void onFrameAvailable(final ImgTexFrame frame) {
                // Flag 0x20 marks video end and notifies the adapter thread without delivering the
                // frame; flag 4 marks end but skips the checks below and is still delivered.
                if ((frame.flags & 0x20) != 0) {
                    videoEos = true;
                    handler.sendEmptyMessage(MSG_EOS);
                    return;
                } else if ((frame.flags & 4) != 0) {
                    videoEos = true;
                } else {
                    if (seekPts != Long.MIN_VALUE) {
                        // Forward frames before the seek target are discarded with their texture
                        // unlocked; the first later frame, or any reverse frame, ends the seek.
                        if (workMode == FORWARD_PLAY_MODE && frame.pts < seekPts) {
                            mGLRender.getFboManager().unlock(frame.textureId);
                            return;
                        }
                        videoEos = false;
                        seekPts = Long.MIN_VALUE;
                        Log.e(TAG, "receive seek frame:" + frame.pts);
                    }
                    currentPosition = frame.pts;
                    if (workMode == REVERSE_PLAY_MODE) {
                        // A frame at the media start timestamp ends a reverse pass: looping
                        // reports EOS to the adapter, otherwise the demuxer is told to send its
                        // EOS frame.
                        if (frame.pts == mMediaInfo.startTimeStamp) {
                            if (isLooping) {
                                videoEos = true;
                                handler.sendEmptyMessage(MSG_EOS);
                            } else {
                                // send the video eos on a separate thread
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        extrator.mVideoDemuxCapture.sendEosFrame();
                                    }
                                }).start();
                            }
                        }

                        // Mirroring makes reverse output rise: duration 10000 and source pts 7000
                        // give 3000.
                        frame.pts = mMediaInfo.duration - frame.pts;
                        reversePosition = frame.pts;
                    } else {
                        if (videoSpeed != 1.0) {
                            // At speed 2 (scale 0.5) anchored at 4000 for both, source pts 6000
                            // becomes (6000 - 4000) * 0.5 + 4000 = 5000.
                            if (speedOffsetPts == 0 || speedStartPts == 0) {
                                speedOffsetPts = frame.pts;
                                speedStartPts = frame.pts;
                            } else {
                                frame.pts = (long) ((frame.pts - speedStartPts) * speedScale) + speedOffsetPts;
                            }
                        }
                        videoPts = frame.pts;
                    }

                    if (stcMgt != null) {
                        // With the clock at 5200 and a frame at 5000, the 200 ms lag exceeds the
                        // threshold and the frame is dropped.
                        long diff = stcMgt.getCurrentStc() - frame.pts;
                        if (diff > DROP_THRESHOLD_MS) {
                            Log.d(TAG, "drop video:" + stcMgt.getCurrentStc() + "~" + frame.pts);
                            mGLRender.getFboManager().unlock(frame.textureId);
                            return;
                        }
                    }
                }

                if (ptsChangedListener != null) {
                    ptsChangedListener.onVideoPtsChanged(frame.pts);
                }

                if (!isLooping) {
                    // Delivering a frame lets audio waiting on renderGate continue.
                    renderGate.open();
                }
                // Frames are handed on on the GL thread, and their FBO texture is unlocked only
                // after the consumer has used it, matching the unlock done for each dropped frame.
                mGLRender.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mVideoSrcPin.onFrameAvailable(frame);
                        mGLRender.getFboManager().unlock(frame.textureId);
                    }
                });

                // Kept so queueLastFrame can send it again.
                lastFrame = frame;
            }

            @Override
            public void onDisconnect(boolean recursive) {
                super.onDisconnect(recursive);
                if (recursive) {
                    mVideoSrcPin.disconnect(true);
                    stopThread();
                }
            }
        }

        public class AudioSinkPin extends SinkPin<AudioBufFrame> {
            @Override
            public void onFormatChanged(Object format) {
                mAudioSrcPin.onFormatChanged(format);
            }

            @Override
            public void onFrameAvailable(AudioBufFrame frame) {
                if ((frame.flags & 0x20) != 0) {
                    audioEos = true;
                    handler.sendEmptyMessage(MSG_EOS);
                    return;
                }
                // An EOS frame with flag 4 is swallowed when looping, but otherwise is passed
                // downstream like a normal frame.
                if ((frame.flags & 4) != 0) {
                    audioEos = true;
                    handler.sendEmptyMessage(MSG_EOS);
                    if (isLooping) {
                        return;
                    }
                } else if (pendingSeekPts != Long.MIN_VALUE && frame.pts < pendingSeekPts) {
                    lastPts = frame.pts; //due to seek, change last pts
                    return;
                }
                lastPts = frame.pts; //record the last pts
                // Each accepted audio frame makes sure the refresh task runs, which is how refresh
                // resumes after pause or seek.
                startVideoRefresh(); //start the video refreshing engine
                if (!isLooping) {
                    // hold the audio until the video has caught up
                    renderGate.close();
                    // If audio is ahead of video that has not ended, this thread blocks until the
                    // next delivered video frame or stop opens the gate.
                    final long pts = workMode == REVERSE_PLAY_MODE ? reversePosition : videoPts;
                    if (videoEos == false) {
                        if (lastPts > pts) {
                            renderGate.block();
                        }
                    }
                }
                mAudioSrcPin.onFrameAvailable(frame);
            }

            @Override
            public void onDisconnect(boolean recursive) {
                super.onDisconnect(recursive);
                if (recursive) {
                    mAudioSrcPin.disconnect(true);
                    stopThread();
                }
            }
        }
    }

    public void queueLastFrame() {
        // Sends the last video frame again on the GL thread; failures are logged and ignored.
        mGLRender.queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    if (lastFrame != null) {
                        Log.d(TAG, "run: render the last frame");
                        pinAdapter.mVideoSrcPin.onFrameAvailable(lastFrame);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Draw player frame failed, ignore");
                }
            }
        });
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    public void restart() {
        if (workMode == REVERSE_PLAY_MODE) {
            // Reverse restarts from the end of the source, forward from the start of the playable
            // range; seekTo applies it and does nothing if the extractor has not started.
            currentPosition = mMediaInfo.duration;
            reversePosition = 0;
        } else {
            currentPosition = playableStart;
        }
        pinAdapter.reset();
        mVideoDecoder.reset();
        // Clearing speedOffsetPts makes the next forward frame re-anchor speed scaling.
        speedOffsetPts = 0;
        mAudioSpeedFilter.config();
        seekTo(currentPosition);
        if (workMode == FORWARD_PLAY_MODE) {
            extrator.mAudioDemuxCapture.resume();
        }
    }

    public void pause() {
        Log.e(TAG, "pause");
        // isPaused keeps the cache listener from resuming audio demuxing; resume restarts only the
        // extractor, and refresh resumes with the next audio frame.
        isPaused = true;
        pinAdapter.pause();
        extrator.pause();
    }

    public void resume() {
        isPaused = false;
        extrator.resume();
    }

    public long getCurrentPosition() {
        // A pending seek target is reported until the video sink accepts a frame at or after it.
        if (seekPts != Long.MIN_VALUE) {
            return seekPts;
        }
        return currentPosition;
    }

    public void setSpeed(final float speed) {
        if (speed == mSpeed) {
            return;
        }
        mSpeed = speed;
        // Video and audio speeds are set separately, and each setter returns early if its own
        // value is unchanged.
        setVideoSpeed(speed);
        setAudioSpeed(speed);
    }

    public void setAudioSpeed(final float speed) {
        if (workMode == REVERSE_PLAY_MODE && speed != 1.0f) {
            postError(ERROR_FEATURE_NOT_SUPPORT, 0);
            return;
        }
        if (speed == audioSpeed) {
            return;
        }
        audioSpeed = speed;
        // The filter is reconfigured and started on every change.
        mAudioSpeedFilter.setSpeed(speed);
        mAudioSpeedFilter.start();
    }

    public void setVideoSpeed(final float speed) {
        if (workMode == REVERSE_PLAY_MODE && speed != 1.0f) {
            postError(ERROR_FEATURE_NOT_SUPPORT, 0);
            return;
        }
        if (speed == videoSpeed) {
            return;
        }
        // The new scale is anchored at the current frame: source position currentPosition maps to
        // output videoPts, so output time stays continuous; speed 2 gives scale 0.5, halving
        // output time per source millisecond.
        speedStartPts = currentPosition;
        speedOffsetPts = videoPts;
        speedScale = 1.0f / speed;
        videoSpeed = speed;
        Log.e(TAG, "video speed:" + videoSpeed + "*" + speedOffsetPts + "*" + speedStartPts + "*" + speedScale);
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setPlayableRanges(long start, long end) {
        if (workMode == REVERSE_PLAY_MODE) {
            postError(ERROR_FEATURE_NOT_SUPPORT, 0);
            return;
        }
        // Bounds are kept for restart and exposed through a PtsPair created on first use, then
        // applied as the extractor's crop range.
        playableStart = start;
        playableEnd = end;
        if (playableRanges == null) {
            playableRanges = new PtsPair();
        }
        playableRanges.ptsFirst = playableStart;
        playableRanges.ptsSecond = playableEnd;
        extrator.setCropRanges(start, end);
    }

    public PtsPair getPlayableRanges() {
        return playableRanges;
    }

    public int getWorkMode() {
        return workMode;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setStcMgt(StcMgt stcMgt) {
        // Without a clock, no frames are dropped for lateness.
        this.stcMgt = stcMgt;
    }

    public void setRepeateRange(boolean enable, long start, long end, int times) {
        mVideoDecoder.setRepeateRange(enable, start, end);
    }
}
