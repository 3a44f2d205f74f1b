// Stand-in for the Kingsoft streamer SDK's image filter base (no registry serves it). A filter
// has its inputs and one output; here the main input's frames leave unchanged by the output.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

import java.util.ArrayList;
import java.util.List;

public abstract class ImgFilterBase {
    protected int mMainSinkPinIndex = 0;
    private final List<SinkPin<ImgTexFrame>> sinkPins = new ArrayList<>();
    private final SrcPin<ImgTexFrame> srcPin = new SrcPin<>();
    private ImgTexFrame[] inputFrames;

    public int getSinkPinNum() {
        return 1;
    }

    public synchronized SinkPin<ImgTexFrame> getSinkPin(int index) {
        while (sinkPins.size() <= index) {
            sinkPins.add(new InputPin(sinkPins.size()));
        }
        return sinkPins.get(index);
    }

    public SinkPin<ImgTexFrame> getSinkPin() {
        return getSinkPin(mMainSinkPinIndex);
    }

    public SrcPin<ImgTexFrame> getSrcPin() {
        return srcPin;
    }

    /**
     * The format that leaves by the output for a main input of the given format.
     */
    protected ImgTexFormat getSrcPinFormat(ImgTexFormat format) {
        return format;
    }

    public void onFormatChanged(int pinIdx, ImgTexFormat format) {
    }

    public void onDraw(ImgTexFrame[] frames) {
    }

    public void release() {
        srcPin.disconnect(true);
    }

    private class InputPin extends SinkPin<ImgTexFrame> {
        private final int index;

        InputPin(int index) {
            this.index = index;
        }

        @Override
        public void onFormatChanged(Object format) {
            ImgFilterBase.this.onFormatChanged(index, (ImgTexFormat) format);
            if (index == mMainSinkPinIndex) {
                srcPin.onFormatChanged(getSrcPinFormat((ImgTexFormat) format));
            }
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            // Each input's latest frame is kept in inputFrames by pin index, and the array grows
            // to fit a higher index; only a frame on the main pin calls onDraw, and that frame
            // goes on as it came.
            synchronized (ImgFilterBase.this) {
                if (inputFrames == null || inputFrames.length < getSinkPinNum()) {
                    inputFrames = new ImgTexFrame[Math.max(getSinkPinNum(), index + 1)];
                }
                if (index < inputFrames.length) {
                    inputFrames[index] = frame;
                }
                if (index != mMainSinkPinIndex) {
                    return;
                }
                onDraw(inputFrames);
            }
            srcPin.onFrameAvailable(frame);
        }
    }
}
