/*
 * Generates silent PCM audio on its own HandlerThread and pushes it through audioSrcPin in whole
 * 20 ms frames, timed by the elapsed times the caller passes in. requestFormat, produceFrames and
 * sendEos each post a message to that thread, and produceFrames then blocks on a shared lock until
 * the thread has emitted every frame that is due. requestFormat is expected first, because only
 * the MSG_FORMAT branch assigns the format attached to each frame.
 */
package com.ksyun.media.shortvideo.capture;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SrcPin;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioDummyCapture {
    private static final String TAG = "AudioDummyCapture";

    private static final int SAMPLE_RATE = 44100;
    private static final int FRAME_DURATION_MS = 20;
    private static final int CHANNEL_MONO = 1;

    private static final int MSG_FORMAT = 1;
    private static final int MSG_FRAMES = 2;
    private static final int MSG_EOS = 3;

    public SrcPin<AudioBufFrame> audioSrcPin;

    private HandlerThread thread;
    private Handler handler;

    private AudioBufFormat format;
    private int sampleRate = SAMPLE_RATE;  //采样率 默认44100hz
    /**
     * Holds the channel count times two and is used as bytes per sample frame in the buffer size;
     * MSG_FORMAT halves it back to a channel count.
     */
    private int channels = CHANNEL_MONO * 2;  //每个采样的字节数 默认为2
    private int bufferSize;
    private long nextPts;
    private ByteBuffer buffer;
    /**
     * Set by the capture thread once a MSG_FRAMES batch is done and cleared by the waiting caller;
     * guarded by lock.
     */
    private boolean frameReady;
    private final Object lock = new Object();


    public AudioDummyCapture() {
        initBuffers();
    }

    //可以通过一些参数进行设置。
    public AudioDummyCapture(int samplerate, int channelCount) {
        this.sampleRate = samplerate;
        this.channels = channelCount * 2;
        initBuffers();
    }

    private void initBuffers() {
        // Integer math in this order: 44100 * 20 / 1000 = 882 samples, times 2 gives 1764 bytes
        // for the mono default, and two channels give 3528.
        bufferSize = sampleRate * FRAME_DURATION_MS / 1000 * channels; //计算一下buffer大小
        buffer = ByteBuffer.allocateDirect(bufferSize);
        buffer.order(ByteOrder.nativeOrder());
        // -1 means no start time is known yet; the first MSG_FRAMES adopts its elapsed time as the
        // first pts.
        nextPts = -1;
        frameReady = false;
        audioSrcPin = new SrcPin<>();
        startThread();
    }

    public int requestFormat() {  //发送一个message
        if (thread != null) {
            Message msg = handler.obtainMessage(MSG_FORMAT);
            handler.sendMessage(msg);
        }
        return 0;
    }

    public void produceFrames(long elapsedRealTime) {   //发送一个message
        if (thread != null) {
            Message msg = handler.obtainMessage(MSG_FRAMES, Long.valueOf(elapsedRealTime));
            // If the message cannot be queued, as after sendEos quit the thread, nothing would set
            // frameReady, so the method returns instead of waiting forever.
            if (!handler.sendMessage(msg)) {
                return;
            }
        }
        // Work in an asynchronous way. Wait for AudioBufFrame ready.
        //这里会等待生产音频帧完成
        synchronized (lock) {
            // The loop re-checks the flag after a spurious wakeup or an interrupt, which is only
            // logged.
            while (!frameReady) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Consuming the signal makes the next call wait for its own message.
            frameReady = false;
        }
    }

    public int sendEos() {
        if (thread != null) {
            Message msg = handler.obtainMessage(MSG_EOS);
            handler.sendMessage(msg);
        }
        return 0;
    }

    private void startThread() {
        thread = new HandlerThread("AudioDummyCaptureThread");
        thread.start();

        handler = new Handler(thread.getLooper()) {
            @Override     //重写 handleMessage
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FORMAT:
                        format = new AudioBufFormat(1, sampleRate, channels / 2);
                        audioSrcPin.onFormatChanged(format);
                        break;
                    case MSG_FRAMES:
                        long elapsedRealTime = (long) msg.obj;

                        if (nextPts == -1) {
                            nextPts = elapsedRealTime;
                            //初始化nextPts为起始时间
                        }

                        // Only whole 20 ms frames are sent and the remainder carries over: with
                        // nextPts 1000 and elapsed 1045, frames at 1000 and 1020 go out and
                        // nextPts ends at 1040; the first call sends nothing because the
                        // difference is zero.
                        while (elapsedRealTime - nextPts >= FRAME_DURATION_MS) {   //当提交的时间大于设置的起始时间。
                            //填充0
                            for (int i = 0; i < bufferSize; i++) {
                                buffer.put(i, (byte) 0);
                            }
                            // The same direct buffer is refilled for every frame, so limit and
                            // rewind make it readable in full from position 0.
                            buffer.limit(bufferSize);
                            buffer.rewind();

                            AudioBufFrame frame = new AudioBufFrame(format, buffer, nextPts);
                            audioSrcPin.onFrameAvailable(frame); //建立传递数据桥梁，Frame传递过去
                            nextPts += FRAME_DURATION_MS; //20ms有一个静音帧返回啊，所以要移动。
                        }

                        // The signal comes only after the whole batch, so produceFrames returns
                        // once all frames due up to its elapsed time are delivered.
                        synchronized (lock) {
                            frameReady = true;
                            lock.notifyAll();
                        }
                        break;
                    case MSG_EOS:
                        AudioBufFrame frame = new AudioBufFrame(format, null, 0);
                        // Flag 4 marks end of stream on a frame with no data and pts 0; after the
                        // quit, later messages are not handled.
                        frame.flags |= 4;
                        audioSrcPin.onFrameAvailable(frame);
                        thread.quit();
                        break;
                }
            }
        };
    }
}
