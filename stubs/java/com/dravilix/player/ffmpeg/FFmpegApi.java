// Stand-in for the player's native FFmpeg wrapper, which can't be had: yf_exEncrypt writes plain
// Base64 of the data (no cipher), which fills the output buffer the caller sizes for it.
package com.dravilix.player.ffmpeg;

import android.util.Base64;

public class FFmpegApi {

    public static int yf_exEncrypt(byte[] plain, int length, byte[] out) {
        byte[] encoded = Base64.encode(plain, 0, length, Base64.NO_WRAP);
        int count = Math.min(encoded.length, out.length);
        System.arraycopy(encoded, 0, out, 0, count);
        return count;
    }
}
