/*
 * Wraps one media source in a decode pipeline: the demuxer feeds an audio decoder and a video
 * decoder, both feed an AVSync stage, and AVSync feeds two PinAdapters whose source pins are what
 * callers connect to. Video from the AVCodec decoder passes through ImgBufToTex before AVSync;
 * video from the MediaCodec decoder goes straight in. Start, stop, prepare and error callbacks
 * from the demuxer and decoders are turned into the INFO_ and ERROR_ codes below and sent to one
 * AVDecoderListener. The PinAdapters also track end-of-stream frames and rescale video timestamps
 * when a playback speed is set. A decoder type can only be swapped while that decoder is not
 * decoding.
 */
package com.ksyun.media.shortvideo.capture;

import android.util.Log;

import com.ksyun.media.shortvideo.utils.AVSync;
import com.ksyun.media.shortvideo.utils.ImgBufToTex;
import com.ksyun.media.streamer.decoder.AVCodecAudioDecoder;
import com.ksyun.media.streamer.decoder.AVCodecVideoDecoder;
import com.ksyun.media.streamer.decoder.Decoder;
import com.ksyun.media.streamer.decoder.MediaCodecAudioDecoder;
import com.ksyun.media.streamer.decoder.MediaCodecVideoDecoder;
import com.ksyun.media.streamer.demuxer.AVDemuxerCapture;
import com.ksyun.media.streamer.framework.AVFrameBase;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.MediaInfo;
import com.ksyun.media.streamer.util.gles.GLRender;

public class AVDecoderCapture {
    private static final String tag = "AVDecoderCapture";

    /**
     * Error codes passed to postError; the msg argument carries the raw code reported by the
     * demuxer or decoder.
     */
    public static final int ERROR_DEMUXER_FAILED = -100;
    public static final int ERROR_DECODER_FAILED = -1000;

    /**
     * Info codes passed to postInfo; msg is 0 except for INFO_MEDIA_STOPPED, which carries the pts
     * of the end-of-stream frame that completed the pair.
     */
    public static final int INFO_DEMUXER_PREPARED       = 100;
    public static final int INFO_DEMUXER_STARTED        = 101;
    public static final int INFO_DEMUXER_STOPPED        = 102;
    public static final int INFO_DECODER_VIDEO_STARTED  = 1000;
    public static final int INFO_DECODER_AUDIO_STARTED  = 1001;
    public static final int INFO_DECODER_VIDEO_STOPPED  = 1002;
    public static final int INFO_DECODER_AUDIO_STOPPED  = 1003;
    public static final int INFO_DECODER_STOPPED        = 1004;
    public static final int INFO_MEDIA_STOPPED          = 1005;

    public static final int INFO_MEDIA_PREPARED          = 100;


    private GLRender        glRender;
    private ImgBufToTex     imgBufToTex;

    /**
     * Sits between AVSync and outside consumers, so the pins handed out by getAudioSrcPin and
     * getVideoSrcPin stay the same while the decoders behind them are replaced.
     */
    public class PinAdapter<T extends AVFrameBase> {
        public class PinAdapterSinkPin extends SinkPin<T> {
            @Override
            public void onFormatChanged(Object format) {
                mSrcPin.onFormatChanged(format);
            }

