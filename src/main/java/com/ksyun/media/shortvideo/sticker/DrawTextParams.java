/*
 * Settings for drawing a text sticker: the string, padding on each side, the paint to use, and
 * whether to wrap lines.
 */
package com.ksyun.media.shortvideo.sticker;

import android.text.TextPaint;

public class DrawTextParams {
    public static final int DEFAULT_TEXT_SIZE = 80;
    public float text_left_padding;
    public float text_right_padding;
    public float text_top_padding;
    public float text_bottom_padding;
    public String text;
    public boolean autoNewLine = false;

    public TextPaint textPaint;

}
