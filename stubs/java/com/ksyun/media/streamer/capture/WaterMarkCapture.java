// Stand-in for the Kingsoft streamer SDK's watermark source (no registry serves it): loads the
// logo picture and sends it out of its logo pin; see ImgTexSrcPin.
package com.ksyun.media.streamer.capture;

import android.content.Context;
import android.graphics.Bitmap;

import com.ksyun.media.streamer.util.BitmapLoader;
import com.ksyun.media.streamer.util.gles.GLRender;

public class WaterMarkCapture {
    public ImgTexSrcPin mLogoTexSrcPin;
    private int targetWidth;
    private int targetHeight;

    public WaterMarkCapture(GLRender glRender) {
        mLogoTexSrcPin = new ImgTexSrcPin(glRender);
    }

    public void setPreviewSize(int width, int height) {
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /**
     * width and height are fractions of the target size; the logo is loaded no larger than that.
     */
    public void showLogo(Context context, String path, float width, float height) {
        int maxWidth = targetWidth > 0 && width > 0 ? Math.round(targetWidth * width) : 2048;
        int maxHeight = targetHeight > 0 && height > 0 ? Math.round(targetHeight * height) : 2048;
        Bitmap logo = BitmapLoader.loadBitmap(context, path, maxWidth, maxHeight);
        mLogoTexSrcPin.updateFrame(logo, true);
    }

    public void hideLogo() {
        mLogoTexSrcPin.updateFrame(null, false);
    }

    public void release() {
        mLogoTexSrcPin.release();
    }
}
