/*
 * Holds one animation entry from an MV config: effect and filter ids, start time t, a video track
 * tag and the fs flag. fdur is in milliseconds and stays 1000 unless the six-argument constructor
 * is used; neither constructor sets filter.
 */
package com.ksyun.media.shortvideo.mv;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;

public class KSYMVFrameInfo {
    public static final long DEFAULT_FILTER_TIME_DURATION = 1000; // 1000MS

    public boolean fs;

    public int eid, fid;
    public long fdur/*MS*/ = DEFAULT_FILTER_TIME_DURATION;
    public long t;
    public String vtrack;

    public ImgFilterBase filter;

    public KSYMVFrameInfo(int eid, int fid, long t, String vtrack, boolean fs) {
        this.eid = eid;
        this.fid = fid;
        this.t = t;
        this.vtrack = vtrack;
        this.fs = fs;
    }

    public KSYMVFrameInfo(int eid, int fid, long t, String vtrack, boolean fs, long fdur) {
        this.eid = eid;
        this.fid = fid;
        this.t = t;
        this.vtrack = vtrack;
        this.fs = fs;
        this.fdur = fdur;
    }
}
