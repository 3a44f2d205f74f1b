// Stand-in for the Kingsoft streamer SDK (no registry serves it): joins a sink to a source so
// that what arrives at one leaves by the other.
package com.ksyun.media.streamer.framework;

public class PinAdapter<T> {
    public SrcPin<T> mSrcPin = new SrcPin<>();
    public SinkPin<T> mSinkPin = new SinkPin<T>() {
        @Override
        public void onFormatChanged(Object format) {
            mSrcPin.onFormatChanged(format);
        }

        @Override
        public void onFrameAvailable(T frame) {
            mSrcPin.onFrameAvailable(frame);
        }

        @Override
        public void onDisconnect(boolean recursive) {
            super.onDisconnect(recursive);
            if (recursive) {
                mSrcPin.disconnect(true);
            }
        }
    };
}
