/*
 * Stand-in for Walle's channel reader (com.meituan.android.walle), which no registry here serves:
 * reads the channel that the packaging step wrote into the app's APK, as a JSON object in an entry of
 * the APK Signing Block, and falls back to the default when there is none.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {
    /** ID of the signing-block entry that holds the channel info. */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final int END_OF_CENTRAL_DIRECTORY_SIZE = 22;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        String channel = null;
        String apk = context.getApplicationInfo().sourceDir;
        try {
            String info = TextUtils.isEmpty(apk) ? null : readSigningBlockEntry(new File(apk), CHANNEL_BLOCK_ID);
            if (info != null) {
                channel = new JSONObject(info).optString("channel", null);
            }
        } catch (IOException | JSONException e) {
            // No readable channel in the package
        }
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;
    }

    /** The value of the signing-block entry with this id, or null when the APK has no such entry. */
    private static String readSigningBlockEntry(File apk, int id) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDirectory = centralDirectoryOffset(file);
            // The block ends right before the central directory with its size (8 bytes) and magic (16)
            if (centralDirectory < 32) {
                return null;
            }
            ByteBuffer footer = read(file, centralDirectory - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            long blockSize = footer.getLong(0);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, Charset.forName("US-ASCII")))
                    || blockSize < 24 || blockSize > centralDirectory - 8) {
                return null;
            }
            // Between the leading size and the footer: entries of (8-byte length, 4-byte id, value)
            ByteBuffer entries = read(file, centralDirectory - blockSize, (int) (blockSize - 24));
            while (entries.remaining() >= 12) {
                long length = entries.getLong();
                if (length < 4 || length > entries.remaining()) {
                    return null;
                }
                int entryId = entries.getInt();
                byte[] value = new byte[(int) length - 4];
                entries.get(value);
                if (entryId == id) {
                    return new String(value, Charset.forName("UTF-8"));
                }
            }
            return null;
        }
    }

    /** Where the zip's central directory starts, from its end record; -1 when there is none. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long size = file.length();
        if (size < END_OF_CENTRAL_DIRECTORY_SIZE) {
            return -1;
        }
        // The end record is followed by a comment of at most 65535 bytes
        int commentRoom = (int) Math.min(size - END_OF_CENTRAL_DIRECTORY_SIZE, 0xFFFF);
        ByteBuffer tail = read(file, size - END_OF_CENTRAL_DIRECTORY_SIZE - commentRoom,
                commentRoom + END_OF_CENTRAL_DIRECTORY_SIZE);
        for (int at = commentRoom; at >= 0; at--) {
            if (tail.getInt(at) == END_OF_CENTRAL_DIRECTORY
                    && (tail.getShort(at + 20) & 0xFFFF) == commentRoom - at) {
                return tail.getInt(at + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
