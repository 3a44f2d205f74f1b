/*
 * Builds and drives a media pipeline that decodes one or more input sources, scales and resamples
 * them, mixes and filters them, encodes the result and writes it to a file. Each DecoderSource
 * feeds its resampled audio into the audio mixer, then a pts filter, the audio encoder and the
 * file publisher. Its scaled video goes to the filter manager, the texture mixer and a pts filter;
 * on the default software path it then passes through a texture-to-buffer converter before the
 * video encoder and the publisher. The expected order is createSourceChannel, startUrl, then
 * configureChannel once the decoder knows its media info. Publisher events then start the video
 * encoder and report completion, and stopAll turns that completion into an abort that deletes the
 * output. Most settings treat zero as "unset" and take the value from the first configured source.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ksyun.media.shortvideo.capture.AVDecoderCapture;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.shortvideo.utils.ShortVideoConstants;
import com.ksyun.media.streamer.encoder.AVCodecAudioEncoder;
import com.ksyun.media.streamer.encoder.AVCodecVideoEncoder;
import com.ksyun.media.streamer.encoder.Encoder;
import com.ksyun.media.streamer.encoder.ImgTexToBuf;
import com.ksyun.media.streamer.encoder.MediaCodecAudioEncoder;
import com.ksyun.media.streamer.encoder.MediaCodecSurfaceEncoder;
import com.ksyun.media.streamer.filter.AVPtsFilter;
import com.ksyun.media.streamer.filter.audio.AudioMixer;
import com.ksyun.media.streamer.filter.audio.AudioResampleFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexMixer;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.AudioCodecFormat;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.framework.VideoCodecFormat;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;
import com.ksyun.media.streamer.util.MediaInfo;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.LinkedList;
import java.util.List;

/**
 * Shared base for composing kits: it owns the common mixing, encoding and file-writing stages and
 * the settings applied to them, while subclasses create the channels and drive decoding.
 */
public class BaseComposeKit {
    private static final String LOG_TAG = "MultiComposeBase";
    private static final boolean LOG_ENABLED = true;
    /**
     * 4000 * 1000 = 4,000,000 bits per second; it is used only when no video bitrate was set and
     * the video encode method is 2 (see configureChannel).
     */
    public static final int DEFAULT_VIDEO_BIRATERATE = 4000 * 1000;
    public static final float DEFAULT_IFRAME_INTERVAL = 1.0f;

    /**
     * One input: a decoder whose audio passes through its own resampler and whose video passes
     * through its own scaler, so callers take output from the filter pins, not from the decoder.
     */
    public class DecoderSource {
        protected AVDecoderCapture decoderCapture;
        protected AudioResampleFilter resampler;
        protected ImgTexScaleFilter scaler;

        private String srcUrl;

        public DecoderSource(GLRender glRender) {
            // The decoder is given the kit's glRender while the scaler uses the argument;
            // createSourceChannel passes the kit's glRender, so both use the same one there.
            decoderCapture = new AVDecoderCapture(BaseComposeKit.this.glRender);
            resampler = new AudioResampleFilter();
            scaler = new ImgTexScaleFilter(glRender);

            // These links are made once here; release() later checks whether the decoder pins are
            // still connected to decide whether to release the resampler and scaler.
            decoderCapture.getAudioSrcPin().connect(resampler.getSinkPin());
            decoderCapture.getVideoSrcPin().connect(scaler.getSinkPin());
        }

        public SrcPin<ImgTexFrame> getVideoSrcPin() {
            return scaler.getSrcPin();
        }

        public ImgTexFormat getVideoFormat() {
            return scaler.getSrcPinFormat();
        }

        public SrcPin<AudioBufFrame> getAudioSrcPin() {
            return resampler.getSrcPin();
        }

        public void setSrcUrl(String url) {
            this.srcUrl = url;
        }

        public String getSrcUrl() {
            return srcUrl;
        }
    }

