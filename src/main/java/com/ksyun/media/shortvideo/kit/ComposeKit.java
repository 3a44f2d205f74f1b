package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.ksyun.media.shortvideo.capture.MediaCapture;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.streamer.capture.AudioPlayerCapture;
import com.ksyun.media.streamer.capture.ImgTexSrcPin;
import com.ksyun.media.streamer.capture.WaterMarkCapture;
import com.ksyun.media.streamer.encoder.AVCodecAudioEncoder;
import com.ksyun.media.streamer.encoder.AVCodecVideoEncoder;
import com.ksyun.media.streamer.encoder.Encoder;
import com.ksyun.media.streamer.encoder.ImgTexToBuf;
import com.ksyun.media.streamer.encoder.MediaCodecAudioEncoder;
import com.ksyun.media.streamer.encoder.MediaCodecSurfaceEncoder;
import com.ksyun.media.streamer.filter.AVPtsFilter;
import com.ksyun.media.streamer.filter.audio.AudioFilterMgt;
import com.ksyun.media.streamer.filter.audio.AudioMixer;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexMixer;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.AudioCodecFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.VideoCodecFormat;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;
import com.ksyun.media.streamer.util.MediaInfo;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Export side of EditBase: plays the edited file once through its own MediaCapture, applies the
 * same scaling, filters, watermark, stickers, drawing board, audio effects and background music
 * as the preview, and encodes the result into the output file.
 * Video: capture, scaler, filters, mixer (main 0, logo 1, sticker 2, paint 3), pts filter, then
 * ImgTexToBuf and the software encoder (method 3) or the surface encoder (method 2).
 * Audio: capture, audio filters, mixer (origin 0, background music 1), pts filter, encoder.
 * Info: 1 compose started, 2 compose finished (msg is the output path), 3 compose aborted.
 * Errors: -1 auth failed, -4000 a capture, encoder or publisher failure (msg is its code).
 */
public class ComposeKit {
    private static final String TAG = "ComposeKit";

    public static final int INFO_COMPOSE_STARTED = 1;
    public static final int INFO_COMPOSE_FINISHED = 2;
    public static final int INFO_COMPOSE_ABORTED = 3;
    public static final int ERROR_AUTH_FAILED = -1;
    public static final int ERROR_COMPOSE_FAILED = -4000;

    private static final int SCALING_MODE_BEST_FIT = 1;
    private static final int AUDIO_CODEC_AAC = 256;
    private static final int DEFAULT_VIDEO_BITRATE = 4000 * 1000;
    private static final int DEFAULT_AUDIO_BITRATE = 48 * 1000;

    public int mIdxAudioOrigin = 0;
    public int mIdxAudioBgm = 1;
    private int idxVideoMain = 0;
    private int idxLogo = 1;
    private int idxSticker = 2;
    private int idxPaint = 3;

    public interface OnInfoListener {
        void onInfo(ComposeKit kit, int what, String msg);
    }

    public interface OnErrorListener {
        void onError(ComposeKit kit, int what, long msg);
    }

    private Context context;
    private Handler handler;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;

    private GLRender glRender;
    private MediaCapture mediaCapture;
    private ImgTexScaleFilter scaleFilter;
    private ImgTexFilterMgt filterMgt;
    private ImgTexMixer imgTexMixer;
    private WaterMarkCapture waterMarkCapture;
    private ImgTexSrcPin stickerPin;
    private ImgTexSrcPin paintPin;
    private AudioFilterMgt audioFilterMgt;
    private AudioPlayerCapture bgmCapture;
    private AudioMixer audioMixer;
    private AVPtsFilter<ImgTexFrame> videoPtsFilter;
    private AVPtsFilter<AudioBufFrame> audioPtsFilter;
    private ImgTexToBuf imgTexToBuf;
    private Encoder videoEncoder;
    private Encoder audioEncoder;
    private FilePublisher filePublisher;

    private float videoFps = 15.0f;
    private float iFrameInterval = 1.0f;
    private int videoCrf = 23;
    private int videoBitrate = 0;
    private int audioBitrate = 0;
    private int videoCodecId = 1;
    private int videoEncodeMethod = 3;
    private int audioEncodeMethod = 3;
    private int videoEncodeProfile = 2;
    private int audioEncodeProfile = 1;
    private int videoDecodeMethod = 2;
    private int audioDecodeMethod = 1;
    private boolean forceVideoFrameFirst;
    private AudioCodecFormat audioEncodeFormat;

