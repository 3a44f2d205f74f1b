/*
 * Plain data holder for a sticker's image, position, size, rotation, scale and time window, with
 * no behavior of its own.
 */
package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;

public class StickerSnapshot {
    public Bitmap image;
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float scale;

    public long startTime;
    public long duration;
}