    /**
     * Created lazily by the first createSourceChannel call; null means no channel yet, and every
     * setter that touches channels guards on that.
     */
    protected List<DecoderSource> sourceChannels;
    /**
     * Insertion index for the next channel; it grows by one per createSourceChannel call and is
     * never decremented in this class.
     */
    protected int channelCount;
    protected ImgTexFilterMgt filterMgt;
    protected AudioMixer audioMixer;
    protected ImgTexMixer imgTexMixer;
    protected AVPtsFilter videoPtsFilter;
    protected AVPtsFilter audioPtsFilter;
    private Encoder videoEncoder;
    private Encoder audioEncoder;
    private ImgTexToBuf imgTexToBuf;
    protected GLRender glRender;
    private FilePublisher filePublisher;
    protected Context context;

    private float iFrameInterval = DEFAULT_IFRAME_INTERVAL;
    private int videoCodecId = 1;  // 编码视频格式
    private int videoEncodeProfile = 2;    // 视频编码profile
    private int audioEncodeProfile = 1;    // 音频编码profile
    private int videoEncodeMethod = 3;       // 视频编码类型default soft encode
    private int audioEncodeMethod = 3;       // 音频编码类型default ffmpeg soft encode
    private float videoFps = 15.0f;
    /**
     * Zero means unset: configureChannel replaces it with 4,000,000 only for encode method 2,
     * otherwise zero is passed to the encoder as is.
     */
    private int videoBitrate = 0;
    private int audioBitrate = 0;
    /**
     * Zero width or height means "take it from the source"; configureChannel fills each zero field
     * separately from the media info.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;
    protected int scaleMode = 2;
    /**
     * Zero means "take it from the source"; resampler output formats are set only once both sample
     * rate and channel count are nonzero.
     */
    private int audioSampleRate = 0;
    protected int audioChannels = 0;
    private int videoCrf = 23;
    protected int videoDecodeMethod = 2;
    protected int audioDecodeMethod = 1;
    private String outputPath;

    /**
     * idle goes false when startUrl succeeds and back to true on abort, release or publisher event
     * 4; running is true only between configureChannel and abort.
     */
    protected volatile boolean idle = true;
    protected volatile boolean running = false;
    /**
     * Set by stopAll and consumed by publisher event 4, which then reports an abort and deletes
     * the output instead of reporting success.
     */
    private boolean stopPending;
    private OnBaseInfoListener infoListener;
    private OnBaseErrorListener errorListener;
    /**
     * Bound to the main looper so info and error callbacks reach listeners on the main thread;
     * release() nulls it, after which notifications are dropped.
     */
    protected Handler handler;

    public BaseComposeKit(Context context) {
        handler = new Handler(Looper.getMainLooper());
        this.context = context;

        initPipeline();
    }

    /**
     * Builds the default chain with the AVCodec encoders, matching the default encode methods of
     * 3; the encode-method setters later rewire individual stages.
     */
    private void initPipeline() {
        glRender = new GLRender();
        // Initialised at 1x1 here; configureChannel initialises it again at the resolved target
        // size.
        glRender.init(1, 1);
        imgTexToBuf = new ImgTexToBuf(glRender);
        imgTexToBuf.setOutputColorFormat(3);

        videoPtsFilter = new AVPtsFilter<ImgTexFrame>();
        audioPtsFilter = new AVPtsFilter<AudioBufFrame>();
        filterMgt = new ImgTexFilterMgt(context);
        imgTexMixer = new ImgTexMixer(glRender);
        audioMixer = new AudioMixer();
        audioEncoder = new AVCodecAudioEncoder();
        // Auto-work and sync mode are set here and again in configureChannel, so an encoder
        // created by a method switch gets them at the next configure.
        audioEncoder.setAutoWork(true);
        audioEncoder.setUseSyncMode(true);
        videoEncoder = new AVCodecVideoEncoder();
        videoEncoder.setAutoWork(true);
        videoEncoder.setUseSyncMode(true);
        audioEncoder.setEncoderListener(encoderListener);
        videoEncoder.setEncoderListener(encoderListener);
        filePublisher = new FilePublisher();
        filePublisher.setPubListener(mFilePublisherListener);

        // Audio path: mixer output, then audio pts filter, then encoder, then the publisher's
        // audio sink.
        audioMixer.getSrcPin().connect(audioPtsFilter.mSinkPin);
        audioPtsFilter.mSrcPin.connect(audioEncoder.mSinkPin);
        // Video path: filter manager, texture mixer, video pts filter, texture-to-buffer
        // conversion, encoder, publisher; the surface encoder path set by setVideoEncodeMethod
        // skips the conversion step.
        filterMgt.getSrcPin().connect(imgTexMixer.getSinkPin());
        imgTexMixer.getSrcPin().connect(videoPtsFilter.mSinkPin);
        videoPtsFilter.mSrcPin.connect(imgTexToBuf.getSinkPin());
        imgTexToBuf.getSrcPin().connect(videoEncoder.mSinkPin);
        audioEncoder.mSrcPin.connect(filePublisher.getAudioSink());
        videoEncoder.mSrcPin.connect(filePublisher.getVideoSink());
    }

