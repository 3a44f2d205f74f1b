/*
 * Plain mutable holder for two public long fields, ptsFirst and ptsSecond.
 */
package com.ksyun.media.shortvideo.kit;

public class PtsPair {
    public long ptsFirst;
    public long ptsSecond;
}
