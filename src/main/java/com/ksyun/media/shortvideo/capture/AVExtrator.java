/*
 * Demuxes one URL with two independent demuxers, one limited to video packets (type 2) and one to
 * audio packets (type 1). Each demuxer feeds a PinAdapter that exposes its packet pin. Each
 * demuxer reports its own prepare event; only after both have reported are the two MediaInfo
 * records merged into avMediaInfo and INFO_DEMUXER_ON_PREPARED posted. Control calls such as seek,
 * crop, pause and flush are sent to both demuxers.
 */
package com.ksyun.media.shortvideo.capture;

import com.ksyun.media.streamer.demuxer.AVDemuxerCapture;
import com.ksyun.media.streamer.framework.AudioPacket;
import com.ksyun.media.streamer.framework.ImgPacket;
import com.ksyun.media.streamer.framework.PinAdapter;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.MediaInfo;

public class AVExtrator {

    private static final String tag = "AVExtrator";
    private static final boolean debugEnabled = true;

    /**
     * Used for failures from either demuxer; msg carries the demuxer's own code, so the caller
     * cannot tell which demuxer failed.
     */
    public static final int ERROR_DEMUXER_FAILED = -1;


    /**
     * Start and stop are reported per stream, but prepare is reported once for the pair.
     */
    public static final int INFO_DEMUXER_ON_PREPARED       = 1;
    public static final int INFO_DEMUXER_AUDIO_STARTED     = 2;
    public static final int INFO_DEMUXER_VIDEO_STARTED     = 3;
    public static final int INFO_DEMUXER_VIDEO_STOPPED     = 4;
    public static final int INFO_DEMUXER_AUDIO_STOPPED     = 5;

    /**
     * Public, so callers can reach each demuxer directly, for example to call methods this class
     * does not forward.
     */
    public AVDemuxerCapture mVideoDemuxCapture;
    public AVDemuxerCapture mAudioDemuxCapture;

    private PinAdapter<ImgPacket> videoAdapter;
    private PinAdapter<AudioPacket> audioAdapter;

    private AVDemuxerCapture.OnErrorListener errorListener =
            new AVDemuxerCapture.OnErrorListener() {
                @Override
                public void onError(AVDemuxerCapture avDemuxerCapture, int what, long msg) {

                    postError(ERROR_DEMUXER_FAILED, what);
                }
            };

    private MediaInfo videoMediaInfo;
    private MediaInfo audioMediaInfo;
    private MediaInfo avMediaInfo;


    /**
     * Info 2 stores the audio MediaInfo. Whichever stream prepares second triggers the merge and
     * INFO_DEMUXER_ON_PREPARED, so the order in which they arrive does not matter.
     */
    private AVDemuxerCapture.OnInfoListener mAudioInfoListener =
            new AVDemuxerCapture.OnInfoListener() {
                @Override
                public void onInfo(AVDemuxerCapture avDemuxerCapture, int what, String msg) {

                    switch (what) {
                        case 2:
                            audioMediaInfo  = avDemuxerCapture.getMediaInfo();
                            if (videoMediaInfo != null) {
                                copyMediaInfo(videoMediaInfo,audioMediaInfo);
                                postInfo(INFO_DEMUXER_ON_PREPARED,0);
                            }

                            break;
                        case 1:
                            postInfo(INFO_DEMUXER_AUDIO_STOPPED,0);

                            break;
                        case 0:

                            postInfo(INFO_DEMUXER_AUDIO_STARTED,0);

                            break;

                    }

                }
            };
    /**
     * Mirrors the audio listener with the roles swapped; the merge always takes the video record
     * as its first argument.
     */
    private AVDemuxerCapture.OnInfoListener mVideoInfoListener =
            new AVDemuxerCapture.OnInfoListener() {
                @Override
                public void onInfo(AVDemuxerCapture avDemuxerCapture, int what, String msg) {
                    switch (what) {
                        case 2:
                            videoMediaInfo  = avDemuxerCapture.getMediaInfo();
                            if (audioMediaInfo != null) {
                                copyMediaInfo(videoMediaInfo,audioMediaInfo);
                                postInfo(INFO_DEMUXER_ON_PREPARED,0);
                            }


                            break;
                        case 1:
                            postInfo(INFO_DEMUXER_VIDEO_STOPPED,0);


                            break;
                        case 0:
                            postInfo(INFO_DEMUXER_VIDEO_STARTED,0);

                            break;

                    }
                }
            };


    public AVExtrator(){
        initPipeline();
    }

    /**
     * Auto-start is turned off on both, so neither demuxer reads until start is called.
     */
    private void initPipeline() {
        // media type 2 demuxes video, 1 demuxes audio
        mVideoDemuxCapture = new AVDemuxerCapture();
        mVideoDemuxCapture.setAutoStart(false);
        mVideoDemuxCapture.setDemuxMediaType(2);
        mVideoDemuxCapture.setOnInfoListener(mVideoInfoListener);
        mVideoDemuxCapture.setOnErrorListener(errorListener);

        mAudioDemuxCapture = new AVDemuxerCapture();
        mAudioDemuxCapture.setAutoStart(false);
        mAudioDemuxCapture.setDemuxMediaType(1);
        mAudioDemuxCapture.setOnInfoListener(mAudioInfoListener);
        mAudioDemuxCapture.setOnErrorListener(errorListener);

        audioAdapter = new PinAdapter<>();
        videoAdapter = new PinAdapter<>();

        // Setup pipeline
        //demuxer
        mVideoDemuxCapture.getVideoSrcPin().connect(videoAdapter.mSinkPin);
        //audio demuxer
        mAudioDemuxCapture.getAudioSrcPin().connect(audioAdapter.mSinkPin);
    }