    /**
     * These casts match the active encoder only while the corresponding encode method is set; the
     * wrong one throws ClassCastException.
     */
    private AVCodecVideoEncoder asAVCodecVideoEncoder() {
        return (AVCodecVideoEncoder) videoEncoder;
    }

    private MediaCodecSurfaceEncoder asMediaCodecSurfaceEncoder() {
        return (MediaCodecSurfaceEncoder) videoEncoder;
    }

    private AVCodecAudioEncoder asAVCodecAudioEncoder() {
        return (AVCodecAudioEncoder) audioEncoder;
    }

    private MediaCodecAudioEncoder asMediaCodecAudioEncoder() {
        return (MediaCodecAudioEncoder) audioEncoder;
    }

    protected Encoder getVideoEncoder() {
        return videoEncoder;
    }

    protected Encoder getAudioEncoder() {
        return audioEncoder;
    }

    protected FilePublisher getFilePublisher() {
        return filePublisher;
    }

    /**
     * Adds a channel, optionally wires it into the mixing stages, and applies the current target
     * size, resample format, decode methods and scale mode; later setter calls also update
     * channels created earlier.
     */
    protected DecoderSource createSourceChannel(boolean connectInputs) {
        if (sourceChannels == null) {
            sourceChannels = new LinkedList<>();
        }

        DecoderSource inputSource = new DecoderSource(glRender);
        // Because channels are only added here, channelCount equals the list size, so this always
        // appends.
        sourceChannels.add(channelCount, inputSource);
        ++channelCount;

        // With connectInputs false the channel's output pins are left unwired for the caller to
        // connect.
        if (connectInputs) {
            // Every channel wired here uses mixer input 0 and the single filter manager sink.
            inputSource.getAudioSrcPin().connect(audioMixer.getSinkPin(0));
            inputSource.getVideoSrcPin().connect(filterMgt.getSinkPin());
        }

        // Each setting is applied only when both of its values are nonzero; otherwise
        // configureChannel fills them from the source.
        if (0 != targetWidth && 0 != targetHeight) {
            inputSource.scaler.setTargetSize(targetWidth, targetHeight);
        }
        if (0 != audioSampleRate && 0 != audioChannels) {
            inputSource.resampler.setOutFormat(new AudioBufFormat(1, audioSampleRate, audioChannels));
        }
        inputSource.decoderCapture.setVideoDecodeMethod(videoDecodeMethod);
        inputSource.decoderCapture.setAudioDecodeMethod(audioDecodeMethod);
        inputSource.scaler.setScalingMode(scaleMode);

        return inputSource;
    }

    /**
     * Checks the feature authorisation; on failure it posts error -1 and returns false with idle
     * unchanged, and on success it marks the kit busy and sets the output path without starting
     * any decoding.
     */
    protected boolean startUrl(String url, int feature) {
        boolean authok = AuthInfoManager.getInstance().checkAuthFeature(feature);
        if (!authok) {
            Log.e(LOG_TAG, "auth failed");
            notifyError(-1, 0);
            return false;
        }

        idle = false;
        outputPath = url;
        filePublisher.setUrl(outputPath);

        return true;
    }

    protected void configureChannel(DecoderSource channel) {
        // Uses texture mixer input 0.
        configureChannel(channel, 0);
    }

