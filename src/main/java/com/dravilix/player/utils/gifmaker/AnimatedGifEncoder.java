package com.dravilix.player.utils.gifmaker;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an animated GIF89a: one global 256-colour palette (3 bits red, 3 green, 2 blue), each
 * frame mapped to it and LZW-compressed. The logical screen takes the first frame's size.
 */
public class AnimatedGifEncoder {
    private static final int CLEAR = 256;
    private static final int END = 257;
    /**
     * This is the 12-bit code limit of GIF LZW; when the table reaches it, a CLEAR restarts the
     * table.
     */
    private static final int MAX_CODE = 4096;

    private OutputStream mOut;
    private boolean mHeaderWritten;
    /**
     * A negative value leaves out the NETSCAPE loop block.
     */
    private int mRepeat = -1;
    private int mDelay;

    // LZW bit and block output
    private int mCodeSize;
    private int mNextCode;
    private int mBits;
    private int mBitCount;
    private final byte[] mBlock = new byte[255];
    private int mBlockLength;

    public boolean start(OutputStream os) {
        mOut = os;
        mHeaderWritten = false;
        return os != null;
    }

    /**
     * Number of times the animation plays again; 0 loops forever, -1 (the default) plays it once.
     */
    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    /**
     * Display time of each following frame, in milliseconds.
     */
    public void setDelay(int ms) {
        // GIF delays are in hundredths of a second: 125 ms becomes 13 (12.5 rounded).
        mDelay = Math.round(ms / 10.0f);
    }

    /**
     * Adds a frame, shrunk by ratio in each dimension when ratio is above 1.
     */
    public void addFrame(Bitmap frame, int ratio) throws IOException {
        if (mOut == null || frame == null)
            return;
        Bitmap image = frame;
        if (ratio > 1) {
            // Uses integer division; Math.max keeps at least 1 pixel, so a 3 px side at ratio 4
            // gives 1.
            image = Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() / ratio),
                    Math.max(1, frame.getHeight() / ratio), true);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        // Only the first frame's size becomes the logical screen.
        if (!mHeaderWritten) {
            writeHeader(width, height);
        }
        // graphic control extension: no transparency, the frame's delay
        mOut.write(new byte[]{0x21, (byte) 0xf9, 4, 0});
        writeShort(mDelay);
        mOut.write(new byte[]{0, 0});
        // image descriptor over the whole frame, global palette
        mOut.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // Packed field 0 means no local colour table and no interlace, so the global palette
        // applies.
        mOut.write(0);
        writeImageData(pixels);
    }

    public boolean finish() throws IOException {
        if (mOut == null)
            return false;
        // 0x3b is the GIF trailer. mOut is cleared so that later frames are ignored until start().
        mOut.write(0x3b);
        mOut.flush();
        mOut = null;
        return true;
    }

    private void writeHeader(int width, int height) throws IOException {
        mOut.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        // global colour table of 256 entries, 8 bits per primary
        mOut.write(new byte[]{(byte) 0xf7, 0, 0});
        for (int i = 0; i < 256; i++) {
            // Index bits rrrgggbb are scaled to 0..255; for example, red 3 of 7 gives 765/7 = 109.
            mOut.write((i >> 5) * 255 / 7);
            mOut.write(((i >> 2) & 7) * 255 / 7);
            mOut.write((i & 3) * 255 / 3);
        }
        if (mRepeat >= 0) {
            mOut.write(new byte[]{0x21, (byte) 0xff, 11});
            mOut.write("NETSCAPE2.0".getBytes("US-ASCII"));
            // A sub-block of 3 bytes: id 1, then the loop count as a little-endian short.
            mOut.write(new byte[]{3, 1});
            writeShort(mRepeat);
            mOut.write(0);
        }
        mHeaderWritten = true;
    }

    private void writeImageData(int[] pixels) throws IOException {
        // Minimum code size 8 for 256 colours, so codes start at 9 bits with CLEAR 256 and END
        // 257.
        mOut.write(8);
        HashMap<Integer, Integer> table = new HashMap<Integer, Integer>();
        mCodeSize = 9;
        mNextCode = END + 1;
        mBits = 0;
        mBitCount = 0;
        mBlockLength = 0;
        writeCode(CLEAR);
        // Relies on the frame having at least one pixel.
        int prefix = paletteIndex(pixels[0]);
        for (int i = 1; i < pixels.length; i++) {
            int index = paletteIndex(pixels[i]);
            // The key packs the prefix code (at most 12 bits) with the 8-bit index, so each
            // (prefix, pixel) pair maps to one key.
            Integer code = table.get((prefix << 8) | index);
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(prefix);
            // When the table is full, a CLEAR is sent instead of adding code 4096.
            if (mNextCode < MAX_CODE) {
                table.put((prefix << 8) | index, mNextCode++);
            } else {
                // CLEAR goes out at the current width before the width drops back to 9.
                writeCode(CLEAR);
                table.clear();
                mCodeSize = 9;
                mNextCode = END + 1;
            }
            // The unmatched pixel starts the next string.
            prefix = index;
        }
        writeCode(prefix);
        writeCode(END);
        // Flushes the last partial byte; its unused high bits are zero.
        if (mBitCount > 0) {
            writeByte(mBits & 0xff);
        }
        if (mBlockLength > 0) {
            mOut.write(mBlockLength);
            mOut.write(mBlock, 0, mBlockLength);
        }
        // A zero-length block ends the image data.
        mOut.write(0);
    }

    /**
     * Writes a code at the current width; the width grows once the next free code no longer fits,
     * as a decoder expects.
     */
    private void writeCode(int code) throws IOException {
        mBits |= code << mBitCount;
        mBitCount += mCodeSize;
        while (mBitCount >= 8) {
            writeByte(mBits & 0xff);
            mBits >>>= 8;
            mBitCount -= 8;
        }
        // The width grows after the write, once the next code needs another bit: at mNextCode 512
        // it goes from 9 to 10. The width is capped at 12.
        if (mNextCode >= (1 << mCodeSize) && mCodeSize < 12) {
            mCodeSize++;
        }
    }

    private void writeByte(int b) throws IOException {
        mBlock[mBlockLength++] = (byte) b;
        // Data sub-blocks carry at most 255 bytes, each behind its length byte.
        if (mBlockLength == mBlock.length) {
            mOut.write(mBlockLength);
            mOut.write(mBlock, 0, mBlockLength);
            mBlockLength = 0;
        }
    }

    private static int paletteIndex(int argb) {
        // Keeps the top 3 bits of red and green and the top 2 of blue, as rrrgggbb, ignoring
        // alpha; 0xFF8040 maps to 0x89.
        return ((argb >> 16) & 0xe0) | (((argb >> 8) & 0xe0) >> 3) | ((argb & 0xff) >> 6);
    }

    private void writeShort(int value) throws IOException {
        // GIF stores shorts little-endian.
        mOut.write(value & 0xff);
        mOut.write((value >> 8) & 0xff);
    }
}