            @Override
            public void onFrameAvailable(T frame) {
                // End-of-stream frames are handled before any pts work, so the speed rescaling and
                // the pts listeners never see them.
                if (frame instanceof AVFrameBase) {
                    // flag 4 marks an end-of-stream frame
                    if ((frame.flags & 4) != 0) {
                        if(frame instanceof ImgTexFrame){
                            videoEosReceived = true;
                        }
                        if(frame instanceof AudioBufFrame){
                            audioEosReceived = true;
                        }
                        // INFO_MEDIA_STOPPED needs EOS from both streams; clearing both flags
                        // afterwards lets a later run report it again.
                        if(videoEosReceived && audioEosReceived){
                            postInfo(INFO_MEDIA_STOPPED, frame.pts);
                            videoEosReceived = false;
                            audioEosReceived = false;

                        }

                        // The flags above are updated even when EOS forwarding is off, so
                        // INFO_MEDIA_STOPPED is still posted while the frame itself is dropped.
                        if (!needSendEos){
                            Log.d(tag, "do not send eos frame");
                            return;
                        }
                        mSrcPin.onFrameAvailable(frame);
                        return;
                    }

                    if (frame instanceof ImgTexFrame) {
                        // At a speed other than 1, video pts are stretched around the first
                        // frame's pts. For example, with speed 2 (inverseSpeed 0.5), firstVideoPts
                        // 1000 and frame pts 3000, the output is (3000-1000)*0.5+1000 = 2000. A
                        // first frame whose pts is 0 leaves the anchor unset, so the next frame
                        // becomes the anchor.
                        if (speed != 1f) {
                            if(firstVideoPts == 0){
                                firstVideoPts = frame.pts;
                            }else{
                                frame.pts = ((long)((frame.pts - firstVideoPts) * inverseSpeed)) + firstVideoPts;
                            }
                        }
                        // The video listener receives the rescaled pts, while the audio listener
                        // below receives pts unchanged.
                        if (videoPtsListener != null){
                            videoPtsListener.onVideoPtsChanged(frame.pts);
                        }

                    }
                    if (frame instanceof AudioBufFrame){
                        if (audioPtsListener != null){
                            audioPtsListener.onAudioPtsChanged(frame.pts);
                        }
                    }
                    mSrcPin.onFrameAvailable(frame);
                }
            }

            /**
             * A recursive disconnect is also passed to the outgoing source pin, so the whole
             * downstream chain is torn down; a non-recursive one stops at this adapter.
             */
            @Override
            public void onDisconnect(boolean recursive) {
                super.onDisconnect(recursive);
                PinAdapter.this.onDisconnect(recursive);
                if (recursive) {
                    mSrcPin.disconnect(true);
                }
            }
        }

        public SrcPin<T> mSrcPin;
        public SinkPin<T> mSinkPin;

        public PinAdapter() {
            mSrcPin = createSrcPin();
            mSinkPin = new PinAdapterSinkPin();
        }

        /**
         * Called from the constructor, so a subclass can supply its own source pin before the sink
         * pin is created.
         */
        protected SrcPin<T> createSrcPin() {
            return new SrcPin<>();
        }

        public void onDisconnect(boolean recursive) {
        }
    }

    private PinAdapter<ImgTexFrame> videoAdapter;
    private PinAdapter<AudioBufFrame> audioAdapter;

    private AVDemuxerCapture demuxer;
    private Decoder videoDecoder;
    private Decoder audioDecoder;
    private AVSync avSync;
    private MediaInfo mediaInfo;

    // decode methods: 1 = AVCodec decoder, 2 = MediaCodec decoder
    private int videoDecodeMethod = 2;
    /**
     * The defaults, MediaCodec for video and AVCodec for audio, must match the decoder classes
     * built in initPipeline, because the switch methods cast the current decoder based on these
     * values.
     */
    private int audioDecodeMethod = 1;

    // whether end-of-stream frames are forwarded downstream
    private volatile boolean needSendEos = true;


    /**
     * Set by the adapters' sink pins when an EOS frame of that media type arrives, and cleared
     * together once both are set.
     */
    private volatile boolean videoEosReceived = false;
    private volatile boolean audioEosReceived = false;

    /**
     * Updated by the decoder info listeners: set false on info 1 and true on info 2;
     * INFO_DECODER_STOPPED is posted only when both are true.
     */
    private boolean videoDecoderStarted = false;
    private boolean audioDecoderStarted = false;

    private AVDecoderListener decoderListener;

    private volatile boolean started = false;
    private String dataSource;

    private AudioDummyCapture dummyCapture;

    private OnVideoPtsChangedListener videoPtsListener;
    private OnAudioPtsChangedListener audioPtsListener;

    /**
     * The anchor for speed rescaling; 0 means no video frame has been seen yet.
     */
    private long firstVideoPts;
    private float speed = 1.0F;
    /**
     * Cached 1/speed, so the per-frame rescaling multiplies instead of divides.
     */
    private float inverseSpeed = 1.0F;


