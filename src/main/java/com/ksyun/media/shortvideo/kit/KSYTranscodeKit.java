/*
 * Re-encodes a source media file into a new file: a decoder capture feeds audio through a
 * resampler into an audio encoder and video through a GL scaler into a video encoder, and both
 * encoders feed one file publisher. Output settings such as size, frame rate, bitrates, channels
 * and codec are held in fields until the decoder reports media info with code 100; they are then
 * merged with the source's values and used to configure the encoders, publisher and GL renderer.
 * start checks the URLs, file type and an auth feature before handing the URLs to the publisher
 * and decoder, and stop marks the run so the publisher's stop event reports an abort and deletes
 * the output. Events reach the listeners on the main looper until release.
 */
package com.ksyun.media.shortvideo.kit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.shortvideo.capture.AVDecoderCapture;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.streamer.encoder.AVCodecAudioEncoder;
import com.ksyun.media.streamer.encoder.AVCodecVideoEncoder;
import com.ksyun.media.streamer.encoder.Encoder;
import com.ksyun.media.streamer.encoder.ImgTexToBuf;
import com.ksyun.media.streamer.encoder.MediaCodecSurfaceEncoder;
import com.ksyun.media.streamer.filter.audio.AudioResampleFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioCodecFormat;
import com.ksyun.media.streamer.framework.VideoCodecFormat;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;
import com.ksyun.media.streamer.util.MediaInfo;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYTranscodeKit {

    private static final String TAG = "KSYTranscodeKit";

    public static final int INFO_DEMUXER_STARTED = 101;
    public static final int INFO_DEMUXER_STOPPED = 102;
    public static final int INFO_DECODER_STARTED = 1000;
    public static final int INFO_DECODER_STOPPED = 1004;

    public static final int INFO_PUBLISHER_STARTED = 2000;
    public static final int INFO_PUBLISHER_COMPLETED = 2001;
    public static final int INFO_PUBLISHER_ABORTED = 2002;

    public static final int ERROR_DEMUXER_FAILED = -100;
    public static final int ERROR_DECODER_FAILED = -1000;
    public static final int ERROR_PUBLISHER_FAILED = -2000;
    public final static float DEFAULT_IFRAME_INTERVAL = 1.0f;

    private float mIFrameInterval = DEFAULT_IFRAME_INTERVAL;
    /**
     * Default encode method 3 matches the AVCodecVideoEncoder the constructor builds;
     * setVideoEncodeMethod keeps the two in step.
     */
    private int mVideoCodecId = 1;
    private int mVideoEncodeProfile = 2;
    private int mAudioEncodeProfile = 1;
    private int mVideoEncodeMethod = 3;
    /**
     * Used whenever above zero, after truncation to int, so with this default the source frame
     * rate is replaced.
     */
    private float mVideoFps = 15.0f;

    // video bitrate (bit/s)
    private int mVideoBitrate = 0;
    // audio bitrate (bit/s)
    private int mAudioBitrate = 0;
    /**
     * Zero in either target dimension means that dimension is taken from the source when media
     * info arrives.
     */
    private int mTargetWidth = 0;
    private int mTargetHeight = 0;
    /**
     * Zero means take the source value; the media-info handler writes the source value back here
     * so updateAudioFormat then has both values.
     */
    private int mAudioSampleRate = 0;
    protected int mAudioChannels = 0;
    private int mVideoCrf = 24;

    private int mPendingFlag = 0;
    // stopping flag
    private boolean mStopping;

    private String mSrcUrl;
    private String mDesUrl;

    /**
     * Declared as Encoder because setVideoEncodeMethod swaps it between AVCodecVideoEncoder and
     * MediaCodecSurfaceEncoder.
     */
    private Encoder mVideoEncoder;
    private AVCodecAudioEncoder mAudioEncoder;
    private AVDecoderCapture mDecoder;
    private FilePublisher mPublisher;

    private ImgTexToBuf mImgTexToBuf;
    private ImgTexScaleFilter mScaleFilter;
    private AudioResampleFilter mResampleFilter;
    private GLRender mGlRender;

    private OnInfoListener mInfoListener;
    private OnErrorListener mErrorListener;

    private Handler mHandler;

    /**
     * The GL renderer starts at 1x1 and is re-initialised at the output size once media info
     * arrives; audio runs decoder, resampler, audio encoder, publisher, and video runs decoder,
     * scaler, ImgTexToBuf, video encoder, publisher.
     */
    public KSYTranscodeKit() {
        mHandler = new Handler(Looper.getMainLooper());
        mGlRender = new GLRender();
        mGlRender.init(1, 1);

        mImgTexToBuf = new ImgTexToBuf(mGlRender);
        mImgTexToBuf.setOutputColorFormat(3);

        mScaleFilter = new ImgTexScaleFilter(mGlRender);
        mScaleFilter.setScalingMode(2);
        mResampleFilter = new AudioResampleFilter();

        mDecoder = new AVDecoderCapture(mGlRender);
        mDecoder.setAVDecoderListener(mDecoderListener);
        mAudioEncoder = new AVCodecAudioEncoder();
        mAudioEncoder.setAutoWork(true);
        mAudioEncoder.setUseSyncMode(true);
        mVideoEncoder = new AVCodecVideoEncoder();
        mVideoEncoder.setAutoWork(true);
        mVideoEncoder.setUseSyncMode(true);
        mPublisher = new FilePublisher();
        mPublisher.setPubListener(mFilePublisherListener);

        mDecoder.getAudioSrcPin().connect(mResampleFilter.getSinkPin());
        mResampleFilter.getSrcPin().connect(mAudioEncoder.mSinkPin);

        mDecoder.getVideoSrcPin().connect(mScaleFilter.getSinkPin());
        mScaleFilter.getSrcPin().connect(mImgTexToBuf.getSinkPin());
        mImgTexToBuf.getSrcPin().connect(mVideoEncoder.mSinkPin);

        mAudioEncoder.mSrcPin.connect(mPublisher.getAudioSink());
        mVideoEncoder.mSrcPin.connect(mPublisher.getVideoSink());
    }

    /**
     * The cast holds only while mVideoEncodeMethod is not 2; getSurfaceEncoder below holds only
     * while it is 2.
     */
    private AVCodecVideoEncoder getAvcVideoEncoder() {
        return (AVCodecVideoEncoder) mVideoEncoder;
    }

    private MediaCodecSurfaceEncoder getSurfaceEncoder() {
        return (MediaCodecSurfaceEncoder) mVideoEncoder;
    }

    /**
     * Nulling mHandler makes postInfo and postError drop events raised by the releases that
     * follow.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mDecoder.release();
        mPublisher.release();
        if (mGlRender != null) {
            mGlRender.release();
        }
    }

    /**
     * Both URLs must be non-empty and the source must pass FileUtils.isSupportedFile, otherwise
     * this throws before any state changes; if the auth check fails, error -1 is posted and
     * neither the publisher nor the decoder is started.
     */
    public void start(String srcUrl, String desUrl) {
        if (TextUtils.isEmpty(srcUrl) || TextUtils.isEmpty(desUrl)) {
            throw new IllegalArgumentException("srcUrl or desUrl can not be null");
        }
        if (!FileUtils.isSupportedFile(srcUrl)) {
            throw new IllegalArgumentException("the file must be mp4 or 3gpp or mov");
        }
        mSrcUrl = srcUrl;
        mDesUrl = desUrl;
        if (AuthInfoManager.getInstance().checkAuthFeature(AuthInfoManager.FEA_BASE)) {
            Log.d(TAG, "auth success start transcode:" + mSrcUrl);
            mPublisher.setUrl(mDesUrl);
            mDecoder.setDataSource(mSrcUrl);
        } else {
            Log.e(TAG, "auth failed");
            postError(-1, 0L);
        }
    }

    private void postInfo(final int what, final String info) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mInfoListener != null) {
                        mInfoListener.onInfo(KSYTranscodeKit.this, what, info);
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
                        mErrorListener.onError(KSYTranscodeKit.this, what, msg1);
                    }
                }
            });
        }
    }

    /**
     * The flag is read by the publisher's stop event to report INFO_PUBLISHER_ABORTED and delete
     * the output instead of reporting completion.
     */
    public void stop() {
        mStopping = true;
        mDecoder.stop();
    }

    public void setVideoFps(float fps) {
        mVideoFps = fps;
    }

    public float getVideoFps() {
        return mVideoFps;
    }

    public void setVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    /**
     * Converts kbit/s to bit/s, so 800 becomes 800000.
     */
    public void setVideoKBitrate(int kbitrate) {
        setVideoBitrate(kbitrate * 1000);
    }

    /**
     * the bitrate uint is bit/s
     * @param aBitrate the bitrate
     */
    public void setAudioBitrate(int aBitrate) {
        // Zero is allowed and means the source's audio bitrate is kept.
        if(aBitrate < 0) {
            throw new IllegalArgumentException("the AudioBitrate must >=0");
        }
        mAudioBitrate = aBitrate;
    }

    public int getAudioBitrate() {
        return mAudioBitrate;
    }

    /**
     * the bitrate uint is kb/s
     * @param aKBitrate the bitrate
     */
    public void setAudioKBitrate(int aKBitrate) {
        setAudioBitrate(aKBitrate * 1000);
    }

    /**
     * Only codec ids 1, 2 and 3 are accepted; the id is applied when the video encoder is
     * configured from media info.
     */
    public void setVideoCodecId(int codecId) {
        if(codecId != 1
                && codecId != 2
                && codecId != 3){
            throw new IllegalArgumentException("input video codecid error");
        }
        mVideoCodecId = codecId;
    }

    public int getVideoCodecId() {
        return mVideoCodecId;
    }

    /**
     * Passed straight to the scaler, replacing the mode 2 set in the constructor.
     */
    public void setScaleMode(int scalemode) {
        mScaleFilter.setScalingMode(scalemode);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * 设置编码方式
     * @param encodeMethod int 编码方式
     */
    public void setEncodeMethod(int encodeMethod) {
        // Validated before setVideoEncodeMethod runs, so an invalid value leaves the pipeline
        // untouched.
        if (!isValidEncodeMethod(encodeMethod)) {
            throw new IllegalArgumentException();
        }

        setVideoEncodeMethod(encodeMethod);
        checkEncodeMethod(encodeMethod);
    }

    private void checkEncodeMethod(int encodeMethod) {
        if (!isValidEncodeMethod(encodeMethod)) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Switching to 2 builds a surface encoder, and leaving 2 builds the AVCodec chain; switching
     * between 1 and 3 keeps the AVCodec chain. Asking for the method already set returns before
     * the encoding check.
     */
    public void setVideoEncodeMethod(int encodeMethod) {
        if (!isValidEncodeMethod(encodeMethod)) {
            throw new IllegalArgumentException();
        }

        if (mVideoEncodeMethod == encodeMethod) {
            return;
        }

        // The encoder swap below rewires live pins, so it is refused while the current encoder is
        // encoding.
        if (mVideoEncoder.isEncoding()) {
            throw new IllegalStateException("Cannot set encode method while composing!");
        }

        // The surface encoder reads textures from the scaler directly, so ImgTexToBuf is unhooked
        // and left out of the chain; the previous AVCodec encoder is released.
        if (encodeMethod == 2) {
            //disconnect
            mScaleFilter.getSrcPin().disconnect(mImgTexToBuf.getSinkPin(), false);
            mImgTexToBuf.getSrcPin().disconnect(getAvcVideoEncoder().mSinkPin, false);
            getAvcVideoEncoder().mSrcPin.disconnect(mPublisher.getVideoSink(), false);

            mVideoEncoder.release();
            mVideoEncoder = new MediaCodecSurfaceEncoder(mGlRender);
            mVideoEncoder.setAutoWork(true);
            mVideoEncoder.setUseSyncMode(true);

            //connect
            mScaleFilter.getSrcPin().connect(getSurfaceEncoder().mSinkPin);
            getSurfaceEncoder().mSrcPin.connect(mPublisher.getVideoSink());
        } else if (mVideoEncodeMethod == 2) {
            //disconnect
            mScaleFilter.getSrcPin().disconnect(getSurfaceEncoder().mSinkPin, false);
            getSurfaceEncoder().mSrcPin.disconnect(mPublisher.getVideoSink(), false);

            // A fresh AVCodec encoder is built and ImgTexToBuf is reinserted between the scaler
            // and it.
            mVideoEncoder = new AVCodecVideoEncoder();
            mVideoEncoder.setAutoWork(true);
            mVideoEncoder.setUseSyncMode(true);

            //connect
            mScaleFilter.getSrcPin().connect(mImgTexToBuf.getSinkPin());
            mImgTexToBuf.getSrcPin().connect(getAvcVideoEncoder().mSinkPin);
            getAvcVideoEncoder().mSrcPin.connect(mPublisher.getVideoSink());
        }

        // Recorded after the rewiring; the early return above and the media-info handler compare
        // against this value.
        mVideoEncodeMethod = encodeMethod;
    }

    public int getVideoEncodeMethod() {
        return mVideoEncodeMethod;
    }

    /**
     * Passed straight to the decoder; the value is not checked here.
     */
    public void setVideoDecodeMethod(int decodeMethod){
        mDecoder.setVideoDecodeMethod(decodeMethod);
    }

    public void setVideoEncodeProfile(int profile) {
        mVideoEncodeProfile = profile;
    }

    public int getVideoEncodeProfile() {
        return mVideoEncodeProfile;
    }

    public void setAudioSampleRate(int sampleRate) {
        // Zero is accepted and means the source rate; the resampler is updated only when the
        // channel count is non-zero too, e.g. 44100 with channels 0 waits for media info to fill
        // in the channels.
        if (sampleRate < 0) {
            throw new IllegalArgumentException("the AudioSampleRate must > 0");
        }
        mAudioSampleRate = sampleRate;
        updateAudioFormat();
    }

    public void setAudioChannels(int channel) {
        // 0 means keep the source's channel count; 1 and 2 set it explicitly.
        if (channel != 1 && channel != 2 && channel != 0) {
            throw new IllegalArgumentException("the AudioChannels must be mono or stereo");
        }
        mAudioChannels = channel;
        updateAudioFormat();
    }

    /**
     * The scaler is sized here only when both are non-zero. A single non-zero dimension is paired
     * with the source's other dimension when media info arrives, for the scaler and the encoder.
     */
    public void setTargetResolution(int width, int height) {
        mTargetWidth = width;
        mTargetHeight = height;
        if (mTargetWidth != 0 && mTargetHeight != 0) {
            mScaleFilter.setTargetSize(mTargetWidth, mTargetHeight);
        }
    }

    public void setIFrameInterval(float iFrameInterval) {
        mIFrameInterval = iFrameInterval;
    }

    public void setVideoCrf(int crf) {
        mVideoCrf = crf;
    }

    /**
     * Returned as the decoder gives it, without scaling.
     */
    public float getProgress() {
        return mDecoder.getProgress();
    }

    /**
     * Rounds x up to a multiple of b, e.g. alignUp(100, 16) = 115 / 16 * 16 = 112 while
     * alignUp(96, 16) stays 96; b must be positive.
     */
    private int alignUp(int x, int b) {
        return (x + b - 1) / b * b;
    }

    /**
     * Code 100 signals that the source's media info can be read; every decoder code, including
     * 100, is then forwarded unchanged.
     */
    private AVDecoderCapture.AVDecoderListener mDecoderListener
            = new AVDecoderCapture.AVDecoderListener() {
        @Override
        public void onInfo(int what, long msg1) {
            // media info is available: configure encoders from it
            if (what == 100) {
                MediaInfo mediaInfo = mDecoder.getMediaInfo();
                int audioBitrate = mediaInfo.audioBitrate;
                int audioChannels = mediaInfo.channels;
                int audioSapleRate = mediaInfo.sampleRate;
                // Explicit settings win over the source: for a 44100 Hz stereo source with
                // mAudioChannels set to 1, the encoder and resampler get 44100 Hz mono.
                if (mAudioBitrate != 0) {
                    audioBitrate = mAudioBitrate;
                }
                if (mAudioChannels != 0) {
                    audioChannels = mAudioChannels;
                } else {
                    mAudioChannels = audioChannels;
                }
                if (mAudioSampleRate != 0) {
                    audioSapleRate = mAudioSampleRate;
                } else {
                    mAudioSampleRate = audioSapleRate;
                }
                updateAudioFormat();
                // The encoder's sample rate and channels match what updateAudioFormat just gave
                // the resampler, so its input is already in that format.
                AudioCodecFormat audioFormat = new AudioCodecFormat(256,
                        1, audioSapleRate, audioChannels, audioBitrate);
                audioFormat.profile = mAudioEncodeProfile;
                mAudioEncoder.configure(audioFormat);
                int width = mediaInfo.width;
                int height = mediaInfo.height;
                float fps = mediaInfo.frameRate;
                // Each dimension falls back to the source independently: a 1280x720 source with
                // only a target width of 640 is encoded as 640x720.
                if (mTargetWidth != 0) {
                    width = mTargetWidth;
                }
                if (mTargetHeight != 0) {
                    height =  mTargetHeight;
                }
                // With the default of 15, the source rate is replaced; mediaInfo.frameRate
                // survives only if mVideoFps is 0 or less, and 15 is used if that too is not
                // positive. A setting of 29.97 becomes 29.
                if (mVideoFps > 0) {
                    fps = (int)mVideoFps;
                }
                if (fps <= 0) {
                    fps = 15;
                }
                // Sizes the scaler to the output size; with both set, setTargetResolution has
                // already sized the scaler.
                if (mTargetWidth == 0 || mTargetHeight == 0) {
                    mScaleFilter.setTargetSize(width, height);
                }
                // Method 2 with no bitrate set gets 600000 bit/s; other methods pass the bitrate
                // on as given, alongside the crf value.
                if (mVideoBitrate == 0 && mVideoEncodeMethod == 2) {
                    setVideoBitrate(600000);
                }
                VideoCodecFormat videoFormat = new VideoCodecFormat(
                        mVideoCodecId,
                        width, height, mVideoBitrate);
                videoFormat.crf = mVideoCrf;
                videoFormat.frameRate = fps;
                videoFormat.iFrameInterval = mIFrameInterval;
                videoFormat.liveStreaming = false;
                videoFormat.scene = 0;
                videoFormat.profile = mVideoEncodeProfile;

                mVideoEncoder.configure(videoFormat);

                // Takes the rate the encoder was configured with.
                mPublisher.setFramerate(fps);
                mPublisher.setBlockingMode(true);
                mPublisher.setAutoWork(true);

                // Resizes the GL renderer from its 1x1 start to the output size.
                mGlRender.init(width, height);
            }
            postInfo(what, null);
        }

        // Decoder errors are forwarded with the decoder's own code, not remapped to
        // ERROR_DECODER_FAILED.
        @Override
        public void onError(int what, long msg1) {
            postError(what, msg1);
        }
    };

    /**
     * The resampler is only reconfigured once both sample rate and channel count are non-zero.
     */
    protected void updateAudioFormat() {
        if (mAudioSampleRate != 0 && mAudioChannels != 0) {
            mResampleFilter.setOutFormat(new AudioBufFormat(
                    1, mAudioSampleRate, mAudioChannels));
        }
    }

    public Publisher.PubListener mFilePublisherListener = new Publisher.PubListener() {
        @Override
        public void onInfo(int what, long msg1) {
            // Code 1 reports the start, code 2 starts the video encoder, and code 4 ends the run;
            // other codes are ignored.
            switch (what) {
                case 1:
                    postInfo(INFO_PUBLISHER_STARTED, null);
                    break;
                case 2:
                    mVideoEncoder.start();
                    break;
                case 4:
                    // mStopping distinguishes a user stop from a natural end; it is cleared so the
                    // next run starts unmarked.
                    if (!mStopping) {
                        postInfo(INFO_PUBLISHER_COMPLETED, mDesUrl);
                    } else {
                        // aborted by stop(): drop the partial output file
                        mStopping = false;
                        postInfo(INFO_PUBLISHER_ABORTED, null);
                        FileUtils.deleteFile(mDesUrl);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int error, long msg1) {
            // A non-zero error calls stop(), which sets mStopping so the publisher's later stop
            // event reports an abort and deletes the partial file.
            if (error != 0) {
                stop();
            }
            if (mErrorListener != null) {
                int newError;
                // Codes -4001 to -4004 pass through and any other code collapses to -4000, e.g.
                // -4010 is sent as -4000 in msg1 under ERROR_PUBLISHER_FAILED.
                switch (error) {
                    case -4004:
                        newError = -4004;
                        break;
                    case -4003:
                        newError = -4003;
                        break;
                    case -4002:
                        newError = -4002;
                        break;
                    case -4001:
                        newError = -4001;
                        break;
                    default:
                        newError = -4000;
                }
                postError(ERROR_PUBLISHER_FAILED, newError);
            }
        }
    };

    /**
     * Accepts exactly 1, 2 and 3.
     */
    private static boolean isValidEncodeMethod(int encodeMethod) {
        if ((encodeMethod == 3)
                || (encodeMethod == 1)
                || (encodeMethod == 2)) {
            return true;
        }
        return false;
    }

    public void setAudioEncodeProfile(int profile) {
        mAudioEncodeProfile = profile;
    }

    /**
     * Passed straight to the publisher.
     */
    public void setEnableMp4FastStart(boolean enable) {
        mPublisher.setEnableMp4FastStart(enable);
    }

    /**
     * Receives this class's INFO_ codes and the decoder's raw codes on the main thread; on
     * completion info carries the output path.
     */
    public interface OnInfoListener {
        void onInfo(KSYTranscodeKit ksyTranscodeKit, int what, String info);
    }

    public interface OnErrorListener {
        void onError(KSYTranscodeKit ksyTranscodeKit, int what, long msg1);
    }
}
