/*
 * Plain holder that pairs a sticker item with a layer number and an active flag, all set together
 * at construction.
 */
package com.ksyun.media.shortvideo.sticker;

public class StickerEvent {

    public StickerItem item;
    public int layer;


    public StickerEvent(StickerItem str, int layer, boolean flg) {
        this.item = str;
        this.layer = layer;
        this.active = flg;
    }

    public boolean active;
}