    /**
     * Requires the decoder's media info to be ready, and resolves the output settings from it.
     * Zero kit fields are written back, so the first call fixes channels, sample rate and size.
     * For example, with a 44100 Hz stereo 128000 bps source and the kit set to mono at 64000, the
     * encoder gets 44100 Hz, 1 channel and 64000 bps.
     */
    protected void configureChannel(DecoderSource channel, int index) {
        MediaInfo info = channel.decoderCapture.getMediaInfo();
        // The audio bitrate stays local: the source value is used unless the kit's bitrate is
        // nonzero, and it is never stored back.
        int audioBitrate = info.audioBitrate;

        int audioChannels = info.channels;
        int audioSampleRate = info.sampleRate;
        // The resamplers output format 1 (see updateAudioOutFormat), so the encoder is told that.
        int audioFormat = 1;
        if (0 != this.audioBitrate) {
            audioBitrate = this.audioBitrate;
        }
        if (0 == this.audioChannels) {
            this.audioChannels = audioChannels;
        }
        if (0 == this.audioSampleRate) {
            this.audioSampleRate = audioSampleRate;
        }
        // 更新音频采样率和声道数后，需要更新重采样配置
        updateAudioOutFormat();
        AudioCodecFormat audioFormatParams = new AudioCodecFormat(
                256,
                audioFormat,
                this.audioSampleRate,
                this.audioChannels,
                audioBitrate
        );
        audioFormatParams.profile = audioEncodeProfile;
        audioEncoder.setAutoWork(true);
        audioEncoder.setUseSyncMode(true);
        audioEncoder.configure(audioFormatParams);

        int color_format = 1;
        int videoWidth = info.width;
        int videoHeight = info.height;
        // Tells mixer input index the source's native frame size before any scaling target is
        // applied.
        imgTexMixer.onFormatChanged(index, new ImgTexFormat(color_format, videoWidth, videoHeight));

        float svideoFps = info.frameRate;
        if (0 == targetWidth) {
            targetWidth = videoWidth;
        }
        if (0 == targetHeight) {
            targetHeight = videoHeight;
        }
        // The kit fps (default 15) wins whenever positive and is truncated to an integer, e.g.
        // 29.97 becomes 29.0; the source rate is used only when the kit fps is not positive, and
        // 15 is the last fallback.
        if (this.videoFps > 0) {
            svideoFps = (int) this.videoFps;
        }
        if (svideoFps <= 0) {
            svideoFps = 15.0f;
        }
        // Resizes every existing channel's scaler, not just this one, so all inputs reach the
        // mixer at the same size.
        for (int i = 0; i < sourceChannels.size(); i++) {
            DecoderSource source = sourceChannels.get(i);
            source.scaler.setTargetSize(targetWidth, targetHeight);
        }
        imgTexMixer.setTargetSize(targetWidth, targetHeight);

        // For example, method 2 with bitrate 0 gets 4,000,000, while method 3 keeps 0 and relies
        // on the CRF value (23 by default) set below.
        if (0 == videoBitrate && 2 == videoEncodeMethod) {
            setVideoBitrate(DEFAULT_VIDEO_BIRATERATE);
        }
        VideoCodecFormat videoFormatParams = new VideoCodecFormat(
                videoCodecId,
                targetWidth,
                targetHeight,
                videoBitrate
        );
        videoFormatParams.crf = videoCrf;
        videoFormatParams.frameRate = svideoFps;
        videoFormatParams.iFrameInterval = iFrameInterval;
        videoFormatParams.liveStreaming = false;
        videoFormatParams.scene = 0;
        videoFormatParams.profile = videoEncodeProfile;

        videoEncoder.setAutoWork(true);
        videoEncoder.setUseSyncMode(true);
        videoEncoder.configure(videoFormatParams);
        filePublisher.setFramerate(svideoFps);
        filePublisher.setBlockingMode(true);
        filePublisher.setAutoWork(true);
        // Resizes the GL context to the output size so mixing and encoding run at the target
        // resolution.
        glRender.init(targetWidth, targetHeight);
        running = true;
    }

