// Stand-in for the Kingsoft streamer SDK's picture mixer (no registry serves it). It keeps each
// input's crop; the main input's frames leave unchanged, since nothing is drawn.
package com.ksyun.media.streamer.filter.imgtex;

import android.graphics.RectF;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.HashMap;
import java.util.Map;

public class ImgTexMixer extends ImgTexFilterBase {
    private final Map<Integer, RectF> cropRects = new HashMap<>();
    private int targetWidth;
    private int targetHeight;

    public ImgTexMixer(GLRender glRender) {
        super(glRender);
    }

    public void setMainSinkPinIndex(int index) {
        mMainSinkPinIndex = index;
    }

    public void setScalingMode(int index, int mode) {
    }

    public void setRectForCrop(int index, float left, float top, float width, float height) {
        cropRects.put(index, new RectF(left, top, left + width, top + height));
    }

    public RectF getRectForCrop(int index) {
        RectF rect = cropRects.get(index);
        return rect != null ? rect : new RectF(0, 0, 1, 1);
    }

    /**
     * Render rects and scaling modes are dropped here, so no input other than the main one reaches
     * the output.
     */
    public void setRenderRect(int index, float x, float y, float width, float height, float alpha) {
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    @Override
    protected ImgTexFormat getSrcPinFormat(ImgTexFormat format) {
        // The target size replaces only the size the output announces; the frames sent on keep the
        // main input's own size.
        if (targetWidth > 0 && targetHeight > 0) {
            return new ImgTexFormat(1, targetWidth, targetHeight);
        }
        return format;
    }
}
