/*
 * Edit-preview player. A MediaCapture decodes the source; its video passes through the inherited
 * scale filter and preview mixer, and its audio through the audio filter manager and mixer. Both
 * streams end in an AVSyncRenderer that shares the capture's clock manager. Each decoded video pts
 * updates stickers and the active time effect, which is held as an ordered keyframe list in
 * timeEffects and walked by sequenceIndex. setTimeEffectType either builds that list (speed
 * segments or a repeat range) or switches to reverse mode. Preview start, seek, pause and release
 * are forwarded to the capture and the renderer together.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.TextureView;

import com.ksyun.media.shortvideo.capture.MediaCapture;
import com.ksyun.media.shortvideo.timereffect.TimeEffectRate;
import com.ksyun.media.shortvideo.timereffect.TimeEffectTrack;
import com.ksyun.media.shortvideo.timereffect.TimerEffectParams;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.ksyun.media.shortvideo.utils.ShortVideoConstants;
import com.ksyun.media.streamer.avsync.AVSyncRenderer;

import java.util.LinkedList;

public class KSYEditKit extends EditBase {
    private static final String TAG = "KSYEditKit";

    private MediaCapture mMediaCapture;
    private AVSyncRenderer mSyncRenderer;

    private TimeEffectParams mTimeEffectParams;
    public KSYEditKit(Context context) {
        super(context);
        setupPipeline();
    }

    @Override
    protected void setupPipeline() {
        // The inherited glRender, scaleFilter, previewMixer, audioFilterMgt and audioMixer are
        // used right after this call, so it must come first.
        super.setupPipeline();

        mMediaCapture = new MediaCapture(glRender);

        mSyncRenderer = new AVSyncRenderer(glRender);

        //connect video stream
        mMediaCapture.getVideoSrcPin().connect(scaleFilter.getSinkPin());
        previewMixer.getSrcPin().connect(mSyncRenderer.getVideoSinkPin());

        mMediaCapture.setOnVideoPtsChangedListener(mVideoPtsListener);

        //connect audio stream
        mMediaCapture.getAudioSrcPin().connect(audioFilterMgt.getSinkPin());
        audioMixer.getSrcPin().connect(mSyncRenderer.getAudioSinkPin());

        // Capture and renderer share one clock manager object.
        mMediaCapture.setStcMgt(mSyncRenderer.getStcMgt());

        mMediaCapture.setMediaCaptureListener(new MediaCapture.MediaCaptureListener() {
            @Override
            public synchronized void onInfo(int what, long extra) {
                switch (what){
                    case MediaCapture.INFO_MEDIA_PREPARED:
                        // When the media is prepared, its duration, width, height and rotation
                        // degree are passed to onVideoSizeReady.
                        onVideoSizeReady(mMediaCapture.getDuration(), mMediaCapture.getMediaInfo().width,mMediaCapture.getMediaInfo().height,mMediaCapture.getMediaInfo().degree);
                        break;
                    case MediaCapture.INFO_MEDIA_STOPPED:
                    {
                        // Resetting sequenceIndex to 0 on stop makes the next pass apply the
                        // time-effect keyframes again from the first one.
                        sequenceIndex=0;
                        onComposeComplete();
                        break;
                    }

                }
            }

            @Override
            public void onError(int what, long extra) {
                // Only ERROR_FEATURE_NOT_SUPPORT gets its own code; every other capture error is
                // reported as a preview player error, with the raw code as the extra value.
                if (what == MediaCapture.ERROR_FEATURE_NOT_SUPPORT){
                    notifyError(ShortVideoConstants.SHORTVIDEO_ERROR_EDIT_FEATURE_NOT_SUPPORTED,what);
                }else{
                    notifyError(ShortVideoConstants.SHORTVIDEO_EDIT_PREVIEW_PLAYER_ERROR,what);
                }
            }
        });
        timeEffects = new LinkedList<TimerEffectParams>();
    }


    @Override
    public MediaCapture getMediaCapture(){return mMediaCapture;}


    @Override
    public void setDisplayPreview(GLSurfaceView preview) {
        // The inherited mGLRenderListener is registered on the renderer's GL render before the
        // view is attached.
        mSyncRenderer.getImgTexPreview().getGLRender().addListener(mGLRenderListener);
        mSyncRenderer.setDisplayPreview(preview);
    }

    @Override
    public void setDisplayPreview(TextureView textureView) {
        mSyncRenderer.getImgTexPreview().getGLRender().addListener(mGLRenderListener);
        mSyncRenderer.setDisplayPreview(textureView);
    }

    @Override
    public void setSpeed(float ratio) {
        // Speed changes are ignored during reverse play. Otherwise the ratio is clamped to the
        // range minSpeed to maxSpeed; with a maxSpeed of 2, for example, a ratio of 3 becomes 2.
        if (getReversePlay()){
            Log.w(TAG, "reverse play not support set speed");
            return;
        }
        if (ratio > maxSpeed) {
            ratio = maxSpeed;
        }
        if (ratio < minSpeed) {
            ratio = minSpeed;
        }
        mMediaCapture.setSpeed(ratio);
    }

    @Override
    public float getSpeed() {
        return mMediaCapture.getSpeed();
    }

    @Override
    public void queueLastFrame() {
        mMediaCapture.queueLastFrame();
    }


    @Override
    public void startPreview() {
        // The data source is set from editUrl each time the preview starts.
        mMediaCapture.setDataSource(editUrl);
        mSyncRenderer.start();
    }

    @Override
    public String getVideoCodecMeta() {
        if (mMediaCapture.getMediaInfo() != null){
            // Codec id 2 yields "hevc" and any other id "avc"; the result is null until media info
            // exists.
            if (mMediaCapture.getMediaInfo().videoCodecId == 2)
                return "hevc";
            else
                return "avc";
        }
        return null;
    }

    @Override
    public void seekTo(long ts) {
        // The position is clamped first. In work mode 2 the renderer gets the mirrored time: with
        // a duration of 10000 and a target of 3000, the renderer seeks to 7000 while the capture
        // still seeks to 3000.
        long seekTo = clampPosition(ts);
        //倒放模式下渲染器按反向时间定位
        if (mMediaCapture.getWorkMode() == 2) {
            mSyncRenderer.seekTo(mMediaCapture.getDuration() - seekTo);
        }else{
            mSyncRenderer.seekTo(seekTo);
        }
        mMediaCapture.seekTo(seekTo);
    }

    @Override
    public void stopPreview() {
        audioPlayerCapture.stop();
        mSyncRenderer.stop();
        mMediaCapture.stop();
    }

    @Override
    protected int getWorkMode() {
        return mMediaCapture.getWorkMode();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        mSyncRenderer.getImgTexPreview().onResume();
        // The started flag records that onPause paused a running capture. onResume resumes only a
        // capture it paused itself and then clears the flag, so a capture that was already paused
        // stays paused.
        if (mMediaCapture != null && mMediaCapture.isPaused() && started) {
            started = false;
            mMediaCapture.resume();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        mSyncRenderer.getImgTexPreview().onPause();
        if (mMediaCapture != null && mMediaCapture.isPaused() == false) {
            started = true;
            mMediaCapture.pause();
        }
    }

    @Override
    public void resumeEditPreview() {
        super.resumeEditPreview();
        mSyncRenderer.resume();
        mMediaCapture.resume();
        mSyncRenderer.getImgTexPreview().onResume();
        audioPlayerCapture.resume();
    }

    @Override
    public void pauseEditPreview() {
        Log.e(TAG, "pauseEditPreview");
        super.pauseEditPreview();
        mMediaCapture.pause();
        mSyncRenderer.pause();
        mSyncRenderer.getImgTexPreview().onPause();
        audioPlayerCapture.pause();
    }

    @Override
    public void setLooping(boolean looping) {
        if (mMediaCapture != null){
            mMediaCapture.setLooping(looping);
        }
    }

    @Override
    public void pausePlay(boolean bPause) {
        Log.e(TAG, "pausePlay:" + bPause);
        // Unlike pauseEditPreview, this also pauses or starts the audio player's MediaPlayer
        // directly and leaves the preview view alone; on resume the renderer restarts before the
        // capture.
        if (bPause){
            mMediaCapture.pause();
            mSyncRenderer.pause();
            audioPlayerCapture.getMediaPlayer().pause();
        }else{
            mSyncRenderer.resume();
            mMediaCapture.resume();
            audioPlayerCapture.getMediaPlayer().start();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mMediaCapture != null){
            return mMediaCapture.getCurrentPosition();
        }
        return 0;
    }

    @Override
    protected void refreshPlayback() {
        // Playback is refreshed by restarting the capture.
        mMediaCapture.restart();
    }

    @Override
    public void setPlayableRanges(long startPlayPos, long endPlayPos) {
        mMediaCapture.setPlayableRanges(startPlayPos, endPlayPos);
    }

    @Override
    public boolean isPaused() {
        return mMediaCapture.isPaused();
    }

    @Override
    public PtsPair getPlayableRanges() {
        return mMediaCapture.getPlayableRanges();
    }


    @Override
    public void release() {
        super.release();
        mMediaCapture.release();
        mSyncRenderer.release();
        // glRender is released last, after the capture and the renderer that were built on it.
        glRender.release();
    }

    @Override
    public boolean setTimeEffectType(int effectType, TimeEffectParams timeEffectParams) {

        // Without the time-effect feature in the auth info, nothing changes and false is returned.
        if (false == AuthInfoManager.getInstance().checkAuthFeature(AuthInfoManager.FEA_TIME_EFFECT)){
            Log.w(TAG, " you do not have permission for time effect");
            return false;
        }

        // Selecting the current type again is a no-op returning false when no params are given or
        // the params equal the stored ones.
        if (timeEffectMode == effectType) {
            if (timeEffectParams == null || timeEffectParams.same(mTimeEffectParams)) {
                return false;
            }
        }
        boolean bRet =true;
        // Type 1 reverses the effect timeline and uses work mode 2; every other type uses mode 1.
        if (effectType == 1) {
            reverseEffectTimeline();
            //倒放模式
            mMediaCapture.setWorkMode(2);
        }else {
            //正常播放模式
            mMediaCapture.setWorkMode(1);
            if (effectType ==3){
                if (timeEffectParams == null){
                    timeEffectParams = new TimeEffectParams();
                    timeEffectParams.startTime=editDuration/2;
                }


                // A segment that runs past the end is shortened. With editDuration 10000, a
                // startTime of 9000 and a duration of 2000, the duration becomes 1000.
                if (timeEffectParams.startTime + timeEffectParams.duration > editDuration )
                    timeEffectParams.duration = (editDuration - timeEffectParams.startTime);

                // The index is -1 while the list is rebuilt, so the pts listener skips it. The
                // mode is set before building so the listener picks the new handler; the build
                // sets the index back to 0.
                sequenceIndex = -1;
                timeEffectMode = effectType;
                bRet = buildSpeedEffects(timeEffectParams);
            } else if (effectType ==2) {
                if (timeEffectParams == null) {
                    timeEffectParams = new TimeEffectParams();
                    timeEffectParams.startTime=editDuration/2;

                }
                // repeatCount is capped at 2, and the segment is moved rather than shortened. With
                // editDuration 10000 and a duration of 2000, any later start becomes 8000.
                if (timeEffectParams.repeatCount > 2){
                    timeEffectParams.repeatCount = 2;
                }

                if (timeEffectParams.startTime + timeEffectParams.duration > editDuration)
                    timeEffectParams.startTime = editDuration - timeEffectParams.duration;

                sequenceIndex = -1;
                timeEffectMode = effectType;
                bRet = buildRepeatEffect(timeEffectParams );
            } else if (effectType == 0) {
                Log.d(TAG, "setTimeEffectType: " );
                // Type 0 clears the keyframes and undoes the previous mode: speed goes back to 1.0
                // after mode 3, and otherwise the repeat range is disabled.
                timeEffects.clear();
                if (timeEffectMode == 3){
                    mMediaCapture.setVideoSpeed(1.0f);
                }else{
                    mMediaCapture.setRepeateRange(false, 0,0,0);
                }
            }
        }
        timeEffectMode = effectType;
        mTimeEffectParams=timeEffectParams;
        // The sticker view is told the new reverse state along with editDuration.
        if (stickerView != null) {
            stickerView.enableReversePlay(getReversePlay(), editDuration);
        }
        return bRet;
    }

    /**
     * Used in mode 3. When pts reaches the current keyframe's startTime, its speed is sent to the
     * capture and the index advances. After the last keyframe the index is -1 until a stop resets
     * it to 0.
     */
    private void updateRepeatEffect(long pts) {
        if (timeEffects.size()>0 && sequenceIndex!=-1) {
            Log.d(TAG, "updateSlowFilterPreview: mTimeEffectPreviewKey:" + sequenceIndex);
            TimerEffectParams timerFilterItemKey = timeEffects.get(sequenceIndex);
            if (timerFilterItemKey.startTime <= pts) {
                TimeEffectRate timeEffectRate = (TimeEffectRate) timerFilterItemKey.effectData;
                getMediaCapture().setVideoSpeed(timeEffectRate.speed);
                sequenceIndex++;
                if (sequenceIndex >= timeEffects.size()) {
                    sequenceIndex = -1;
                }
            }
        }
    }

    private boolean buildSpeedEffects(TimeEffectParams timeEffectParams){
        sequenceIndex = -1;
        if (timeEffects.size() > 0){
            timeEffects.clear();
        }
        // Rejects params whose stretched segment (duration divided by ratio) alone exceeds
        // editDuration.
        if ((long)(timeEffectParams.duration/timeEffectParams.ratio)>editDuration){
            Log.w(TAG, " wrong params");
            return false;
        }

        // Speed for the rest of the clip keeps the total length unchanged. With editDuration
        // 10000, a duration of 2000 and a ratio of 0.5, the segment plays for 4000, so the other
        // 8000 play at 8000/6000, about 1.33.
        float speed= (editDuration - timeEffectParams.duration)/(float)(editDuration-timeEffectParams.duration/timeEffectParams.ratio);

        // A segment at 0 needs two keys: the ratio from 0, then the compensating speed from its
        // end. Otherwise the speed runs from 0, the ratio from startTime, and the speed again
        // after the segment if it ends before editDuration.
        if (timeEffectParams.startTime == 0) {

            TimerEffectParams key0 = new TimerEffectParams(timeEffectParams.startTime, true,
                    new TimeEffectRate(timeEffectParams.ratio));
            timeEffects.add(key0);

            TimerEffectParams key = new TimerEffectParams(timeEffectParams.duration, true,
                    new TimeEffectRate(speed));
            timeEffects.add(key);
        } else {
            TimerEffectParams key;

            key = new TimerEffectParams(0, true, new TimeEffectRate(speed));
            timeEffects.add(key);

            key = new TimerEffectParams(timeEffectParams.startTime, true, new TimeEffectRate(timeEffectParams.ratio));
            timeEffects.add(key);

            if (timeEffectParams.startTime + timeEffectParams.duration < editDuration) {
                key = new TimerEffectParams(timeEffectParams.startTime + timeEffectParams.duration, true, new TimeEffectRate(speed));
                timeEffects.add(key);
            }
        }
        sequenceIndex=0;
        return true;
    }

    private boolean buildRepeatEffect(TimeEffectParams timeEffectParams) {
        sequenceIndex = -1;
        if (timeEffects.size() > 0){
            timeEffects.clear();
        }

        // One keyframe at startTime carries a track built from the segment duration and repeat
        // count.
        TimeEffectTrack effectTrack = new TimeEffectTrack(timeEffectParams.duration, timeEffectParams.repeatCount);

        TimerEffectParams key = new TimerEffectParams(timeEffectParams.startTime, true, effectTrack);
        timeEffects.add(key);
        sequenceIndex = 0;
        return true;
    }

    /**
     * Used in mode 2. While the current keyframe's startTime is at or after pts, the repeat range
     * is set from that startTime and the track's timestamp and index, and the index then advances
     * as in the speed walk.
     */
    private void updateSlowEffect(long pts) {
        if (timeEffects.size()>0 && sequenceIndex!=-1){
            TimerEffectParams timerFilterItemKey = timeEffects.get(sequenceIndex);
            TimeEffectTrack effectTrack = (TimeEffectTrack) timerFilterItemKey.effectData;
            if (timerFilterItemKey.startTime >= pts ) {
                getMediaCapture().setRepeateRange(true, timerFilterItemKey.startTime, effectTrack.timestamp, effectTrack.index);
                sequenceIndex++;
                if (sequenceIndex >= timeEffects.size()) {
                    sequenceIndex = -1;
                }
            }
        }
    }

    private MediaCapture.OnVideoPtsChangedListener mVideoPtsListener =new MediaCapture.OnVideoPtsChangedListener() {
            @Override
        public void onVideoPtsChanged(long pts) {
            // Stickers and timer effects update on every pts before the mode-specific keyframe
            // step; modes other than 2 and 3 do only those two updates.
            updateStickers(pts);
            updateTimerEffects(pts);
            switch (timeEffectMode)
            {
                case 2:
                    updateSlowEffect(pts);
                    break;
                case 3:
                    updateRepeatEffect(pts);
                    break;
            }
        }
    };
}
