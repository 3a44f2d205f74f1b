package com.ksyun.media.shortvideo.sticker;

/**
 * Pairs a sticker with its layer index and whether it is selected.
 */
public class StickerEvent {

    public StickerItem sticker;
    public int layer;


    public StickerEvent(StickerItem str, int layer, boolean flg) {
        this.sticker = str;
        this.layer = layer;
        this.selected = flg;
    }

    public boolean selected;
}
