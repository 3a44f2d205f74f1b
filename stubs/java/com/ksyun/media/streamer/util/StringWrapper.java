// Stand-in for the Kingsoft streamer SDK's key holder for its log service (no registry serves
// it). The service is not here, so it holds no keys.
package com.ksyun.media.streamer.util;

public class StringWrapper {
    public static final int LOG_ACCESS_KEY = 0;
    public static final int LOG_SECRET_KEY = 1;

    private static StringWrapper instance;

    public static synchronized StringWrapper getInstance() {
        if (instance == null) {
            instance = new StringWrapper();
        }
        return instance;
    }

    public static synchronized void unInitInstance() {
        instance = null;
    }

    public String getStringInfo(int key) {
        return "";
    }
}
