// Stand-in for the Kingsoft streamer SDK's server clock offset (no registry serves it). No
// server time is fetched here, so the offset stays unknown (Long.MAX_VALUE).
package com.ksyun.media.streamer.util;

public class TimeDeltaUtil {
    private static final TimeDeltaUtil INSTANCE = new TimeDeltaUtil();

    public static TimeDeltaUtil getInstance() {
        return INSTANCE;
    }

    public long getTimeDelta() {
        return Long.MAX_VALUE;
    }
}
