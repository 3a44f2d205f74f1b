// Stand-in for the Kingsoft streamer SDK's hardware audio encoder (no registry serves it); see Encoder.
package com.ksyun.media.streamer.encoder;

import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.AudioPacket;

public class MediaCodecAudioEncoder extends Encoder<AudioBufFrame, AudioPacket> {
    @Override
    protected AudioPacket createPacket() {
        return new AudioPacket();
    }
}
