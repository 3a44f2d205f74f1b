/*
 * Loads an image as a bitmap, limited to 2048 pixels per side, and pushes it into a texture source
 * pin whose output later stages can connect to. The path given to the three-argument constructor
 * is kept so that reloadImage can push it again. loadImage takes any path but does not store it.
 * clearFrame sends a null bitmap to empty the pin, and release frees the pin.
 */
package com.ksyun.media.shortvideo.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ksyun.media.streamer.capture.ImgTexSrcPin;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.BitmapLoader;
import com.ksyun.media.streamer.util.gles.GLRender;

public class BitmapCapture {
    private static final String TAG = "PictureCapture";

    /**
     * Passed to the loader as both the width limit and the height limit.
     */
    private static final int MAX_SIZE = 2048;
    private Context context;
    private ImgTexSrcPin textureSourcePin;
    private String imagePath;

    public BitmapCapture(Context context, GLRender glRender) {
        this.context = context;
        textureSourcePin = new ImgTexSrcPin(glRender);
    }

    public BitmapCapture(Context context, GLRender glRender, String imagePath) {
        this.context = context;
        textureSourcePin = new ImgTexSrcPin(glRender);
        this.imagePath = imagePath;
    }

    public SrcPin<ImgTexFrame> getOutput() {
        return textureSourcePin;
    }

    public void loadImage(String imagePath) {
        Bitmap bitmap = BitmapLoader.loadBitmap(context, imagePath, MAX_SIZE, MAX_SIZE);
        textureSourcePin.updateFrame(bitmap, true);
    }

    public void reloadImage() {
        // Does nothing when no path was given, so on an instance built with the two-argument
        // constructor this call is a no-op.
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = BitmapLoader.loadBitmap(context, imagePath, MAX_SIZE, MAX_SIZE);
            textureSourcePin.updateFrame(bitmap, true);
        }
    }

    public void clearFrame() {
        textureSourcePin.updateFrame(null, false);
    }

    public void release() {
        textureSourcePin.release();
    }
}