    public AVDecoderCapture(GLRender glRender) {
        this.glRender = glRender;
        initPipeline();
    }

    /**
     * Builds the default graph: demuxer audio → AVCodec audio decoder → AVSync → audio adapter,
     * and demuxer video → MediaCodec video decoder → AVSync → video adapter. The decoders are set
     * to auto-work, and every listener is attached before any pin is connected.
     */
    private void initPipeline() {
        speed = 1.0F;
        inverseSpeed = 1.0F;
        firstVideoPts = 0;
        imgBufToTex = new ImgBufToTex(glRender);
        videoAdapter = new PinAdapter<>();
        audioAdapter = new PinAdapter<>();

        // Setup pipeline
        demuxer = new AVDemuxerCapture();
        demuxer.setOnInfoListener(demuxerInfoListener);
        demuxer.setOnErrorListener(demuxerErrorListener);

        //audio decoder pipeline
        audioDecoder = new AVCodecAudioDecoder();
        audioDecoder.setAutoWork(true);
        audioDecoder.setDecoderInfoListener(audioDecoderInfoListener);
        audioDecoder.setDecoderErrorListener(audioDecoderErrorListener);

        //video decoder pipeline
        videoDecoder = new MediaCodecVideoDecoder(glRender);
        videoDecoder.setAutoWork(true);
        videoDecoder.setDecoderInfoListener(videoDecoderInfoListener);
        videoDecoder.setDecoderErrorListener(videoDecoderErrorListener);
        avSync = new AVSync(glRender);
        //audio decoder pipeline
        demuxer.getAudioSrcPin().connect(getAvCodecAudioDecoder().mSinkPin);
        getAvCodecAudioDecoder().mSrcPin.connect(avSync.getAudioSinkPin());
        avSync.getAudioSrcPin().connect(audioAdapter.mSinkPin);

        //video decoder pipeline
        demuxer.getVideoSrcPin().connect(getMediaCodecVideoDecoder().mSinkPin);
        getMediaCodecVideoDecoder().mSrcPin.connect(avSync.getVideoSinkPin());
        //video decoder image format change pipeline
        imgBufToTex.mSrcPin.connect(avSync.getVideoSinkPin());
        avSync.getVideoSrcPin().connect(videoAdapter.mSinkPin);
    }



    /**
     * Each accessor casts to one concrete class and throws ClassCastException if the current
     * decoder is the other kind, so callers pick one by checking the decode method first.
     */
    private AVCodecVideoDecoder getAvCodecVideoDecoder() {
        return (AVCodecVideoDecoder) videoDecoder;
    }

    private MediaCodecVideoDecoder getMediaCodecVideoDecoder() {
        return (MediaCodecVideoDecoder) videoDecoder;
    }

    private AVCodecAudioDecoder getAvCodecAudioDecoder() {
        return (AVCodecAudioDecoder) audioDecoder;
    }
    private MediaCodecAudioDecoder getMediaCodecAudioDecoder() {
        return (MediaCodecAudioDecoder) audioDecoder;
    }

    public SrcPin<AudioBufFrame> getAudioSrcPin() {
        return audioAdapter.mSrcPin;
    }

