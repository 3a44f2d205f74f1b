/*
 * Passes texture frames from its sink pin to its source pin. In cache mode it instead keeps the
 * latest GOPs as copied textures, so frames can be served on request and seeks inside them
 * answered from the cache. For each frame, the sink thread has the GL thread draw the external OES
 * texture into an FBO texture and waits; each copy is pushed on the front of a per-GOP deque, so
 * segments read newest first. At most two segments are queued, and getVideoFrame and seekTo drain
 * or search them and ask the listener for another GOP when room frees up.
 */
package com.ksyun.media.shortvideo.utils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.ConditionVariable;
import android.util.Log;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLProgramLoadException;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.gles.GlUtil;
import com.ksyun.media.streamer.util.gles.TexTransformUtil;

import java.util.Iterator;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoFrameCache {
    private static final String TAG = "VideoFrameCache";
    private static final boolean DEBUG = false;
    //allowed pts offset when matching frames
    private static final int TIME_TOLERANCE = 66;
    private static final long NO_PTS = Long.MIN_VALUE;
    /**
     * Capacity of the segment queue; when a third key frame arrives, the oldest segment is cleared
     * to make room.
     */
    private static final int MAX_SEGMENTS = 2;

    public SinkPin<ImgTexFrame> mSinkPin;
    public SrcPin<ImgTexFrame> mSrcPin;
    private ImgTexFormat format;
    private GLRender glRender;
    private CacheListener listener;
    private BlockingQueue<CacheSegment> segments;
    private CacheSegment currentSegment;
    /**
     * Shared with callers through getCacheRanges: startPts is the pts of the latest key frame
     * received, and endPts follows the last frame stored, dispatched or sought to.
     */
    private CacheRange cacheRanges;
    /**
     * Target of a pending seek, set by setSeekStatus or seekCache; releaseConsumedFrames consumes
     * it on the next dispatch and resets it to NO_PTS.
     */
    private long seekPts;

    private boolean cacheMode = false;
    private String vertexShader =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private String fragmentShader =
            "#extension GL_OES_EGL_image_external : require\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * The fragment shader samples an external OES texture, so frames cached by renderToTexture
     * must carry that texture type.
     */
    private int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    private int positionLocation;
    private int texCoordLocation;
    private int texMatrixLocation;
    private int program;
    private int[] savedViewport = new int[4];
    /**
     * The program is built lazily on the first render and built again after stop clears this flag.
     */
    private boolean programCreated = false;

    private boolean prepared = false;
    private boolean seekPending = false;

    /**
     * A GOP request goes out only when cacheRanges.startPts differs from this value. For example,
     * a second request for 4000 is suppressed until a new key frame moves startPts. reset sets it
     * back to 0.
     */
    private long lastRequestedStartPts = 0;
    public static final int INFO_CACHE_REQUEST_GOP = 1;
    public static final int INFO_CACHE_NEED_FRAME = 2;
    public static final int INFO_CACHE_PREPARED = 3;
    public static final int INFO_SEEK_FRAME_GOT = 4;

    /**
     * Pts of the first frame dispatched in cache mode; setSeekStatus clamps later targets to it.
     */
    private long firstFramePts = NO_PTS;

    /**
     * Blocks the sink thread until the GL thread has finished copying the current frame.
     */
    private ConditionVariable frameReady;

    public interface CacheListener {
        void onInfo(int what, long pts);
        void onError(int what, long pts);
    }

    public VideoFrameCache(GLRender render) {
        glRender = render;
        mSinkPin = new FrameSink();
        mSrcPin  = new SrcPin<>();
        // A bounded queue makes offer return false instead of blocking once two segments are
        // queued, which the sink relies on to evict the oldest.
        segments = new LinkedBlockingQueue<>(MAX_SEGMENTS);
        cacheRanges = new CacheRange();
        seekPts = NO_PTS;
        frameReady = new ConditionVariable();
    }

    public void release() {

    }

    /**
     * Decides whether later frames are cached and which format the next onFormatChanged publishes;
     * getVideoFrame and seekTo do nothing while it is off.
     */
    public void setCacheMode(boolean enable) {
        cacheMode = enable;
    }

    public void getVideoFrame() {
        if (cacheMode)
            dispatchFrame();
    }

    public void seekTo(long pts) {
        if (cacheMode)
            seekCache(pts);
    }

    public CacheRange getCacheRanges() {
        return cacheRanges;
    }

    /**
     * Runs on the GL thread through queueEvent. It takes an FBO texture sized to the current
     * format from getTextureAndLock and draws the source frame into it through the frame's texture
     * matrix. The result is a frame with the new texture, the cache format, a null matrix and the
     * source pts.
     */
    private ImgTexFrame renderToTexture(ImgTexFrame frame) {
        float[] texMatrix = frame.texMatrix;
        int frameTexture = frame.textureId;
        int texture = glRender.getFboManager().getTextureAndLock(format.width, format.height);
        int fbo = glRender.getFboManager().getFramebuffer(texture);

        // Saved before switching to the FBO size, so the caller's viewport can be restored after
        // drawing.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
        GLES20.glViewport(0, 0, format.width, format.height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // A zero handle means the program failed to compile or link, and the exception ends this
        // render.
        if (!programCreated) {
            program = GlUtil.createProgram(vertexShader, fragmentShader);
            if (program == 0) {
                Log.e(TAG, "Created program " + program + " failed");
                throw new GLProgramLoadException("Unable to create program");
            }
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
            GlUtil.checkLocation(positionLocation, "aPosition");
            texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
            GlUtil.checkLocation(texCoordLocation, "aTextureCoord");
            texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
            GlUtil.checkLocation(texMatrixLocation, "uTexMatrix");

            GLES20.glUseProgram(program);
            GlUtil.checkGlError("glUseProgram");

            programCreated = true;
        } else {
            GLES20.glUseProgram(program);
            GlUtil.checkGlError("glUseProgram");
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, frameTexture);
        GlUtil.checkGlError("glBindTexture");
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // Stride 8 is two floats of four bytes per vertex; the four vertices are drawn as a
        // triangle strip.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8,
                TexTransformUtil.getVertexCoordsBuf());
        GlUtil.checkGlError("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8,
                TexTransformUtil.getTexCoordsBuf());
        GlUtil.checkGlError("glVertexAttribPointer");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        //restore view port
        GLES20.glViewport(savedViewport[0], savedViewport[1],
                savedViewport[2], savedViewport[3]);

        // Waits until drawing completes, so the texture is fully written before the waiting sink
        // thread stores the frame.
        GLES20.glFinish();

        ImgTexFrame convertedFrame = new ImgTexFrame(format, texture, null, frame.pts);

        return convertedFrame;
    }

    /**
     * Applies any pending seek first. Once prepared, it sends the newest remaining frame of the
     * head segment, but only if that segment is complete; otherwise nothing is sent. A dispatched
     * frame leaves the deque, so the cache no longer unlocks its texture.
     */
    private void dispatchFrame() {
        releaseConsumedFrames();
        if (!prepared) return;
        CacheSegment segment = segments.peek();
        if (segment != null && segment.mIsComplete) {
            ImgTexFrame frame = segment.mFrameBuffer.pollFirst();
            if (frame != null) {
                if (firstFramePts == NO_PTS) {
                    firstFramePts = frame.pts;
                }
                // flag 4: end of stream
                if ((frame.flags & 4) != 0) {
                    mSrcPin.onFrameAvailable(frame);
                } else {
                    cacheRanges.endPts = frame.pts;
                    mSrcPin.onFrameAvailable(frame);

                    // A drained head segment is removed. A GOP request for the latest key-frame
                    // pts goes out unless it was already sent; a startPts of 0 never triggers one
                    // here.
                    if (segment.mFrameBuffer.size() == 0) {
                        if (cacheRanges.startPts > 0
                                && cacheRanges.startPts != lastRequestedStartPts) {
                            lastRequestedStartPts = cacheRanges.startPts;
                            notifyListener(INFO_CACHE_REQUEST_GOP, cacheRanges.startPts);
                        }
                        segments.remove(segment);
                    }
                }
            }
        }
   }

   /**
    * Searches segments oldest first for one whose range, widened by TIME_TOLERANCE at the start
    * only, holds pts. It then walks that deque newest first and sends the first frame at or before
    * pts. For frames stored as 120, 80, 40, 0, a target of 100 sends 80. A target of -50 matches
    * the range -66 to 120 but finds no frame, so the search continues and may send nothing.
    */
   private void seekCache(long pts) {
       Iterator<CacheSegment> it = segments.iterator();
       while (it.hasNext()) {
           CacheSegment segment = it.next();
           if (pts >= segment.mCacheRanges.startPts - TIME_TOLERANCE &&
                   pts <= segment.mCacheRanges.endPts) {
               Iterator<ImgTexFrame> it2 = segment.mFrameBuffer.iterator();
               while (it2.hasNext()) {
                   ImgTexFrame frame = it2.next();
                   if (pts >= frame.pts) {
                       seekPts = frame.pts;
                       Log.d(TAG, "run: seek send video frame:" + frame.pts);
                       // The cached entry keeps the lock taken at render time, so an extra lock is
                       // taken for the copy sent downstream, which shares the texture.
                       glRender.getFboManager().lock(frame.textureId);
                       mSrcPin.onFrameAvailable(
                               new ImgTexFrame(frame.format, frame.textureId, frame.texMatrix, frame.pts)
                       );
                       updateCacheRanges();
                       if (segments.size() < MAX_SEGMENTS && cacheRanges.startPts > 0
                               && cacheRanges.startPts != lastRequestedStartPts) {
                            lastRequestedStartPts = cacheRanges.startPts;
                            notifyListener(INFO_CACHE_REQUEST_GOP, cacheRanges.startPts);
                       }
                       return;
                   }
               }
           }
       }
   }

   /**
    * Does nothing without a seek position. Otherwise it drops head segments, unlocking their
    * frames, while the head is empty or its range (with no tolerance) lacks seekPts. With one
    * segment left, endPts takes that segment's end, and a GOP request follows when a slot is free
    * and startPts is new.
    */
   private void updateCacheRanges() {
       if (seekPts == NO_PTS) return;
       while (segments.size() > 0) {
           CacheSegment segment = segments.peek();
           if (segment.mFrameBuffer.size() <= 0) {
               clearSegment(segment);
               continue;
           } else if (seekPts >= segment.mCacheRanges.startPts
                   && seekPts <= segment.mCacheRanges.endPts) {
               cacheRanges.endPts = segment.mCacheRanges.endPts;
               break;
           }
           clearSegment(segment);
       }
       if (segments.size() == 1) {
           cacheRanges.endPts = segments.peek().mCacheRanges.endPts;
       }
       if (segments.size() < MAX_SEGMENTS &&
               cacheRanges.startPts != lastRequestedStartPts) {
           lastRequestedStartPts = cacheRanges.startPts;
           notifyListener(INFO_CACHE_REQUEST_GOP, cacheRanges.startPts);
       }
   }

   /**
    * Consumes the pending seek once, resetting seekPts before any work. Frames at the front of the
    * head segment newer than the target are unlocked and removed until one at or before it becomes
    * endPts. For example, for 120, 80, 40, 0 and target 80, only 120 is dropped. A segment emptied
    * this way is removed.
    */
   private void releaseConsumedFrames() {
        long pts = seekPts;
        if (pts == NO_PTS) return;
        seekPts = NO_PTS;
        CacheSegment segment = segments.peek();
        while (segment != null && segment.mFrameBuffer.size() > 0) {
            ImgTexFrame frame = segment.mFrameBuffer.peek();
            if (pts >= frame.pts) {
                cacheRanges.endPts = frame.pts;
                break;
            }
            glRender.getFboManager().unlock(frame.textureId);
            segment.mFrameBuffer.removeFirst();
        }
        if (segment != null && segment.mFrameBuffer.size() == 0) {
            segments.remove(segment);
        }
        if (segments.size() < MAX_SEGMENTS &&
                cacheRanges.startPts != lastRequestedStartPts) {
            lastRequestedStartPts = cacheRanges.startPts;
            notifyListener(INFO_CACHE_REQUEST_GOP, cacheRanges.startPts);
        }
   }

   /**
    * Unlocks every frame still held before removing the segment from the queue; a null segment is
    * ignored.
    */
   private void clearSegment(CacheSegment segment) {
        if (segment == null) return;
        ImgTexFrame frame;
        while ((frame = segment.mFrameBuffer.peek()) != null) {
            glRender.getFboManager().unlock(frame.textureId);
            segment.mFrameBuffer.remove(frame);
        }
        segments.remove(segment);
   }

    public void setCacheListener(CacheListener listener) {
        this.listener = listener;
    }

    private void notifyListener(int what, long pts) {
        if (listener != null)
            listener.onInfo(what, pts);
    }

    /**
     * Unlocks and drops every cached frame and clears prepared, seekPts and the request memory, so
     * the next fill starts over. The current segment is emptied and marked incomplete but stays as
     * currentSegment.
     */
    public void reset() {
        lastRequestedStartPts = 0;
        prepared = false;
        seekPts = NO_PTS;
        if (currentSegment != null) {
            ImgTexFrame frame;
            while ((frame = currentSegment.mFrameBuffer.pollFirst()) != null) {
                glRender.getFboManager().unlock(frame.textureId);
            }
            currentSegment.mIsComplete = false;
        }
        CacheSegment segment;
        while ((segment = segments.poll()) != null) {
            clearSegment(segment);
        }
    }

    public void setSeekStatus(long pts) {
        // in cache mode the seek target is clamped to the first dispatched frame
        if (cacheMode && firstFramePts != NO_PTS && pts > firstFramePts) {
            pts = firstFramePts;
        }
        // In pass-through mode the sink then drops frames until a suitable key frame arrives. In
        // cache mode, the next stored frame within TIME_TOLERANCE of the target is sent.
        seekPending = true;
        this.seekPts = pts;
    }

    public void stop() {
        prepared = false;
        // Clearing the flag makes the next renderToTexture build a new program.
        if (programCreated) {
            programCreated = false;
        }
        // Every cached frame of each segment is unlocked as the segments are discarded.
        if (cacheMode) {
            CacheSegment segment;
            while ((segment = segments.poll()) != null) {
                clearSegment(segment);
            }
        }
    }

    /**
     * True when both slots are taken; the next key frame would then evict the oldest segment.
     */
    public boolean isCacheFull() {
        return segments.size() == MAX_SEGMENTS;
    }

    public boolean isCachePrepared() {
        return prepared;
    }

    /**
     * Inclusive window of TIME_TOLERANCE on both sides: with time2 at 1000, 934 and 1066 pass
     * while 933 and 1067 do not.
     */
    private boolean isWithinTolerance(long time1, long time2) {
        return time1 >= time2 - TIME_TOLERANCE && time1 <= time2 + TIME_TOLERANCE;
    }

    public class CacheRange {
        public long startPts;
        public long endPts;
        public CacheRange() {}
    }

    /**
     * Holds one GOP, newest frame first, with the key-frame pts as start and the latest stored pts
     * as end. mIsComplete gates dispatch and is set at end of GOP, at end of stream, by the next
     * key frame, or by a seek hit.
     */
    class CacheSegment {
        public BlockingDeque<ImgTexFrame> mFrameBuffer;
        public CacheRange mCacheRanges;
        public boolean mIsComplete;
        public CacheSegment() {
            mIsComplete = false;
            mFrameBuffer = new LinkedBlockingDeque<>();
            mCacheRanges = new CacheRange();
        }
    }

    class FrameSink extends SinkPin<ImgTexFrame> {
        private ImgTexFrame lastFrame;
        private FrameSink(){}

        @Override
        public void onFormatChanged(Object format) {
            // renderToTexture sizes its FBO textures from this format, so it must arrive before
            // frames are cached.
            VideoFrameCache.this.format = (ImgTexFormat) format;
            if (cacheMode) {
                // Cache mode republishes an RGBA format (colour format 1) of the same size,
                // matching the 2D FBO textures that renderToTexture emits.
                VideoFrameCache.this.format = new ImgTexFormat(1,
                        VideoFrameCache.this.format.width, VideoFrameCache.this.format.height);
            }
            mSrcPin.onFormatChanged(VideoFrameCache.this.format);
        }

        @Override
        public void onFrameAvailable(final ImgTexFrame frame) {
            if (VideoFrameCache.this.cacheMode) {
                // flag 1: key frame starting a new GOP, 4: end of stream, 0x20: end of GOP
                if ((frame.flags & 1) != 0 ||
                        VideoFrameCache.this.currentSegment == null) {
                    if (VideoFrameCache.this.currentSegment != null)
                        VideoFrameCache.this.currentSegment.mIsComplete = true;
                    VideoFrameCache.this.currentSegment = new CacheSegment();
                    if (!VideoFrameCache.this.segments.offer(VideoFrameCache.this.currentSegment)) {
                        VideoFrameCache.this.clearSegment(VideoFrameCache.this.segments.poll());
                        VideoFrameCache.this.segments.offer(VideoFrameCache.this.currentSegment);
                    }
                    VideoFrameCache.this.currentSegment.mCacheRanges.startPts = frame.pts;
                    VideoFrameCache.this.cacheRanges.startPts = frame.pts;
                } else if ((frame.flags & 4) != 0) {
                    VideoFrameCache.this.currentSegment.mIsComplete = true;
                    VideoFrameCache.this.currentSegment.mFrameBuffer.offerLast(frame);
                    if (VideoFrameCache.this.segments.size() == 0)
                        VideoFrameCache.this.segments.offer(VideoFrameCache.this.currentSegment);
                    return;
                } else if ((frame.flags & 0x20) != 0) {
                    VideoFrameCache.this.currentSegment.mIsComplete = true;
                    if (VideoFrameCache.this.segments.size() == MAX_SEGMENTS &&
                            !VideoFrameCache.this.prepared && VideoFrameCache.this.currentSegment.mIsComplete) {
                        VideoFrameCache.this.prepared = true;
                        VideoFrameCache.this.notifyListener(INFO_CACHE_PREPARED, 0);
                    }
                    return;
                }
                // Closing before queuing means block cannot return on an earlier open; it waits
                // until the GL thread has set lastFrame.
                VideoFrameCache.this.frameReady.close();
                glRender.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        lastFrame = getOwner().renderToTexture(frame);
                        VideoFrameCache.this.frameReady.open();
                    }
                });
                VideoFrameCache.this.frameReady.block();
                // Pushing at the front keeps the deque newest first, the order dispatchFrame and
                // seekCache read.
                VideoFrameCache.this.currentSegment.mFrameBuffer.offerFirst(lastFrame);
                VideoFrameCache.this.currentSegment.mCacheRanges.endPts = frame.pts;
                if (frame.pts > VideoFrameCache.this.cacheRanges.endPts) {
                    VideoFrameCache.this.cacheRanges.endPts = frame.pts;
                }
                // A pending seek is answered by the first copied frame within TIME_TOLERANCE: the
                // target snaps to that frame's pts, and segments not holding it are dropped. The
                // frame is then sent with an extra lock for the shared texture.
                if (VideoFrameCache.this.seekPending &&
                        VideoFrameCache.this.isWithinTolerance(VideoFrameCache.this.seekPts, lastFrame.pts)) {
                    VideoFrameCache.this.seekPending = false;
                    VideoFrameCache.this.seekPts = lastFrame.pts;
                    VideoFrameCache.this.currentSegment.mIsComplete = true;
                    VideoFrameCache.this.updateCacheRanges();
                    VideoFrameCache.this.glRender.getFboManager().lock(lastFrame.textureId);
                    VideoFrameCache.this.mSrcPin.onFrameAvailable(
                            new ImgTexFrame(lastFrame.format, lastFrame.textureId, lastFrame.texMatrix, lastFrame.pts));
                    return;
                }
            } else {
                // While a seek is pending, frames are dropped until a key frame no later than
                // seekPts plus TIME_TOLERANCE arrives. With a target of 5000, a key frame at 4000
                // is sent, while a key frame at 5100 or any non-key frame is dropped.
                if (VideoFrameCache.this.seekPending) {
                    if ((frame.flags & 1) != 0 &&
                            frame.pts <= VideoFrameCache.this.seekPts + TIME_TOLERANCE) {
                        VideoFrameCache.this.seekPending = false;
                    } else {
                        return;
                    }
                }
                mSrcPin.onFrameAvailable(frame);
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            super.onDisconnect(recursive);
            // A recursive disconnect is passed on to the source pin so downstream pins disconnect
            // too.
            if (recursive) {
                mSrcPin.disconnect(true);
            }
        }

        final VideoFrameCache getOwner() {
            return VideoFrameCache.this;
        }
    }
}
