// Stand-in for the Kingsoft streamer SDK's decoder base (no registry serves it; decoders are not
// rebuilt here). It takes packets at its input and decodes nothing; an end-of-stream packet is
// answered with an end-of-stream frame, so the stream still ends downstream.
package com.ksyun.media.streamer.decoder;

import com.ksyun.media.streamer.framework.AVFrameBase;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

public abstract class Decoder<I extends AVFrameBase, O extends AVFrameBase> {
    public interface DecoderInfoListener {
        void onInfo(Decoder decoder, int what, int extra);
    }

    public interface DecoderErrorListener {
        void onError(Decoder decoder, int what);
    }

    public SrcPin<O> mSrcPin = new SrcPin<>();
    public SinkPin<I> mSinkPin = new SinkPin<I>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(I packet) {
            if ((packet.flags & 4) != 0) {
                O frame = createEosFrame(packet.pts);
                frame.flags |= 4;
                mSrcPin.onFrameAvailable(frame);
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            super.onDisconnect(recursive);
            if (recursive) {
                mSrcPin.disconnect(true);
            }
        }
    };

    protected abstract O createEosFrame(long pts);

    public void setAutoWork(boolean autoWork) {
    }

    public void setDecoderInfoListener(DecoderInfoListener listener) {
    }

    public void setDecoderErrorListener(DecoderErrorListener listener) {
    }

    /**
     * Always false here, since nothing is decoded.
     */
    public boolean isDecoding() {
        return false;
    }

    public void release() {
        mSrcPin.disconnect(true);
    }
}
