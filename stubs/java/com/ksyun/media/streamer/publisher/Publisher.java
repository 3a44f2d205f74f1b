// Stand-in for the Kingsoft streamer SDK's publisher listener (no registry serves it).
package com.ksyun.media.streamer.publisher;

public class Publisher {
    public interface PubListener {
        void onInfo(int what, long msg);

        void onError(int error, long msg);
    }
}
