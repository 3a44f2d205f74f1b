// Stand-in for the Kingsoft streamer SDK's hardware video decoder with its frame cache for
// reverse play (no registry serves it); see Decoder. It drops its settings; with nothing decoded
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

    public MediaCodecVideoDecoder(GLRender glRender) {
    }

    @Override
    protected ImgTexFrame createEosFrame(long pts) {
        return new ImgTexFrame(null, -1, null, pts);
    }

    public void setMediaExtractor(AVDemuxerCapture extractor) {
    }

    public void setCacheListener(CacheListener listener) {
    }

    public void enableMultiThread(boolean enable) {
    }

    public void setCacheMode(boolean enable) {
    }

    public void setKeyList(ArrayList<Long> keyList) {
    }

    public void setRepeateRange(boolean enable, long start, long end) {
    }

    public void seekTo(long pts) {
    }

    public void setSeekStatus(long pts) {
    }

    public void startCache() {
    }

    public void stopCache() {
    }

    public void flushDecoder() {
    }

    public void reset() {
    }

    public void getVideoFrame() {
    }
}
