/*
 * Builds its own export graph at construction on top of BaseComposeKit's filterMgt, mixers,
 * encoders and file publisher, and runs one compose per start call. start passes the startUrl
 * check, sets up the encoders and opens the source; the capture's prepared event calls configure,
 * which sizes the output, configures and starts the encoders, and starts the drawing board and
 * background music. Every ending path goes through finishCompose: the publisher's completion,
 * stopCompose, release and fail. The volatile composing flag turns later events of the same
 * compose into no-ops, and listener calls are posted to the base class's handler.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.ksyun.media.shortvideo.capture.MediaCapture;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.streamer.capture.AudioPlayerCapture;
import com.ksyun.media.streamer.capture.ImgTexSrcPin;
import com.ksyun.media.streamer.capture.WaterMarkCapture;
import com.ksyun.media.streamer.encoder.Encoder;
import com.ksyun.media.streamer.filter.audio.AudioFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexMixer;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.framework.AudioCodecFormat;
import com.ksyun.media.streamer.framework.VideoCodecFormat;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;
import com.ksyun.media.streamer.util.MediaInfo;

/**
 * Export side of EditBase: plays the edited file once through its own MediaCapture, applies the
 * same scaling, filters, watermark, stickers, drawing board, audio effects and background music
 * as the preview, and encodes the result into the output file.
 * Video: capture, scaler, then BaseComposeKit's filters, mixer (main 0, logo 1, sticker 2,
 * paint 3), pts filter, encoder and publisher.
 * Audio: capture, audio filters, then BaseComposeKit's mixer (origin 0, background music 1), pts
 * filter, encoder and publisher; the encode settings are BaseComposeKit's too.
 * Info: 1 compose started, 2 compose finished (msg is the output path), 3 compose aborted.
 * Errors: -4000 a capture, encoder or publisher failure (msg is its code).
 */
public class ComposeKit extends BaseComposeKit {
    private static final String TAG = "ComposeKit";

    public static final int INFO_COMPOSE_STARTED = 1;
    public static final int INFO_COMPOSE_FINISHED = 2;
    public static final int INFO_COMPOSE_ABORTED = 3;
    public static final int ERROR_COMPOSE_FAILED = -4000;

    private static final int AUDIO_CODEC_AAC = 256;
    private static final int DEFAULT_AUDIO_BITRATE = 48 * 1000;

    /**
     * Audio mixer inputs; setAudioVolume treats the origin index specially so its level survives
     * enableOriginAudio.
     */
    public int mIdxAudioOrigin = 0;
    public int mIdxAudioBgm = 1;
    /**
     * Video mixer inputs, fixed by the wiring in the constructor; changing one needs the
     * connections changed too.
     */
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

    private OnInfoListener infoListener;
    private OnErrorListener errorListener;

    private MediaCapture mediaCapture;
    private ImgTexScaleFilter scaleFilter;
    private WaterMarkCapture waterMarkCapture;
    private ImgTexSrcPin stickerPin;
    private ImgTexSrcPin paintPin;
    private AudioFilterMgt audioFilterMgt;
    private AudioPlayerCapture bgmCapture;
    private AudioCodecFormat audioEncodeFormat;

    /**
     * Either given exactly or worked out in configure from targetResolution and scale.
     */
    private int targetWidth;
    private int targetHeight;
    private int targetResolution;
    /**
     * Marks a size configure worked out, so the next compose works it out again from the new
     * source instead of keeping it.
     */
    private boolean targetSizeComputed;
    private float scale = EditBase.DEFAULT_SCALE;
    private View paintView;

    /**
     * -1 means no range; getPlayRanges turns any unusable pair into the whole file.
     */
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

    /**
     * Set by start, cleared by finishCompose, and read by callbacks on other threads, hence
     * volatile.
     */
    private volatile boolean composing;

