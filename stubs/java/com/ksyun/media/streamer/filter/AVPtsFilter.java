// Stand-in for the Kingsoft streamer SDK's timestamp shifter (no registry serves it): frames
// pass through with the offset added to their pts.
package com.ksyun.media.streamer.filter;

import com.ksyun.media.streamer.framework.AVFrameBase;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

public class AVPtsFilter<T extends AVFrameBase> {
    private volatile long ptsOffset;
    public SrcPin<T> mSrcPin = new SrcPin<>();
    public SinkPin<T> mSinkPin = new SinkPin<T>() {
        @Override
        public void onFormatChanged(Object format) {
            mSrcPin.onFormatChanged(format);
        }

        @Override
        public void onFrameAvailable(T frame) {
            frame.pts += ptsOffset;
            mSrcPin.onFrameAvailable(frame);
        }
    };

    public void setPtsOffSet(long offset) {
        ptsOffset = offset;
    }

    public long getPtsOffset() {
        return ptsOffset;
    }
}
