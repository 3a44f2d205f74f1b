// Stand-in for the Kingsoft streamer SDK's software audio decoder (no registry serves it); see
// Decoder.
package com.ksyun.media.streamer.decoder;

import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.AudioPacket;

public class AVCodecAudioDecoder extends Decoder<AudioPacket, AudioBufFrame> {
    @Override
    protected AudioBufFrame createEosFrame(long pts) {
        return new AudioBufFrame(null, null, pts);
    }
}
