// Stand-in for the Kingsoft streamer SDK's scale filter (no registry serves it). It keeps its
// target size and gives it to its output; the frames themselves are not redrawn.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexScaleFilter extends ImgTexFilterBase {
    private int targetWidth;
    private int targetHeight;
    private ImgTexFormat srcFormat;

    public ImgTexScaleFilter(GLRender glRender) {
        super(glRender);
    }

    public void setScalingMode(int mode) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public ImgTexFormat getSrcPinFormat() {
        return srcFormat;
    }

    @Override
    protected ImgTexFormat getSrcPinFormat(ImgTexFormat format) {
        int width = targetWidth > 0 ? targetWidth : format.width;
        int height = targetHeight > 0 ? targetHeight : format.height;
        srcFormat = new ImgTexFormat(1, width, height);
        return srcFormat;
    }
}