    public SrcPin<ImgPacket> getVideoSrcPin() {
        return videoAdapter.mSrcPin;
    }

    public SrcPin<AudioPacket> getAudioSrcPin() {
        return audioAdapter.mSrcPin;
    }


    public void seekTo(long msec){
        mVideoDemuxCapture.seekTo(msec);
        mAudioDemuxCapture.seekTo(msec);
    }

    /**
     * A media_type of 1 seeks only audio; any other value seeks only video.
     */
    public void seekTo(long msec,int media_type){
        if(media_type == 1){
            mAudioDemuxCapture.seekTo(msec);
        }else {
            mVideoDemuxCapture.seekTo(msec);
        }
    }

    public void setDataSource(String url) {
        mVideoDemuxCapture.setDataSource(url);
        mAudioDemuxCapture.setDataSource(url);
    }

    public void setNeedSendEos(boolean needSendEos){
        mVideoDemuxCapture.setNeedSendEos(needSendEos);
        mAudioDemuxCapture.setNeedSendEos(needSendEos);
    }

    public void start(){
        mAudioDemuxCapture.start();
        mVideoDemuxCapture.start();
    }

    /**
     * The cached per-stream infos are cleared so that a later prepare must again come from both
     * demuxers before ON_PREPARED fires; avMediaInfo keeps its last merged value.
     */
    public void stop(){
        audioMediaInfo = null;
        mAudioDemuxCapture.stop();
        videoMediaInfo = null;
        mVideoDemuxCapture.stop();
    }

    public void release(){
        mAudioDemuxCapture.release();
        mVideoDemuxCapture.release();
    }

    /**
     * Null until both demuxers have prepared at least once.
     */
    public MediaInfo getAVMediaInfo(){
        return  avMediaInfo;
    }

    /**
     * Reads from the video demuxer only; the audio demuxer is left as it is.
     */
    public void readVideoFrame(long msec,long target_msec){

        mVideoDemuxCapture.readFrame(msec,target_msec);
    }

    /**
     * Returns the video demuxer's raw value, with no ×100 scaling.
     */
    public float getProgress() {
        return mVideoDemuxCapture.getProgress();
    }

    public void setCropRanges(long startTimeInUs, long endTimeInUs) {
        mVideoDemuxCapture.setAvDemuxerCaptureRanges(startTimeInUs,endTimeInUs);
        mAudioDemuxCapture.setAvDemuxerCaptureRanges(startTimeInUs,endTimeInUs);
    }



    /**
     * Builds a new object on every merge. Audio format fields come from the audio record; picture
     * fields, duration and startTimeStamp come from the video record.
     */
    private void copyMediaInfo(MediaInfo videoMediaInfo, MediaInfo audioMediaInfo) {
        avMediaInfo  = new MediaInfo();
        avMediaInfo.audioBitrate =  audioMediaInfo.audioBitrate;
        avMediaInfo.audioCodecParPtr = audioMediaInfo.audioCodecParPtr;
        avMediaInfo.auidoCodecId = audioMediaInfo.auidoCodecId;
        avMediaInfo.channels = audioMediaInfo.channels;
        avMediaInfo.sampleFormat = audioMediaInfo.sampleFormat;
        avMediaInfo.sampleRate = audioMediaInfo.sampleRate;

        avMediaInfo.width = videoMediaInfo.width;
        avMediaInfo.height = videoMediaInfo.height;
        avMediaInfo.videoBitrate = videoMediaInfo.videoBitrate;
        avMediaInfo.frameRate = videoMediaInfo.frameRate;
        avMediaInfo.videoCodecId = videoMediaInfo.videoCodecId;
        avMediaInfo.videoCodecParPtr = videoMediaInfo.videoCodecParPtr;
        avMediaInfo.degree = videoMediaInfo.degree;
        avMediaInfo.duration = videoMediaInfo.duration;
        avMediaInfo.startTimeStamp = videoMediaInfo.startTimeStamp;

    }


    private AVExtratorListener listener;

    public interface AVExtratorListener {
        void onInfo(int what, long msg);
        void onError(int what, long msg);
    }

    public void setAVExtratorListener(AVExtratorListener listener) {
        this.listener = listener;
    }

    public void postInfo(int what, long msg) {
        if (listener != null) {
            listener.onInfo(what,msg);
        }
    }

    public void postError(int what, long msg) {
        if (listener != null) {
            listener.onError(what,msg);
        }
    }

    /**
     * Clears only the cached per-stream infos, without touching the demuxers or avMediaInfo.
     */
    public void reset() {
        videoMediaInfo = null;
        audioMediaInfo = null;
    }

    public void pause() {
        mAudioDemuxCapture.pause();
        mVideoDemuxCapture.pause();
    }

    public void resume() {
        mAudioDemuxCapture.resume();
        mVideoDemuxCapture.resume();
    }

    public void sendFlushDecoder() {
        mAudioDemuxCapture.sendFlushDecoder();
        mVideoDemuxCapture.sendFlushDecoder();
    }

    public void sendFlushFrame() {

        mAudioDemuxCapture.sendFlushFrame();
        mVideoDemuxCapture.sendFlushFrame();
    }
    /**
     * True only when both demuxers report state 3.
     */
    public boolean isStarted() {
        return mVideoDemuxCapture.getState() == 3 && mAudioDemuxCapture.getState() == 3;
    }
}
