/*
 * Holds decoded audio back so it never runs more than a fixed window ahead of the video. Audio
 * frames reaching the audio sink pin are copied into pooled buffers and queued on a private
 * handler thread. Each video frame's pts becomes the sync time, and queued audio below that time
 * plus SYNC_WINDOW_MS is released in order to the audio source pin. Video frames go on to the
 * video source pin through the GL render queue, and audio end-of-stream flushes the whole queue
 * regardless of time. A recursive disconnect on either sink pin posts a release that empties the
 * pool and queue and stops the thread.
 */
package com.ksyun.media.shortvideo.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ksyun.media.streamer.framework.AVFrameBase;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.FrameBufferCache;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class AVSync {
    private static final String TAG = "AVSync";
    private final static int MSG_AUDIO_FRAME = 0x01;
    private final static int MSG_SYNC_TIME = 0x02;
    private final static int MSG_RELEASE = 0x03;
    private final static int MSG_AUDIO_EOS = 0x04;
    private final static int FRAME_POOL_SIZE = 1000;
    private final static int FRAME_BUFFER_SIZE = 8192;
    /**
     * Audio is released while its pts is below the last video pts plus this window; with video at
     * 2000, audio up to pts 2099 goes out.
     */
    private final static long SYNC_WINDOW_MS = 100;

    private SinkPin<ImgTexFrame> videoSinkPin;
    private SinkPin<AudioBufFrame> audioSinkPin;
    private SrcPin<ImgTexFrame> videoSrcPin;
    private SrcPin<AudioBufFrame> audioSrcPin;

    private GLRender render;
    /**
     * Written and read only on the handler thread. It starts at 0, so before any video frame
     * arrives, only audio with pts below 100 passes.
     */
    private long syncTime;
    private FrameBufferCache bufferCache;
    /**
     * Touched only on the handler thread, so it needs no lock; frames stay in arrival order and
     * leave from the head.
     */
    private LinkedList<AVFrameBase> pendingFrames;

    protected HandlerThread handlerThread;
    protected Handler handler;


    public AVSync(GLRender glRender) {
        videoSinkPin = new VideoSinkPin();
        audioSinkPin = new AudioSinkPin();
        videoSrcPin = new SrcPin<>();
        audioSrcPin = new SrcPin<>();
        render = glRender;
        bufferCache = new FrameBufferCache(FRAME_POOL_SIZE, FRAME_BUFFER_SIZE);
        pendingFrames = new LinkedList<>();
        // The thread starts in the constructor, so the pins can post messages as soon as the
        // object exists.
        initThread();
    }

    public SinkPin<AudioBufFrame> getAudioSinkPin() {
        return audioSinkPin;
    }

    public SinkPin<ImgTexFrame> getVideoSinkPin() {
        return videoSinkPin;
    }

    public SrcPin<ImgTexFrame> getVideoSrcPin() {
        return videoSrcPin;
    }

    public SrcPin<AudioBufFrame> getAudioSrcPin() {
        return audioSrcPin;
    }

    /**
     * Release runs as a message, so messages already queued are handled first. Nulling
     * handlerThread at once stops the sink pins from posting new frames, and a second call does
     * nothing.
     */
    private void releaseThread() {
        if (handlerThread != null) {
            // The thread travels in the message because the field is nulled before the handler
            // runs.
            Message msg = handler.obtainMessage(MSG_RELEASE, handlerThread);
            handler.sendMessage(msg);
            handlerThread = null;
        }
    }

    private void addPendingFrame(AVFrameBase frameBase) {
        pendingFrames.add(frameBase);
    }

    private void initThread() {
        handlerThread = new HandlerThread("AVSyncThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Releases frames from the head while they fall inside the window and stops at
                    // the first one that does not, so output order matches input order.
                    case MSG_AUDIO_FRAME:
                        addPendingFrame((AVFrameBase) msg.obj);
                        while (pendingFrames.size() > 0) {
                            AudioBufFrame frame = (AudioBufFrame) pendingFrames.getFirst();
                            // A bufferless frame at the head halts release; it and everything
                            // behind it wait for the end-of-stream flush.
                            if (frame.buf == null) break;
                            if (frame.pts < syncTime + SYNC_WINDOW_MS) {
                                audioSrcPin.onFrameAvailable(frame);
                                // The buffer goes back to the pool as soon as downstream returns,
                                // so downstream must be finished with it by then.
                                bufferCache.offer(frame.buf);
                                pendingFrames.remove(frame);
                            } else {
                                break;
                            }
                        }
                        break;
                    // A newer video time can release audio that earlier messages had to hold back.
                    case MSG_SYNC_TIME:
                        syncTime = (Long) msg.obj;
                        while (pendingFrames.size() > 0) {
                            AudioBufFrame temp = (AudioBufFrame) pendingFrames.getFirst();
                            if (temp.buf == null) break;
                            if (temp.pts < syncTime + SYNC_WINDOW_MS) {
                                audioSrcPin.onFrameAvailable(temp);
                                bufferCache.offer(temp.buf);
                                pendingFrames.remove(temp);
                            } else {
                                break;
                            }
                        }
                        break;
                    // Frames still queued are dropped, and the pooled buffers are cleared before
                    // the looper quits.
                    case MSG_RELEASE:
                        if (bufferCache != null) {
                            bufferCache.clear();
                            bufferCache = null;
                        }
                        if (pendingFrames != null) {
                            pendingFrames.clear();
                            pendingFrames = null;
                        }
                        HandlerThread thread = (HandlerThread) msg.obj;
                        thread.quit();
                        break;
                    // The end-of-stream frame is appended last, so every queued frame, bufferless
                    // ones included, reaches downstream before it.
                    case MSG_AUDIO_EOS:
                        AVFrameBase frameBase = (AVFrameBase) msg.obj;
                        addPendingFrame(frameBase);
                        while (pendingFrames.size() > 0) {
                            AudioBufFrame f = (AudioBufFrame) pendingFrames.getFirst();
                            if (f.buf != null) {
                                audioSrcPin.onFrameAvailable(f);
                                bufferCache.offer(f.buf);
                            } else {
                                audioSrcPin.onFrameAvailable(f);
                            }
                            pendingFrames.remove(f);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Copies each audio frame into a pooled buffer and posts it to the handler thread; formats
     * pass straight through.
     */
    public class AudioSinkPin extends SinkPin<AudioBufFrame> {
        @Override
        public void onFormatChanged(Object format) {
            audioSrcPin.onFormatChanged(format);
        }

        @Override
        public void onFrameAvailable(AudioBufFrame frame) {
            // flag 4 marks the end of stream
            if ((frame.flags & 4) != 0) {
                if (handlerThread != null) {
                    Message msg = handler.obtainMessage(MSG_AUDIO_EOS, frame);
                    handler.sendMessage(msg);
                }
                return;
            }
            if (frame.buf != null) {
                // After release (no pool) or when the pool has no free buffer, the frame is
                // silently dropped.
                FrameBufferCache cache = bufferCache;
                if (cache == null) {
                    return;
                }
                // Asks the pool for a buffer that fits the frame's data, limit() bytes.
                ByteBuffer outputBuf = cache.poll(frame.buf.limit());
                if (outputBuf == null) {
                    return;
                }
                // Copies the data, flips the copy for reading, and rewinds the source back to
                // position 0. The frame then points at the pooled copy, so upstream can reuse its
                // own buffer once this call returns.
                outputBuf.put(frame.buf);
                outputBuf.flip();
                frame.buf.rewind();
                frame.buf = outputBuf;
            }
            // After release, frames that got this far are dropped without being queued.
            if (handlerThread != null) {
                Message msg = handler.obtainMessage(MSG_AUDIO_FRAME, frame);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            super.onDisconnect(recursive);
            // Only a recursive disconnect stops the sync thread.
            if (recursive) {
                releaseThread();
            }
        }
    }

    /**
     * Passes video through on the GL thread and reports each normal frame's pts as the new audio
     * sync time.
     */
    public class VideoSinkPin extends SinkPin<ImgTexFrame> {
        @Override
        public void onFormatChanged(Object format) {
            videoSrcPin.onFormatChanged(format);
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            // Only normal frames move the audio clock. End-of-stream frames take the GL queue
            // too, so they follow the frames queued before them.
            if (handlerThread != null && (frame.flags & 4) == 0) {
                Message msg = handler.obtainMessage(MSG_SYNC_TIME, frame.pts);
                handler.sendMessage(msg);
            }
            // Delivery goes through the GL render queue even after release.
            render.queueEvent(new Runnable() {
                @Override
                public void run() {
                    videoSrcPin.onFrameAvailable(frame);
                }
            });
        }

        @Override
        public void onDisconnect(boolean recursive) {
            super.onDisconnect(recursive);
            if (recursive) {
                releaseThread();
            }
        }
    }
}