    /**
     * Marks the kit idle, drops pending main-thread callbacks, and releases each channel, the
     * publisher and the GL context; the handler is nulled so later notifications are ignored.
     */
    public void release() {
        idle = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != sourceChannels) {
            for (DecoderSource channel : sourceChannels) {
                // The resampler and scaler are released only when the decoder pin feeding them is
                // no longer connected.
                if (!channel.decoderCapture.getAudioSrcPin().isConnected()) {
                    channel.resampler.release();
                }
                if (!channel.decoderCapture.getVideoSrcPin().isConnected()) {
                    channel.scaler.release();
                }
                channel.decoderCapture.release();
            }
        }
        filePublisher.release();
        if (null != glRender) {
            glRender.release();
        }
    }

    /**
     * The listener is read when the posted task runs, so a listener set after posting still
     * receives the message.
     */
    private void notifyInfo(final int what, final String msg) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != infoListener) {
                        infoListener.onInfo(what, msg);
                    }
                }
            });
        }
    }

    /**
     * Like notifyInfo, but this does nothing once release() has nulled the handler.
     */
    private void notifyError(final int what, long msg) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != errorListener) {
                        errorListener.onError(what, msg);
                    }
                }
            });
        }
    }

    // user stopped the kit
    protected void stopAll() {
        // Must be set before abort so that the publisher's completion event reports an abort and
        // deletes the output.
        stopPending = true;
        abort();
    }

    // abort
    protected void abort() {
        // Stops every channel with end-of-stream enabled and clears its listeners, then stops the
        // encoders. The pts offsets are reset to zero so the next run starts timestamps from zero.
        Log.d(LOG_TAG, "abort");
        idle = true;
        if (null != sourceChannels) {
            for (DecoderSource channel : sourceChannels) {
                channel.decoderCapture.setNeedSendEos(true);
                channel.decoderCapture.stop();
                channel.decoderCapture.setAVDecoderListener(null);
                channel.decoderCapture.setOnAudioPtsChangedListener(null);
                channel.decoderCapture.setOnVideoPtsChangedListener(null);
                channel.decoderCapture.reset();
            }
        }
        if (null != audioEncoder) {
            audioEncoder.stop();
        }
        videoEncoder.stop();
        // Only video auto-work is turned off here; configureChannel turns it on again.
        videoEncoder.setAutoWork(false);
        videoPtsFilter.setPtsOffSet(0);
        audioPtsFilter.setPtsOffSet(0);
        running = false;
    }

    public void setVideoFps(float videofps) {
        // Read at the next configureChannel; values of zero or less mean the source frame rate is
        // used.
        videoFps = videofps;
    }

    public float getVideoFps() {
        return videoFps;
    }

    /**
     * 设置视频编码码率
     *
     * @param bitrate 视频编码码率
     */
    public void setVideoBitrate(int bitrate) {
        // Not range-checked; the value is in bits per second, and zero means unset.
        videoBitrate = bitrate;
    }

    /**
     * 获取初始视频编码码率
     *
     * @return 返回初始视频码率
     */
    public int getVideoBitrate() {
        return videoBitrate;
    }

    /**
     * 设置视频编码码率
     *
     * @param bitrate 视频编码码率
     */
    public void setVideoKBitrate(int bitrate) {
        // Multiplies by 1000: 2000 becomes 2,000,000 bits per second.
        setVideoBitrate(bitrate * 1000);
    }

    /**
     * 设置音频编码码率
     *
     * @param bitrate 音频编码码率
     */
    public void setAudioBitrate(int bitrate) {
        // Zero is allowed and means the source's audio bitrate is used in configureChannel.
        if (bitrate < 0) {
            throw new IllegalArgumentException("the AudioBitrate must >=0");
        }
        audioBitrate = bitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    /**
     * 设置音频编码码率
     *
     * @param bitrate 音频编码码率
     */
    public void setAudioKBitrate(int bitrate) {
        // Multiplies by 1000: 128 becomes 128,000.
        setAudioBitrate(bitrate * 1000);
    }

    /**
     * 设置视频编码ID
     *
     * @param videoCodecId 视频编码ID
     */
    public void setVideoCodecId(int videoCodecId) {
        // Only codec ids 1, 2 and 3 are accepted.
        if (videoCodecId != 1 &&
                videoCodecId != 2 &&
                videoCodecId != 3) {
            throw new IllegalArgumentException("input video codecid error");
        }

        this.videoCodecId = videoCodecId;
    }

    public int getVideoCodecId() {
        return videoCodecId;
    }

    public void setScaleMode(int mode) {
        // Stored for channels created later and applied at once to existing ones.
        scaleMode = mode;
        if (null != sourceChannels) {
            for (int i = 0; i < sourceChannels.size(); i++) {
                DecoderSource source = sourceChannels.get(i);
                source.scaler.setScalingMode(mode);
            }
        }
    }

    public void setAudioVolume(int index, float left, float right) {
        // Passed straight to the mixer input at that index.
        audioMixer.setInputVolume(index, left, right);
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    //////////////////////////////////////////////////////////////
    ///////////////////Filepublisher listener///////////////
    //////////////////////////////////////////////////////////////
    public Publisher.PubListener mFilePublisherListener = new Publisher.PubListener() {
        // Event 1 reports the start of composing, event 2 starts the video encoder (the only place
        // this class starts it), and event 4 ends the run; other events are only logged.
        @Override
        public void onInfo(int what, long msg) {
            Log.d(LOG_TAG, "file publisher info:" + String.valueOf(what));

            switch (what) {
                case 1:
                    notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_START, null);
                    break;
                case 2:
                    videoEncoder.start();
                    break;
                case 4:
                    // The kit becomes idle before the listener is told the run is over.
                    idle = true;
                    if (!stopPending) {
                        notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_FINISHED, outputPath);
                    } else {
                        stopPending = false;
                        notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_ABORTED, null);
                        // The file is deleted on this callback thread right away, so it is gone
                        // before the posted abort message reaches the listener.
                        FileUtils.deleteFile(outputPath);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int error, long msg) {
            Log.e(LOG_TAG, "file publisher error:" + String.valueOf(error));
            // Error 0 does not abort but is still reported; the report is sent only if a listener
            // is set at this moment, with the publisher's error code as msg.
            if (error != 0) {
                abort();
            }
            if (null != errorListener) {
                notifyError(ShortVideoConstants.SHORTVIDEO_ERROR_PUBLISHER_FAILED, error);
            }
        }
    };

    // 错误监听
    private Encoder.EncoderListener encoderListener = new Encoder.EncoderListener() {
        // Calls the error listener directly on the encoder's thread rather than posting it to the
        // main looper as publisher errors are.
        public void onError(Encoder encoder, int errno) {
            if (errno != 0) {
                abort();
            }
            boolean isVidEnc = true;
            // Only the two audio encoder classes count as audio; any other encoder type is treated
            // as video.
            if (encoder instanceof MediaCodecAudioEncoder
                    || encoder instanceof AVCodecAudioEncoder) {
                isVidEnc = false;
            }
            // Mapping: video errors become -1003 and audio errors -1011, or -1004 and -1008 when
            // errno is -1002.
            int error = isVidEnc ? -1003 : -1011;
            if (errno == -1002) {
                error = isVidEnc ? -1004 : -1008;
            }
            if (null != errorListener) {
                errorListener.onError(error, 0);
            }
        }
    };

    public interface OnBaseInfoListener {
        void onInfo(int what, String msg);
    }

    public void setOnBaseInfoListener(OnBaseInfoListener listener) {
        infoListener = listener;
    }

    public interface OnBaseErrorListener {
        void onError(int what, long msg);
    }

    public void setOnBaseErrorListener(OnBaseErrorListener listener) {
        errorListener = listener;
    }

    public void setEncodeMethod(int method) {
        // The video method is switched first, so if switching audio throws IllegalStateException
        // the video method has already changed.
        if (!isValidEncodeMethod(method)) {
            throw new IllegalArgumentException();
        }
        setVideoEncodeMethod(method);
        switchAudioEncoder(method);
    }

    public void setAudioEncodeMethod(int method) {
        // Validated inside switchAudioEncoder.
        switchAudioEncoder(method);
    }

    /**
     * Does nothing when the method is unchanged, and throws while encoding. Otherwise it detaches
     * the current encoder from the pts filter and publisher, creates the other type and wires it
     * in the same place. The new encoder gets auto-work and sync mode only at the next
     * configureChannel.
     */
    private void switchAudioEncoder(int encodeMethod) {
        if (!isValidEncodeMethod(encodeMethod)) {
            throw new IllegalArgumentException();
        }
        if (audioEncodeMethod == encodeMethod) {
            return;
        }
        if (audioEncoder.isEncoding()) {
            throw new IllegalStateException("Cannot set encode method while recording");
        }
        if (audioEncodeMethod == 3) {
            // Leaving method 3 means the current encoder is the AVCodec one, so this cast matches.
            audioPtsFilter.mSrcPin.disconnect(asAVCodecAudioEncoder().mSinkPin, false);
            asAVCodecAudioEncoder().mSrcPin.disconnect(filePublisher.getAudioSink(), false);
            asAVCodecAudioEncoder().release();

            audioEncoder = new MediaCodecAudioEncoder();
            audioPtsFilter.mSrcPin.connect(asMediaCodecAudioEncoder().mSinkPin);
            asMediaCodecAudioEncoder().mSrcPin.connect(filePublisher.getAudioSink());
        } else if (audioEncodeMethod == 2) {
            audioPtsFilter.mSrcPin.disconnect(asMediaCodecAudioEncoder().mSinkPin, false);
            asMediaCodecAudioEncoder().mSrcPin.disconnect(filePublisher.getAudioSink(), false);

            audioEncoder = new AVCodecAudioEncoder();
            audioPtsFilter.mSrcPin.connect(asAVCodecAudioEncoder().mSinkPin);
            asAVCodecAudioEncoder().mSrcPin.connect(filePublisher.getAudioSink());
        }
        // The new encoder instance needs the shared listener again, or its errors would go
        // unreported.
        audioEncoder.setEncoderListener(encoderListener);
        audioEncodeMethod = encodeMethod;
    }

    /**
     * Switches between the AVCodec encoder (method 3) and the surface encoder (method 2). The
     * surface encoder reads textures from the pts filter through glRender, so the
     * texture-to-buffer step is taken out of the path. Switching back to method 3 puts that step
     * back in. The same imgTexToBuf instance is kept across switches.
     */
    public void setVideoEncodeMethod(int method) {
        if (!isValidEncodeMethod(method)) {
            throw new IllegalArgumentException();
        }
        if (videoEncodeMethod == method) {
            return;
        }
        if (videoEncoder.isEncoding()) {
            throw new IllegalStateException("Cannot set encode method while composing!");
        }
        if (videoEncodeMethod == 3) {
            videoPtsFilter.mSrcPin.disconnect(imgTexToBuf.getSinkPin(), false);
            imgTexToBuf.getSrcPin().disconnect(asAVCodecVideoEncoder().mSinkPin, false);
            asAVCodecVideoEncoder().mSrcPin.disconnect(filePublisher.getVideoSink(), false);
            videoEncoder.release();

            videoEncoder = new MediaCodecSurfaceEncoder(glRender);
            videoPtsFilter.mSrcPin.connect(asMediaCodecSurfaceEncoder().mSinkPin);
            asMediaCodecSurfaceEncoder().mSrcPin.connect(filePublisher.getVideoSink());
        } else if (videoEncodeMethod == 2) {
            videoPtsFilter.mSrcPin.disconnect(asMediaCodecSurfaceEncoder().mSinkPin, false);
            asMediaCodecSurfaceEncoder().mSrcPin.disconnect(filePublisher.getVideoSink(), false);

            videoEncoder = new AVCodecVideoEncoder();
            videoPtsFilter.mSrcPin.connect(imgTexToBuf.getSinkPin());
            imgTexToBuf.getSrcPin().connect(asAVCodecVideoEncoder().mSinkPin);
            asAVCodecVideoEncoder().mSrcPin.connect(filePublisher.getVideoSink());
        }
        videoEncoder.setEncoderListener(encoderListener);
        videoEncodeMethod = method;
    }

    /**
     *  获取当前视频编码方式：软件编码或硬件编码
     */
    public int getVideoEncodeMethod() {
        // Returns 3 or 2, as accepted by isValidEncodeMethod.
        return videoEncodeMethod;
    }

    /**
     * Set video and audio decode method
     * @param method decode method
     */
    public void setDecodeMethod(int method) {
        // An invalid method throws in the video setter before anything changes.
        setVideoDecodeMethod(method);
        setAudioDecodeMethod(method);
    }

    public void setVideoDecodeMethod(int method) {
        // Only 1 or 2 is accepted; the value is applied to existing channels now and to new ones
        // in createSourceChannel.
        if (method != 1 && method != 2) {
            throw new IllegalArgumentException("Invalid decode method");
        }
        videoDecodeMethod = method;
        if (null != sourceChannels) {
            for (DecoderSource channel : sourceChannels) {
                channel.decoderCapture.setVideoDecodeMethod(videoDecodeMethod);
            }
        }
    }

    public void setAudioDecodeMethod(int method) {
        // Same rules as the video decode method.
        if (method != 1 && method != 2) {
            throw new IllegalArgumentException("Invalid decode method");
        }
        audioDecodeMethod = method;
        if (null != sourceChannels) {
            for (DecoderSource channel : sourceChannels) {
                channel.decoderCapture.setAudioDecodeMethod(audioDecodeMethod);
            }
        }
    }

    /**
     * 设置视频编码profile
     *
     * @param mode 编码模式
     */
    public void setVideoEncodeProfile(int mode) {
        // Read only when configureChannel builds the video format.
        videoEncodeProfile = mode;
    }

    /**
     * 获取视频编码profile
     */
    public int getVideoEncodeProfile() {
        return videoEncodeProfile;
    }


    /**
     * 设置音频编码profile
     *
     * @param mode 编码模式
     */
    public void setAudioEncodeProfile(int mode) {
        // Read only when configureChannel builds the audio format.
        audioEncodeProfile = mode;
    }

    /**
     * 获取音频编码profile
     */
    public int getAudioEncodeProfile() {
        return audioEncodeProfile;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        // Zero is accepted despite the message and means the rate is taken from the source.
        if (audioSampleRate < 0) {
            throw new IllegalArgumentException("the AudioSampleRate must > 0");
        }
        this.audioSampleRate = audioSampleRate;
        updateAudioOutFormat();
    }

    public void setAudioChannels(int audioChannels) {
        // Zero (take from source), 1 and 2 are accepted.
        if (0 != audioChannels &&
                1 != audioChannels && 2 != audioChannels) {
            throw new IllegalArgumentException("the AudioChannels must be mono or stereo");
        }
        this.audioChannels = audioChannels;
        updateAudioOutFormat();
    }

    /**
     * Zeros are stored too; scalers are updated only when both values are nonzero. For example,
     * (720, 0) with a 1280x720 source resolves to 720x720 in configureChannel.
     */
    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        if (0 != targetWidth && 0 != targetHeight) {
            if (null != sourceChannels) {
                for (DecoderSource channel : sourceChannels) {
                    channel.scaler.setTargetSize(targetWidth, targetHeight);
                }
            }
        }
    }

    public void setIFrameInterval(float mIFrameInterval) {
        // Applied to the video format in configureChannel.
        iFrameInterval = mIFrameInterval;
    }

    public float getIFrameInterval() {
        return iFrameInterval;
    }

    public void setVideoCrf(int videoCrf) {
        // Applied in configureChannel; the encoder gets it even when a bitrate is also set.
        this.videoCrf = videoCrf;
    }

    protected int getVideoCrf() {
        return videoCrf;
    }

    public void setEnableMp4FastStart(boolean enable) {
        // Forwarded to the publisher immediately rather than stored.
        filePublisher.setEnableMp4FastStart(enable);
    }

    /**
     * Does nothing until both sample rate and channel count are nonzero, then pushes the format to
     * every existing channel's resampler.
     */
    protected void updateAudioOutFormat() {
        if (0 == audioSampleRate || 0 == audioChannels) {
            return;
        }
        if (null != sourceChannels) {
            for (DecoderSource channel : sourceChannels) {
                channel.resampler.setOutFormat(new AudioBufFormat(1, audioSampleRate, audioChannels));
            }
        }
    }

    private boolean isValidEncodeMethod(int method) {
        // Only 3 (AVCodec encoders) and 2 (MediaCodec encoders) are accepted, matching the two
        // branches in the switch methods.
        return method == 3 || method == 2;
    }
}
