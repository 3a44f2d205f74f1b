// Stand-in for the Kingsoft streamer SDK's encoder base (no registry serves it; encoders are not
// rebuilt here). It hands its configuration on and encodes nothing; an end-of-stream frame is
// answered with an end-of-stream packet, so the stream still ends downstream.
package com.ksyun.media.streamer.encoder;

import com.ksyun.media.streamer.framework.AVFrameBase;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

public abstract class Encoder<I extends AVFrameBase, O extends AVFrameBase> {
    public interface EncoderListener {
        void onError(Encoder encoder, int errno);
    }

    public SrcPin<O> mSrcPin = new SrcPin<>();
    public SinkPin<I> mSinkPin = new SinkPin<I>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(I frame) {
            if ((frame.flags & 4) != 0) {
                O packet = createPacket();
                packet.pts = frame.pts;
                packet.flags |= 4;
                encoding = false;
                mSrcPin.onFrameAvailable(packet);
            }
        }
    };

    private volatile boolean encoding;

    protected abstract O createPacket();

    public void setAutoWork(boolean autoWork) {
    }

    public void setUseSyncMode(boolean useSyncMode) {
    }

    /**
     * Dropped, so no error is ever reported, unlike the SDK, which reports encoder failures here.
     */
    public void setEncoderListener(EncoderListener listener) {
    }

    public void configure(Object format) {
        mSrcPin.onFormatChanged(format);
    }

    public void start() {
        encoding = true;
    }

    public void stop() {
        encoding = false;
    }

    public boolean isEncoding() {
        return encoding;
    }

    public void release() {
        stop();
        mSrcPin.disconnect(true);
    }
}