    public SrcPin<ImgTexFrame> getVideoSrcPin() {
        return videoAdapter.mSrcPin;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public AVDemuxerCapture getAVDemuxerCapture() {
        return demuxer;
    }

    /**
     * Validates the method (1 or 2), returns if it is already in use, and refuses while the
     * current decoder is decoding. It then unhooks the old decoder's pins, releases it, builds the
     * other kind with the same listeners, and rewires it. The method field is updated last, so the
     * casts inside still match the old decoder.
     */
    public void setVideoDecodeMethod(int decodeMethod) {
        if (decodeMethod != 1 &&
                decodeMethod != 2) {
            throw new IllegalArgumentException("Invalid decode method");
        }

        if (videoDecodeMethod == decodeMethod) {
            return;
        }

        if (videoDecoder.isDecoding()) {
            throw new IllegalStateException("Cannot set decode method while composing!");
        }

        // Going from AVCodec (1) to MediaCodec (2) also detaches ImgBufToTex from AVSync, because
        // MediaCodec output goes straight to AVSync.
        if (videoDecodeMethod == 1) {
            demuxer.getVideoSrcPin().disconnect(getAvCodecVideoDecoder().mSinkPin, false);
            getAvCodecVideoDecoder().mSrcPin.disconnect(imgBufToTex.getSinkPin(), false);
            imgBufToTex.mSrcPin.disconnect(avSync.getVideoSinkPin(), false);

            getAvCodecVideoDecoder().release();

            videoDecoder = new MediaCodecVideoDecoder(glRender);
            videoDecoder.setAutoWork(true);
            videoDecoder.setDecoderInfoListener(videoDecoderInfoListener);
            videoDecoder.setDecoderErrorListener(videoDecoderErrorListener);

            //video pipeline
            demuxer.getVideoSrcPin().connect(getMediaCodecVideoDecoder().mSinkPin);
            getMediaCodecVideoDecoder().mSrcPin.connect(avSync.getVideoSinkPin());
        } else if (videoDecodeMethod == 2) {
            demuxer.getVideoSrcPin().disconnect(getMediaCodecVideoDecoder().mSinkPin, false);
            getMediaCodecVideoDecoder().mSrcPin.disconnect(avSync.getVideoSinkPin(), false);

            getMediaCodecVideoDecoder().release();

            videoDecoder = new AVCodecVideoDecoder();
            videoDecoder.setAutoWork(true);
            videoDecoder.setDecoderInfoListener(videoDecoderInfoListener);
            videoDecoder.setDecoderErrorListener(videoDecoderErrorListener);

            // AVCodec video output is routed through ImgBufToTex so that AVSync still receives
            // texture frames.
            demuxer.getVideoSrcPin().connect(videoDecoder.mSinkPin);
            videoDecoder.mSrcPin.connect(imgBufToTex.getSinkPin());
            imgBufToTex.mSrcPin.connect(avSync.getVideoSinkPin());
        }

        videoDecodeMethod = decodeMethod;
    }

    public void setDataSource(String url) {
        dataSource = url;
        demuxer.setDataSource(dataSource);
    }
    /**
     * started is set right away and set again when the demuxer reports info 0, so isStarted is
     * true before the demuxer confirms.
     */
    public void start() {
        demuxer.start();
        started = true;
    }

    public void stop() {
        demuxer.stop();
        started = false;
    }

    public void reset() {
        demuxer.reset();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void setAutoStart(boolean autoStart) {
        demuxer.setAutoStart(autoStart);
    }

    public void setNeedSendEos(boolean needSendEos){
        this.needSendEos = needSendEos;
    }


    public String getDecoderUrl() {
        return dataSource;
    }

    /**
     * Releases only the demuxer; the decoders, AVSync and ImgBufToTex are not released here.
     */
    public void release() {
        demuxer.release();
    }

    /**
     * Multiplies the demuxer's progress value by 100, e.g. 0.25 becomes 25.
     */
    public float getProgress(){
        return demuxer.getProgress() * 100;
    }

    /**
     * Replaces decoded audio with generated frames. The demuxer's audio pin and the audio decoder
     * are unhooked from AVSync, and AudioDummyCapture is connected in their place. The dummy
     * produces frames each time the demuxer reports a new video pts, and it sends EOS when the
     * demuxer stops.
     */
    public void createDummyCapture(){
        demuxer.getAudioSrcPin().disconnect(audioDecoder.mSinkPin, false);
        audioDecoder.mSrcPin.disconnect(avSync.getAudioSinkPin(), false);
        dummyCapture = new AudioDummyCapture();
        dummyCapture.audioSrcPin.connect(avSync.getAudioSinkPin());
        demuxer.setOnVideoPtsChangedListener(new AVDemuxerCapture.OnVideoPtsChangedListener() {
            @Override
            public void onVideoPtsChanged(long pts) {
                dummyCapture.produceFrames(pts);
            }
        });
        dummyCapture.requestFormat();
    }

    /**
     * Demuxer info codes: 0 means started, 1 means stopped, and 2 means prepared, at which point
     * the MediaInfo is captured.
     */
    private AVDemuxerCapture.OnInfoListener demuxerInfoListener = new AVDemuxerCapture.OnInfoListener() {
        @Override
        public void onInfo(AVDemuxerCapture capture, int what, String msg) {
            if (what == 0) {
                started = true;
                postInfo(INFO_DEMUXER_STARTED, 0);

            } else if (what == 1) {
                started = false;
                if (dummyCapture != null){
                    dummyCapture.sendEos();
                }
                postInfo(INFO_DEMUXER_STOPPED, 0);
            }else if(what == 2){
                mediaInfo = capture.getMediaInfo();
                // A codec-parameter pointer of 0 means the stream is absent. For audio-only media,
                // the video decoder is cut off from the demuxer so it receives no packets.
                if(mediaInfo.videoCodecParPtr == 0){
                    mediaInfo.isOnlyAudio = true;
                    demuxer.getVideoSrcPin().disconnect(videoDecoder.mSinkPin, false);
                }else if(mediaInfo.audioCodecParPtr == 0){
                    mediaInfo.isOnlyVideo = true;
                }
                postInfo(INFO_DEMUXER_PREPARED, 0);
            }
        }
    };

    /**
     * Demuxer failures are reported as ERROR_DEMUXER_FAILED with the demuxer's code as msg, and
     * started is cleared.
     */
    private AVDemuxerCapture.OnErrorListener demuxerErrorListener = new AVDemuxerCapture.OnErrorListener() {
        @Override
        public void onError(AVDemuxerCapture capture, int what, long msg) {
            postError(ERROR_DEMUXER_FAILED, what);
            started = false;
        }
    };

    /**
     * Decoder info codes: 1 means started and 2 means stopped. The combined INFO_DECODER_STOPPED
     * depends on the flag set by the video listener as well.
     */
    private Decoder.DecoderInfoListener audioDecoderInfoListener = new Decoder.DecoderInfoListener() {
        @Override
        public void onInfo(Decoder decoder, int what, int extra) {
            if (what == 1) {
                audioDecoderStarted = false;
                postInfo(INFO_DECODER_AUDIO_STARTED, 0L);
            } else if (what == 2) {
                audioDecoderStarted = true;
                postInfo(INFO_DECODER_AUDIO_STOPPED, 0L);
                if(audioDecoderStarted && videoDecoderStarted){
                    postInfo(INFO_DECODER_STOPPED, 0L);
                }


            }
        }
    };

    private Decoder.DecoderErrorListener audioDecoderErrorListener = new Decoder.DecoderErrorListener() {
        @Override
        public void onError(Decoder decoder, int what) {
            postError(ERROR_DECODER_FAILED, what);
            started = false;
        }
    };

    private Decoder.DecoderInfoListener videoDecoderInfoListener = new Decoder.DecoderInfoListener() {
        @Override
        public void onInfo(Decoder decoder, int what, int extra) {
            if (what == 1) {
                videoDecoderStarted = false;
                postInfo(INFO_DECODER_VIDEO_STARTED, 0L);

            } else if (what == 2) {
                videoDecoderStarted = true;
                postInfo(INFO_DECODER_VIDEO_STOPPED, 0L);
                // Only the video side clears started when both decoders are done.
                if(audioDecoderStarted && videoDecoderStarted){
                    postInfo(INFO_DECODER_STOPPED, 0L);
                    started = false;
                }

            }
        }
    };

    private Decoder.DecoderErrorListener videoDecoderErrorListener = new Decoder.DecoderErrorListener() {
        @Override
        public void onError(Decoder decoder, int what) {
            postError(ERROR_DECODER_FAILED, what);
            started = false;
        }
    };




    public interface AVDecoderListener {
        void onInfo(int what, long msg);
        void onError(int what, long msg);
    }

    /**
     * Runs on whichever thread raised the underlying event, and does nothing if no listener is
     * set.
     */
    private void postInfo(int what, long msg) {
        if (decoderListener != null) {
            decoderListener.onInfo(what, msg);
        }
    }

    protected void postError(int what, long msg) {
        if (decoderListener != null) {
            decoderListener.onError(what, msg);
        }
    }

    public void setAVDecoderListener(AVDecoderListener listener) {
        decoderListener = listener;
    }

    /**
     * Receives video pts after speed rescaling.
     */
    public interface OnVideoPtsChangedListener {
        void onVideoPtsChanged(long timeStamp);
    }

    public void setOnVideoPtsChangedListener(OnVideoPtsChangedListener videoPtsChangedListener){
        videoPtsListener = videoPtsChangedListener;
    }

    /**
     * Receives audio pts unchanged by speed.
     */
    public interface OnAudioPtsChangedListener {
        void onAudioPtsChanged(long ptsInUs);
    }

    public void setOnAudioPtsChangedListener(OnAudioPtsChangedListener audioPtsChangedListener){
        audioPtsListener = audioPtsChangedListener;
    }


    /**
     * Same checks and swap sequence as setVideoDecodeMethod. Both audio decoder kinds connect
     * straight to AVSync, so no conversion stage is added or removed.
     */
    public void setAudioDecodeMethod(int decodeMethod) {
        if (decodeMethod != 1 &&
                decodeMethod != 2) {
            throw new IllegalArgumentException("Invalid decode method");
        }

        if (audioDecodeMethod == decodeMethod) {
            return;
        }

        if (audioDecoder.isDecoding()) {
            throw new IllegalStateException("Cannot set decode method while composing!");
        }

        if (audioDecodeMethod == 1) {
            demuxer.getAudioSrcPin().disconnect(getAvCodecAudioDecoder().mSinkPin, false);
            getAvCodecAudioDecoder().mSrcPin.disconnect(avSync.getAudioSinkPin(), false);

            getAvCodecAudioDecoder().release();

            audioDecoder = new MediaCodecAudioDecoder();
            audioDecoder.setAutoWork(true);
            audioDecoder.setDecoderInfoListener(audioDecoderInfoListener);
            audioDecoder.setDecoderErrorListener(audioDecoderErrorListener);

            demuxer.getAudioSrcPin().connect(getMediaCodecAudioDecoder().mSinkPin);
            getMediaCodecAudioDecoder().mSrcPin.connect(avSync.getAudioSinkPin());
        } else if (audioDecodeMethod == 2) {
            demuxer.getAudioSrcPin().disconnect(getMediaCodecAudioDecoder().mSinkPin, false);
            getMediaCodecAudioDecoder().mSrcPin.disconnect(avSync.getAudioSinkPin(), false);

            getMediaCodecAudioDecoder().release();

            audioDecoder = new AVCodecAudioDecoder();
            audioDecoder.setAutoWork(true);
            audioDecoder.setDecoderInfoListener(audioDecoderInfoListener);
            audioDecoder.setDecoderErrorListener(audioDecoderErrorListener);

            demuxer.getAudioSrcPin().connect(getAvCodecAudioDecoder().mSinkPin);
            getAvCodecAudioDecoder().mSrcPin.connect(avSync.getAudioSinkPin());
        }

        audioDecodeMethod = decodeMethod;
    }

    /**
     * Returns the duration scaled by 1/speed, e.g. 10000 at speed 2.0 gives 5000. The shared
     * MediaInfo keeps the unscaled value. Returns 0 before the demuxer has prepared.
     */
    public int getDuration() {
        if (mediaInfo != null){
            if (speed != 1F){
                return (int) (mediaInfo.duration * (1 / speed));
            }
            return mediaInfo.duration;
        }
        return 0;
    }

    /**
     * Passed straight to the demuxer; this class does not check the range.
     */
    public void setAvDemuxerCaptureRanges(long startTimestamps, long endTimestamps){
        demuxer.setAvDemuxerCaptureRanges(startTimestamps, endTimestamps );
    }

    /**
     * Affects only frames that arrive after the call, and getDuration. For example, speed 0.5
     * gives inverseSpeed 2, so video pts are spread twice as far apart.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        this.inverseSpeed = 1/this.speed;
    }
}
