/*
 * Holds the delete and rotate button bitmaps and paint for a sticker's help box.
 */
package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * 贴纸画框的信息
 */

public class StickerHelpBoxInfo {
    public Bitmap deleteBit; //删除按钮
    public Bitmap rotateBit; //旋转按钮
    public Paint helpBoxPaint;
}
