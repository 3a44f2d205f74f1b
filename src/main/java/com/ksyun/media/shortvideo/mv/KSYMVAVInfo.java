/*
 * Pairs a media file path with a loop flag; the constructor leaves duration and startTime at zero.
 */
package com.ksyun.media.shortvideo.mv;

public class KSYMVAVInfo {
    public String path;
    public boolean loop;
    long duration, startTime;

    public KSYMVAVInfo(String path, boolean loop) {
        this.path = path;
        this.loop = loop;
    }
}
