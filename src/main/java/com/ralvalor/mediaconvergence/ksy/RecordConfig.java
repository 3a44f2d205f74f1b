package com.ralvalor.mediaconvergence.ksy;

public final class RecordConfig {
    public boolean enabled = false;
    public float captureFrameRate = 15;//录制帧率
    public int bitrateLevel = 3;//码率级别
    /**
     * 600 * 1000 ms = 600000 ms, ten minutes.
     */
    public int maxRecordDuration = 600 * 1000;//10min
    public int encodeSampleRate = 48000;//音频编码的采样率
    public int audioChannels = 1; //音频采样通道
    /**
     * 2 here is in bytes per sample, i.e. 16-bit audio.
     */
    public int audioBitDepth = 2; //音频采样bit位深
    public int cameraFacing = 1;
    public int videoFrameRate = 24; //视频帧率
    public int audioSource = 1;//The audio source whose output is to be encoded
    /**
     * Capture runs at 44100 Hz while encoding uses 48000 Hz above.
     */
    public int audioSampleRate = 44100;//音频采集的采样率
    public int videoWidth = 480; //录制分辨率
    public int videoHeight = 480; //录制分辨率
}
