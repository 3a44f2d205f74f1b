// Stand-in for the UDP acceleration agent, a native library that can't be had: no agent runs and
// the stream URL is handed back unchanged.
package com.dravilix.net;

public class K2Pagent {
    public static final int USER_MODE_PULL = 0;
    public static final int NET_MODE_UDP = 1;

    public interface K2PagentCallback {
        void onPostInfo(String info);

        void onPostSpeed(double sendSpeed, double receiveSpeed);
    }

    private final String mUrl;

    public K2Pagent(int userMode, int netMode, String url, int timeoutSeconds, byte[] options, K2PagentCallback callback) {
        mUrl = url;
    }

    public String getVersion() {
        return "stand-in";
    }

    public String getUrl() {
        return mUrl;
    }

    public void destroy() {
    }
}
