// Stand-in for the Kingsoft streamer SDK's hardware video decoder with its frame cache for
// reverse play (no registry serves it); see Decoder. It keeps its settings; with nothing decoded
// the cache never fills, so it reports nothing.
package com.ksyun.media.streamer.decoder;

import com.ksyun.media.streamer.demuxer.AVDemuxerCapture;
import com.ksyun.media.streamer.framework.ImgPacket;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;

public class MediaCodecVideoDecoder extends Decoder<ImgPacket, ImgTexFrame> {
    public interface CacheListener {
        void onInfo(int what, long extra);

        void onError(int what, long extra);
    }

    private final GLRender glRender;
    private AVDemuxerCapture extractor;
    private CacheListener cacheListener;
    private ArrayList<Long> keyList;
    private boolean cacheMode;
    private boolean multiThread;
    private boolean repeat;
    private long repeatStart;
    private long repeatEnd;
    private long seekPts;

    public MediaCodecVideoDecoder(GLRender glRender) {
        this.glRender = glRender;
    }

    @Override
    protected ImgTexFrame createEosFrame(long pts) {
        return new ImgTexFrame(null, -1, null, pts);
    }

    public void setMediaExtractor(AVDemuxerCapture extractor) {
        this.extractor = extractor;
    }

    public void setCacheListener(CacheListener listener) {
        cacheListener = listener;
    }

    public void enableMultiThread(boolean enable) {
        multiThread = enable;
    }

    public void setCacheMode(boolean enable) {
        cacheMode = enable;
    }

    public void setKeyList(ArrayList<Long> keyList) {
        this.keyList = keyList;
    }

    public void setRepeateRange(boolean enable, long start, long end) {
        repeat = enable;
        repeatStart = start;
        repeatEnd = end;
    }

    public void seekTo(long pts) {
        seekPts = pts;
    }

    public void setSeekStatus(long pts) {
        seekPts = pts;
    }

    public void startCache() {
    }

    public void stopCache() {
    }

    public void flushDecoder() {
    }

    public void reset() {
        seekPts = 0;
    }

    public void getVideoFrame() {
    }
}
