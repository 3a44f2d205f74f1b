// Stand-in for the Kingsoft streamer SDK (no registry serves it): the format of raw image frames.
package com.ksyun.media.streamer.framework;

public class ImgBufFormat {
    public int colorFormat;
    public int width;
    public int height;
    public int orientation;
    public int[] strides;

    public ImgBufFormat(int colorFormat, int width, int height, int orientation) {
        this(colorFormat, width, height, orientation, null);
    }

    public ImgBufFormat(int colorFormat, int width, int height, int orientation, int[] strides) {
        this.colorFormat = colorFormat;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.strides = strides;
    }
}