    public ComposeKit(Context context) {
        super(context);
        scaleMode = EditBase.SCALING_MODE_BEST_FIT;

        mediaCapture = new MediaCapture(glRender);
        mediaCapture.setMediaCaptureListener(captureListener);
        scaleFilter = new ImgTexScaleFilter(glRender);
        imgTexMixer.setScalingMode(idxVideoMain, scaleMode);
        waterMarkCapture = new WaterMarkCapture(glRender);
        stickerPin = new ImgTexSrcPin(glRender);
        paintPin = new ImgTexSrcPin(glRender);

        audioFilterMgt = new AudioFilterMgt();
        bgmCapture = new AudioPlayerCapture(context);
        getFilePublisher().setPubListener(publisherListener);

        // filterMgt feeds the mixer's main input (idxVideoMain), as BaseComposeKit wires it
        mediaCapture.getVideoSrcPin().connect(scaleFilter.getSinkPin());
        scaleFilter.getSrcPin().connect(filterMgt.getSinkPin());
        // Each overlay goes into its own mixer input, positioned there by setRenderRect.
        waterMarkCapture.mLogoTexSrcPin.connect(imgTexMixer.getSinkPin(idxLogo));
        stickerPin.connect(imgTexMixer.getSinkPin(idxSticker));
        paintPin.connect(imgTexMixer.getSinkPin(idxPaint));

        mediaCapture.getAudioSrcPin().connect(audioFilterMgt.getSinkPin());
        // The file's own audio passes the effect filters before the mixer; the music goes straight
        // to its input.
        audioFilterMgt.getSrcPin().connect(audioMixer.getSinkPin(mIdxAudioOrigin));
        bgmCapture.mSrcPin.connect(audioMixer.getSinkPin(mIdxAudioBgm));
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
        // Read only when configure works out the size; values above 1 are inverted, so 16/9 and
        // 9/16 give the same long side, and the source's orientation decides which side is longer.
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setRotateDegrees(int degrees) {
        scaleFilter.setRotateDegrees(degrees);
    }

    /**
     * The preview's size; EditBase already gives the watermark, sticker and paint positions as
     * fractions of the output, so nothing here needs it.
     */
    public void setScreenRenderSize(int width, int height) {
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        // Clearing the flag makes configure keep this size rather than replace it.
        targetSizeComputed = false;
    }

    /**
     * The short side of the output; the long side follows from the scale.
     */
    public void setTargetResolution(int resolution) {
        // Zeroed sides make configure work out the size from this short side.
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
        // The logo's position, size and alpha are applied by the mixer on its input.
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
        // A null frame on the sticker pin takes the sticker away.
        stickerPin.updateFrame(null, false);
    }

    /**
     * A drawing board whose picture is laid over the whole output.
     */
    public void addPaint(View view) {
        // Only the view is kept; showPaint draws it once per compose, so later changes to it are
        // not exported.
        paintView = view;
    }

    // ---- encoding (the rest are BaseComposeKit's) ----

    /**
     * The muxer's packet order is its own; nothing here takes this.
     */
    public void setForceVideoFrameFirst(boolean enable) {
    }

    /**
     * The audio format of the last compose, null before one was configured.
     */
    public Object getAudioEncodeFormat() {
        // Built by configure from the source's audio and the base encode settings.
        return audioEncodeFormat;
    }

    // ---- audio ----

    public void enableOriginAudio(boolean enable) {
        originAudioEnabled = enable;
        // Muting sets the input to 0 but keeps originVolume, so enabling restores the last level
        // set.
        audioMixer.setInputVolume(mIdxAudioOrigin, enable ? originVolume : 0.0f);
    }

    public void setAudioVolume(int index, float volume) {
        setAudioVolume(index, volume, volume);
    }

    public void setAudioVolume(int index, float left, float right) {
        // The origin level is remembered (its left value) even while muted and applied only when
        // enabled; other inputs go straight to the base class.
        if (index == mIdxAudioOrigin) {
            originVolume = left;
            if (!originAudioEnabled) {
                return;
            }
        }
        super.setAudioVolume(index, left, right);
    }

    public void setBgmMusicPath(String path) {
        bgmPath = path;
    }

    public void setBGMRanges(long start, long end) {
        // Replaces any earlier range; configure applies it only when a music path is set.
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
        // E.g. 1000 to 5000 gives 4000; an end at or before the start, or a negative start, gives
        // 0.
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
        // When startUrl refuses the output for FEA_BASE, nothing starts and composing stays false.
        if (!startUrl(desUrl, AuthInfoManager.FEA_BASE)) {
            return;
        }
        // Set before the source opens, since the prepared event configures only while composing.
        composing = true;
        for (Encoder encoder : new Encoder[]{getVideoEncoder(), getAudioEncoder()}) {
            // Both encoders work on their own in sync mode, and their errors end the compose
            // through fail.
            encoder.setAutoWork(true);
            encoder.setUseSyncMode(true);
            encoder.setEncoderListener(encoderListener);
        }
        // Export plays the source once.
        mediaCapture.setLooping(false);
        mediaCapture.setWorkMode(workMode);
        // Speed and range are set only for forward play.
        if (workMode == MediaCapture.FORWARD_PLAY_MODE) {
            mediaCapture.setSpeed(speed);
            if (getPlayRanges() > 0) {
                mediaCapture.setPlayableRanges(composeStart, composeEnd);
            }
        }
        // Opening the source leads to INFO_MEDIA_PREPARED and so to configure.
        mediaCapture.setDataSource(srcUrl);
    }

    public void stopCompose() {
        if (!composing) {
            return;
        }
        // The info is posted before the partial output is deleted, but reaches the listener later
        // through the handler.
        finishCompose();
        postInfo(INFO_COMPOSE_ABORTED, null);
        FileUtils.deleteFile(desUrl);
    }

    @Override
    public void release() {
        // Ends a running compose before the sources are released; clearing the listeners also
        // silences reports still queued on the handler.
        finishCompose();
        infoListener = null;
        errorListener = null;
        mediaCapture.release();
        bgmCapture.release();
        waterMarkCapture.release();
        super.release();
    }

    private void finishCompose() {
        // Cleared first so callbacks arriving during the teardown find composing false and do
        // nothing.
        composing = false;
        if (bgmPath != null) {
            bgmCapture.stop();
        }
        mediaCapture.stop();
        abort();
    }

    /**
     * Once the source is open: works out the output size, configures both encoders and starts
     * them, the overlays and the background music.
     */
    private void configure(MediaInfo info) {
        int width = info.width;
        int height = info.height;
        // A source rotated by 90 or 270 degrees has its sides swapped so the size matches the
        // upright picture.
        if (info.degree % 180 != 0) {
            width = info.height;
            height = info.width;
        }
        // Worked out again unless an explicit size from setTargetResolution(width, height) is set.
        if (targetSizeComputed || targetWidth <= 0 || targetHeight <= 0) {
            int shortSide = targetResolution > 0 ? targetResolution : Math.min(width, height);
            // E.g. a 1280x720 source, no target resolution, scale 9/16: short side 720, long side
            // round(720 / 0.5625) = 1280, landscape, so 1280x720; a target resolution of 540 gives
            // 960x540.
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
            // Clearing bit 0 rounds down, e.g. 961 becomes 960.
            targetHeight &= ~1;
            targetSizeComputed = true;
        }
        // The scaler, mixer, watermark and GL render all take the same output size.
        scaleFilter.setTargetSize(targetWidth, targetHeight);
        imgTexMixer.setTargetSize(targetWidth, targetHeight);
        waterMarkCapture.setTargetSize(targetWidth, targetHeight);
        glRender.init(targetWidth, targetHeight);

        // A bitrate or fps of 0 or less falls back to DEFAULT_VIDEO_BIRATERATE or 15 fps; live
        // streaming is off for file output.
        VideoCodecFormat videoFormat = new VideoCodecFormat(getVideoCodecId(), targetWidth,
                targetHeight, getVideoBitrate() > 0 ? getVideoBitrate() : DEFAULT_VIDEO_BIRATERATE);
        videoFormat.crf = getVideoCrf();
        videoFormat.frameRate = getVideoFps() > 0 ? getVideoFps() : 15.0f;
        videoFormat.iFrameInterval = getIFrameInterval();
        videoFormat.liveStreaming = false;
        videoFormat.profile = getVideoEncodeProfile();
        getVideoEncoder().configure(videoFormat);

        // A missing sample rate or channel count falls back to 44100 Hz or 2 channels.
        int sampleRate = info.sampleRate > 0 ? info.sampleRate : 44100;
        int channels = info.channels > 0 ? info.channels : 2;
        audioEncodeFormat = new AudioCodecFormat(AUDIO_CODEC_AAC, info.sampleFormat, sampleRate,
                channels, getAudioBitrate() > 0 ? getAudioBitrate() : DEFAULT_AUDIO_BITRATE);
        audioEncodeFormat.profile = getAudioEncodeProfile();
        getAudioEncoder().configure(audioEncodeFormat);

        FilePublisher filePublisher = getFilePublisher();
        // The publisher gets the same frame rate and bitrates the encoders were configured with.
        filePublisher.setFramerate(videoFormat.frameRate);
        filePublisher.setVideoBitrate(videoFormat.bitrate);
        filePublisher.setAudioBitrate(audioEncodeFormat.bitrate);
        filePublisher.setAutoWork(true);
        filePublisher.setBlockingMode(true);
        // Encoders start only after the publisher is set up, audio before video.
        getAudioEncoder().start();
        getVideoEncoder().start();

        // The drawing board is captured once, as the compose starts.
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
        // A view with no size yet is skipped, so no drawing board is exported.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        // The snapshot and the pin update run on the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                // Rect 0,0,1,1 in output fractions at alpha 1: the board covers the whole output.
                imgTexMixer.setRenderRect(idxPaint, 0, 0, 1, 1, 1);
                paintPin.updateFrame(bitmap, false);
            }
        });
    }

    private MediaCapture.MediaCaptureListener captureListener =
            new MediaCapture.MediaCaptureListener() {
                @Override
                public void onInfo(int what, long extra) {
                    // Prepared events outside a compose, e.g. after stopCompose, configure
                    // nothing.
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
            if (what == 4 && composing) {
                // Only the first completion while composing ends the compose; the output file is
                // kept.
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
        // Only the first failure of a compose is reported, since finishCompose clears composing;
        // the partial output is deleted and msg carries the failing component's own code.
        Log.e(TAG, "compose failed: " + code);
        finishCompose();
        FileUtils.deleteFile(desUrl);
        postError(ERROR_COMPOSE_FAILED, code);
    }

    private void postInfo(final int what, final String msg) {
        // handler is BaseComposeKit's; with none, the listener is not told.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, so a release in between drops
                    // the report.
                    if (infoListener != null) {
                        infoListener.onInfo(ComposeKit.this, what, msg);
                    }
                }
            });
        }
    }

    private void postError(final int what, final long msg) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(ComposeKit.this, what, msg);
                    }
                }
            });
        }
    }
}