    private int targetWidth;
    private int targetHeight;
    private int targetResolution;
    private int scaleMode = SCALING_MODE_BEST_FIT;
    private float scale = EditBase.DEFAULT_SCALE;
    private int rotateDegrees;
    private int screenWidth;
    private int screenHeight;
    private View paintView;

    private long composeStart = -1;
    private long composeEnd = -1;
    private int workMode = MediaCapture.FORWARD_PLAY_MODE;
    private float speed = 1.0f;
    private String srcUrl;
    private String desUrl;
    private String bgmPath;
    private AudioPlayerCapture.PlayRanges bgmRanges;
    private float originVolume = 1.0f;
    private boolean originAudioEnabled = true;

    private volatile boolean composing;
    private volatile boolean stopping;

    public ComposeKit(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        glRender = new GLRender();
        glRender.init(1, 1);

        mediaCapture = new MediaCapture(glRender);
        mediaCapture.setMediaCaptureListener(captureListener);
        scaleFilter = new ImgTexScaleFilter(glRender);
        filterMgt = new ImgTexFilterMgt(context);
        imgTexMixer = new ImgTexMixer(glRender);
        imgTexMixer.setScalingMode(idxVideoMain, scaleMode);
        waterMarkCapture = new WaterMarkCapture(glRender);
        stickerPin = new ImgTexSrcPin(glRender);
        paintPin = new ImgTexSrcPin(glRender);
        videoPtsFilter = new AVPtsFilter<>();
        imgTexToBuf = new ImgTexToBuf(glRender);
        imgTexToBuf.setOutputColorFormat(3);

        audioFilterMgt = new AudioFilterMgt();
        bgmCapture = new AudioPlayerCapture(context);
        audioMixer = new AudioMixer();
        audioPtsFilter = new AVPtsFilter<>();
        filePublisher = new FilePublisher();
        filePublisher.setPubListener(publisherListener);

        mediaCapture.getVideoSrcPin().connect(scaleFilter.getSinkPin());
        scaleFilter.getSrcPin().connect(filterMgt.getSinkPin());
        filterMgt.getSrcPin().connect(imgTexMixer.getSinkPin(idxVideoMain));
        waterMarkCapture.mLogoTexSrcPin.connect(imgTexMixer.getSinkPin(idxLogo));
        stickerPin.connect(imgTexMixer.getSinkPin(idxSticker));
        paintPin.connect(imgTexMixer.getSinkPin(idxPaint));
        imgTexMixer.getSrcPin().connect(videoPtsFilter.mSinkPin);

        mediaCapture.getAudioSrcPin().connect(audioFilterMgt.getSinkPin());
        audioFilterMgt.getSrcPin().connect(audioMixer.getSinkPin(mIdxAudioOrigin));
        bgmCapture.mSrcPin.connect(audioMixer.getSinkPin(mIdxAudioBgm));
        audioMixer.getSrcPin().connect(audioPtsFilter.mSinkPin);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public MediaCapture getMediaCapture() {
        return mediaCapture;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public ImgTexMixer getImgTexMixer() {
        return imgTexMixer;
    }

    public AudioFilterMgt getAudioFilterMgt() {
        return audioFilterMgt;
    }

    // ---- picture ----

    public void setScalingMode(int mode) {
        scaleMode = mode;
        imgTexMixer.setScalingMode(idxVideoMain, mode);
    }

    public int getScaleMode() {
        return scaleMode;
    }

    /**
     * Width to height of the output picture, e.g. 9/16.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setRotateDegrees(int degrees) {
        rotateDegrees = degrees;
        scaleFilter.setRotateDegrees(degrees);
    }

    /**
     * The preview's size, which the watermark, sticker and paint positions are relative to.
     */
    public void setScreenRenderSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /**
     * The short side of the output; the long side follows from the scale.
     */
    public void setTargetResolution(int resolution) {
        targetResolution = resolution;
        targetWidth = 0;
        targetHeight = 0;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void showWaterMarkLogo(String path, float x, float y, float width, float height,
                                  float alpha) {
        waterMarkCapture.showLogo(context, path, width, height);
        imgTexMixer.setRenderRect(idxLogo, x, y, width, height, alpha);
    }

    public void hideWaterMarkLogo() {
        waterMarkCapture.hideLogo();
    }

    public void showSticker(Bitmap bitmap, float x, float y, float width, float height,
                            float alpha) {
        imgTexMixer.setRenderRect(idxSticker, x, y, width, height, alpha);
        stickerPin.updateFrame(bitmap, false);
    }

    public void hideSticker() {
        stickerPin.updateFrame(null, false);
    }

    /**
     * A drawing board whose picture is laid over the whole output.
     */
    public void addPaint(View view) {
        paintView = view;
    }

    // ---- encoding ----

    public void setVideoFps(float fps) {
        videoFps = fps;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public void setIFrameInterval(float interval) {
        iFrameInterval = interval;
    }

    public float getIFrameInterval() {
        return iFrameInterval;
    }

    public void setVideoCrf(int crf) {
        videoCrf = crf;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setAudioBitrate(int bitrate) {
        if (bitrate < 0) {
            throw new IllegalArgumentException("the AudioBitrate must >=0");
        }
        audioBitrate = bitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setVideoCodecId(int codecId) {
        if (codecId != 1 && codecId != 2 && codecId != 3) {
            throw new IllegalArgumentException("input video codecid error");
        }
        videoCodecId = codecId;
    }

    public int getVideoCodecId() {
        return videoCodecId;
    }

    public void setEncodeMethod(int method) {
        setVideoEncodeMethod(method);
        setAudioEncodeMethod(method);
    }

    /**
     * 3 software, 2 hardware; taken when the next compose starts.
     */
    public void setVideoEncodeMethod(int method) {
        checkEncodeMethod(method);
        videoEncodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return videoEncodeMethod;
    }

    public void setAudioEncodeMethod(int method) {
        checkEncodeMethod(method);
        audioEncodeMethod = method;
    }

    public void setVideoEncodeProfile(int profile) {
        videoEncodeProfile = profile;
    }

    public int getVideoEncodeProfile() {
        return videoEncodeProfile;
    }

    public void setAudioEncodeProfile(int profile) {
        audioEncodeProfile = profile;
    }

    public int getAudioEncodeProfile() {
        return audioEncodeProfile;
    }

    public void setDecodeMethod(int method) {
        setVideoDecodeMethod(method);
        setAudioDecodeMethod(method);
    }

    public void setVideoDecodeMethod(int method) {
        checkDecodeMethod(method);
        videoDecodeMethod = method;
    }

    public void setAudioDecodeMethod(int method) {
        checkDecodeMethod(method);
        audioDecodeMethod = method;
    }

    public void setForceVideoFrameFirst(boolean enable) {
        forceVideoFrameFirst = enable;
    }

    public void setEnableMp4FastStart(boolean enable) {
        filePublisher.setEnableMp4FastStart(enable);
    }

    /**
     * The audio format of the last compose, null before one was configured.
     */
    public Object getAudioEncodeFormat() {
        return audioEncodeFormat;
    }

    // ---- audio ----

    public void enableOriginAudio(boolean enable) {
        originAudioEnabled = enable;
        audioMixer.setInputVolume(mIdxAudioOrigin, enable ? originVolume : 0.0f);
    }

    public void setAudioVolume(int index, float volume) {
        setAudioVolume(index, volume, volume);
    }

    public void setAudioVolume(int index, float left, float right) {
        if (index == mIdxAudioOrigin) {
            originVolume = left;
            if (!originAudioEnabled) {
                return;
            }
        }
        audioMixer.setInputVolume(index, left, right);
    }

    public void setBgmMusicPath(String path) {
        bgmPath = path;
    }

    public void setBGMRanges(long start, long end) {
        bgmRanges = new AudioPlayerCapture.PlayRanges();
        bgmRanges.startTime = start;
        bgmRanges.endTime = end;
    }

    public AudioPlayerCapture.PlayRanges getBGMRanges() {
        return bgmRanges;
    }

    // ---- run ----

    public void setComposeRanges(long start, long end) {
        composeStart = start;
        composeEnd = end;
    }

    /**
     * Length of the compose range in ms, 0 when the whole file is composed.
     */
    public long getPlayRanges() {
        return composeEnd > composeStart && composeStart >= 0 ? composeEnd - composeStart : 0;
    }

    public void setWorkMode(int mode) {
        workMode = mode;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSrcUrl(String url) {
        srcUrl = url;
    }

    public void setDesUrl(String url) {
        desUrl = url;
    }

    public float getProgress() {
        return composing ? mediaCapture.getProgress() : 0;
    }

    public void start() {
        if (!AuthInfoManager.getInstance().checkAuthFeature(AuthInfoManager.FEA_BASE)) {
            Log.e(TAG, "auth failed");
            postError(ERROR_AUTH_FAILED, 0);
            return;
        }
        if (composing) {
            Log.w(TAG, "compose is running");
            return;
        }
        composing = true;
        stopping = false;
        createEncoders();
        filePublisher.setUrl(desUrl);
        mediaCapture.setLooping(false);
        mediaCapture.setWorkMode(workMode);
        if (workMode == MediaCapture.FORWARD_PLAY_MODE) {
            mediaCapture.setSpeed(speed);
            if (composeEnd > composeStart && composeStart >= 0) {
                mediaCapture.setPlayableRanges(composeStart, composeEnd);
            }
        }
        mediaCapture.setDataSource(srcUrl);
    }

    public void stopCompose() {
        if (!composing) {
            return;
        }
        stopping = true;
        finishCompose();
        postInfo(INFO_COMPOSE_ABORTED, null);
        FileUtils.deleteFile(desUrl);
    }

    public void release() {
        finishCompose();
        handler.removeCallbacksAndMessages(null);
        infoListener = null;
        errorListener = null;
        mediaCapture.release();
        bgmCapture.release();
        waterMarkCapture.release();
        filePublisher.release();
        glRender.release();
    }

    private void finishCompose() {
        composing = false;
        if (bgmPath != null) {
            bgmCapture.stop();
        }
        mediaCapture.stop();
        if (videoEncoder != null) {
            videoEncoder.stop();
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
        }
        videoPtsFilter.setPtsOffSet(0);
        audioPtsFilter.setPtsOffSet(0);
    }

    /**
     * Wires a fresh pair of encoders of the chosen methods between the pts filters and the
     * publisher.
     */
    private void createEncoders() {
        videoPtsFilter.mSrcPin.disconnect(false);
        imgTexToBuf.getSrcPin().disconnect(false);
        audioPtsFilter.mSrcPin.disconnect(false);
        if (videoEncoder != null) {
            videoEncoder.release();
        }
        if (audioEncoder != null) {
            audioEncoder.release();
        }
        if (videoEncodeMethod == 2) {
            MediaCodecSurfaceEncoder encoder = new MediaCodecSurfaceEncoder(glRender);
            videoPtsFilter.mSrcPin.connect(encoder.mSinkPin);
            encoder.mSrcPin.connect(filePublisher.getVideoSink());
            videoEncoder = encoder;
        } else {
            AVCodecVideoEncoder encoder = new AVCodecVideoEncoder();
            videoPtsFilter.mSrcPin.connect(imgTexToBuf.getSinkPin());
            imgTexToBuf.getSrcPin().connect(encoder.mSinkPin);
            encoder.mSrcPin.connect(filePublisher.getVideoSink());
            videoEncoder = encoder;
        }
        if (audioEncodeMethod == 2) {
            MediaCodecAudioEncoder encoder = new MediaCodecAudioEncoder();
            audioPtsFilter.mSrcPin.connect(encoder.mSinkPin);
            encoder.mSrcPin.connect(filePublisher.getAudioSink());
            audioEncoder = encoder;
        } else {
            AVCodecAudioEncoder encoder = new AVCodecAudioEncoder();
            audioPtsFilter.mSrcPin.connect(encoder.mSinkPin);
            encoder.mSrcPin.connect(filePublisher.getAudioSink());
            audioEncoder = encoder;
        }
        for (Encoder encoder : new Encoder[]{videoEncoder, audioEncoder}) {
            encoder.setAutoWork(true);
            encoder.setUseSyncMode(true);
            encoder.setEncoderListener(encoderListener);
        }
    }

    /**
     * Once the source is open: works out the output size, configures both encoders and starts
     * them, the overlays and the background music.
     */
    private void configure(MediaInfo info) {
        int width = info.width;
        int height = info.height;
        if (info.degree % 180 != 0) {
            width = info.height;
            height = info.width;
        }
        if (targetWidth <= 0 || targetHeight <= 0) {
            int shortSide = targetResolution > 0 ? targetResolution : Math.min(width, height);
            int longSide = Math.round(shortSide / (scale > 1 ? 1 / scale : scale));
            if (width > height) {
                targetWidth = longSide;
                targetHeight = shortSide;
            } else {
                targetWidth = shortSide;
                targetHeight = longSide;
            }
            // encoders want even sizes
            targetWidth &= ~1;
            targetHeight &= ~1;
        }
        scaleFilter.setTargetSize(targetWidth, targetHeight);
        imgTexMixer.setTargetSize(targetWidth, targetHeight);
        waterMarkCapture.setTargetSize(targetWidth, targetHeight);
        glRender.init(targetWidth, targetHeight);

        VideoCodecFormat videoFormat = new VideoCodecFormat(videoCodecId, targetWidth,
                targetHeight, videoBitrate > 0 ? videoBitrate : DEFAULT_VIDEO_BITRATE);
        videoFormat.crf = videoCrf;
        videoFormat.frameRate = videoFps > 0 ? videoFps : 15.0f;
        videoFormat.iFrameInterval = iFrameInterval;
        videoFormat.liveStreaming = false;
        videoFormat.profile = videoEncodeProfile;
        videoEncoder.configure(videoFormat);

        int sampleRate = info.sampleRate > 0 ? info.sampleRate : 44100;
        int channels = info.channels > 0 ? info.channels : 2;
        audioEncodeFormat = new AudioCodecFormat(AUDIO_CODEC_AAC, info.sampleFormat, sampleRate,
                channels, audioBitrate > 0 ? audioBitrate : DEFAULT_AUDIO_BITRATE);
        audioEncodeFormat.profile = audioEncodeProfile;
        audioEncoder.configure(audioEncodeFormat);

        filePublisher.setFramerate(videoFormat.frameRate);
        filePublisher.setVideoBitrate(videoFormat.bitrate);
        filePublisher.setAudioBitrate(audioEncodeFormat.bitrate);
        filePublisher.setAutoWork(true);
        filePublisher.setBlockingMode(true);
        audioEncoder.start();
        videoEncoder.start();

        showPaint();
        if (bgmPath != null) {
            if (bgmRanges != null) {
                bgmCapture.setPlayableRanges(bgmRanges.startTime, bgmRanges.endTime);
            }
            bgmCapture.start(bgmPath, false);
        }
        postInfo(INFO_COMPOSE_STARTED, desUrl);
    }

    private void showPaint() {
        final View view = paintView;
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                imgTexMixer.setRenderRect(idxPaint, 0, 0, 1, 1, 1);
                paintPin.updateFrame(bitmap, false);
            }
        });
    }

    private MediaCapture.MediaCaptureListener captureListener =
            new MediaCapture.MediaCaptureListener() {
                @Override
                public void onInfo(int what, long extra) {
                    if (what == MediaCapture.INFO_MEDIA_PREPARED && composing) {
                        configure(mediaCapture.getMediaInfo());
                    }
                }

                @Override
                public void onError(int what, long extra) {
                    fail(what);
                }
            };

    private Publisher.PubListener publisherListener = new Publisher.PubListener() {
        @Override
        public void onInfo(int what, long msg) {
            // 4: the output file is complete
            if (what == 4 && composing && !stopping) {
                finishCompose();
                postInfo(INFO_COMPOSE_FINISHED, desUrl);
            }
        }

        @Override
        public void onError(int error, long msg) {
            fail(error);
        }
    };

    private Encoder.EncoderListener encoderListener = new Encoder.EncoderListener() {
        @Override
        public void onError(Encoder encoder, int errno) {
            fail(errno);
        }
    };

    private void fail(int code) {
        if (!composing) {
            return;
        }
        Log.e(TAG, "compose failed: " + code);
        finishCompose();
        FileUtils.deleteFile(desUrl);
        postError(ERROR_COMPOSE_FAILED, code);
    }

    private void postInfo(final int what, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onInfo(ComposeKit.this, what, msg);
                }
            }
        });
    }

    private void postError(final int what, final long msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(ComposeKit.this, what, msg);
                }
            }
        });
    }

    private static void checkEncodeMethod(int method) {
        if (method != 2 && method != 3) {
            throw new IllegalArgumentException("Invalid encode method");
        }
    }

    private static void checkDecodeMethod(int method) {
        if (method != 1 && method != 2) {
            throw new IllegalArgumentException("Invalid decode method");
        }
    }
}
