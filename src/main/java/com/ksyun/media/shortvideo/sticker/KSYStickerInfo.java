package com.ksyun.media.shortvideo.sticker;

import android.graphics.Bitmap;

/**
 * 贴纸信息
 */
public class KSYStickerInfo {
    public final static int STICKER_TYPE_IMAGE = 1;  // 贴纸的类型
    public final static int STICKER_TYPE_TEXT = 2;
    public final static int STICKER_TYPE_IMAGE_ANIMATE = 4;
    /**
     * Holds one of the STICKER_TYPE values, which decides whether bitmap, animateUrl or textParams
     * describes the sticker.
     */
    public int stickerType;
    public Bitmap bitmap;
    public String animateUrl;
    public long startTime;
    public long duration;
    public DrawTextParams textParams;
}
