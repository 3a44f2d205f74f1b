/*
 * Joins a list of video files into one output and puts a transition filter between neighbouring
 * files, using two decoder channels that take turns as the active source. start checks the
 * transition feature authorization and then gives the first path to the active channel; after
 * that, decoder callbacks drive everything. Decode-done sets the current transition's timing, each
 * video pts decides when to add or remove the filter and changes the mixer volumes, and
 * decode-complete hands over to the other channel. In overlap mode the next file starts while the
 * current one still plays, and the two pts listeners pause and resume each other's demuxer through
 * shared pts fields under one lock. setTransitionInfo must come before start, because every
 * callback reads the copied transition map by currentIndex.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.ksyun.media.shortvideo.capture.AVDecoderCapture;
import com.ksyun.media.shortvideo.transition.TransitionInfoControl;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TransitionKit extends BaseComposeKit {
    public TransitionKit(Context context) {
        super(context);
        // Sends the base kit's own info and error events through notifyInfo and notifyError, so
        // they reach the listeners set on this kit on the handler thread.
        super.setOnBaseErrorListener(mComposeErrorListener);
        super.setOnBaseInfoListener(mComposeInfoListener);
    }

    private static final String LOG_TAG = "KSYTransitionKit";
    private static final boolean DEBUG = true;

    /**
     * Negative codes go to ErrorListener, and the decode error carries the decoder's own code as
     * msg.
     */
    private static final int ERROR_AUTH_FAILED = -1;
    private static final int ERROR_DECODE_FAILED = -6;

    /**
     * Info codes as reported by AVDecoderCapture: 100 when a source is opened and its media info
     * is ready, 1005 when a source has played to its end, 1001 from the incoming overlap decoder
     * when its audio is ready to take over.
     */
    private static final int INFO_DECODE_DONE = 100;
    private static final int INFO_RECORD_SWICH_AUDIO = 1001;
    private static final int INFO_DECODE_COMPLETE = 1005;

    /**
     * At most the outgoing and the incoming file decode at once, so two channels suffice, and the
     * other channel is always 1 - activeIndex.
     */
    private static final int DECODER_COUNT = 2;

    /**
     * Only used as the monitor of the synchronized blocks in the two video pts listeners, so that
     * reads and writes of ptsDiff, overlapStartPts and secondVideoPts and the pause/resume calls
     * based on them do not interleave.
     */
    private final ConditionVariable syncCondition = new ConditionVariable();



    private InfoListener infoListener;
    private ErrorListener errorListener;
    private Map<Integer, TransitionInfoControl> transitionInfos;

    private List<String> inputPaths;
    private String outputPath;


    /**
     * currentIndex picks the entry of transitionInfos in progress and only grows, through
     * advanceIndex; activeIndex is the channel whose video feeds filterMgt.
     */
    private int currentIndex, activeIndex;
    /**
     * Written on decoder callback threads and read on others, hence volatile. videoPts and
     * audioPts belong to the active channel, secondVideoPts and secondAudioPts to the incoming
     * overlap channel counted from its own start, and ptsDiff is how far the active video has
     * moved since overlapStartPts.
     */
    private volatile long videoPts, audioPts;
    private volatile long secondAudioPts, secondVideoPts;
    private volatile long ptsDiff;
    private volatile long overlapStartPts;//第一个视频转场的开始pts

    public OnBaseInfoListener mComposeInfoListener = new OnBaseInfoListener() {
        @Override
        public void onInfo(int what, String msg) {
            notifyInfo(what, msg);
        }
    };

    public OnBaseErrorListener mComposeErrorListener = new OnBaseErrorListener() {
        @Override
        public void onError(int what, long msg) {
            notifyError(what, msg);
        }
    };

    private AVDecoderCapture.AVDecoderListener decoderListener
            = new AVDecoderCapture.AVDecoderListener()  {

        @Override
        public void onInfo(int what, long msg) {
            Log.d(LOG_TAG, "av decoder info:" + what);

            switch (what) {
                case INFO_DECODE_DONE:
                    // The first decode-done, before compose is running, sets up the output from
                    // the active channel's stream.
                    if (!running) {// start compose
                        configureChannel(sourceChannels.get(activeIndex));
                    }
                    // If the first entry has no transition, its index is skipped at once, so the
                    // timing below is set for the next entry.
                    if (!transitionInfos.get(currentIndex).isTransferEnable() && currentIndex==0) {
                        advanceIndex();
                    }
                    // Each newly opened source sets the current entry's filter window from that
                    // source's url and duration.
                    configCurrentFilterTime();
                    break;
                case INFO_DECODE_COMPLETE:
                    asMediaCodecAudioEncoder();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onError(int what, long msg) {
            Log.e(LOG_TAG, "av decoder error:" + what);
            // A zero code is still reported but does not stop the compose.
            if (what != 0) {
                abort();
            }

            notifyError(ERROR_DECODE_FAILED, what);
        }
    };

    private AVDecoderCapture.OnAudioPtsChangedListener audioPtsListener
            = new AVDecoderCapture.OnAudioPtsChangedListener() {


        @Override
        public void onAudioPtsChanged(long pts) {
            audioPts = pts;
        }
    };

    private AVDecoderCapture.OnVideoPtsChangedListener videoPtsListener
            = new AVDecoderCapture.OnVideoPtsChangedListener() {
        @Override
        public void onVideoPtsChanged(long pts) {
            videoPts = pts;

            // The entry is read again on every frame because currentIndex can change between
            // frames through removeTransitionFilter.
            TransitionInfoControl t = transitionInfos.get(currentIndex);
            if (t.isTransferEnable()) {

                // Called on every frame past the start, but addTransitionFilter adds the filter
                // only once.
                if (pts>=t.start_filter_time) {
                    addTransitionFilter(t);
                }
                if (pts>=t.start_filter_time&&pts<t.stop_filter_time) {

                    // keep the first and second video in step while they overlap
                    if(t.isOverlap()) {
                        synchronized (syncCondition) {
                            // Zero means the overlap has no anchor yet, so the first frame inside
                            // the window sets it and later frames measure ptsDiff from it.
                            // Example: anchor 5000, frame 5300 gives ptsDiff 300.
                            if (overlapStartPts ==0) {
                                overlapStartPts = pts;
                            } else {
                                ptsDiff = pts - overlapStartPts;
                            }
                            if (ptsDiff>0) {
                                long diff = ptsDiff - secondVideoPts;
                                // Here otherIndex is the active channel itself: the first video
                                // pauses its own demuxer when it runs more than 100 ahead of the
                                // second, e.g. ptsDiff 300 and secondVideoPts 150 give 150.
                                if(diff > 100) {
                                    Log.d(LOG_TAG, "first video consumes too fast, wait for second, diff="+diff);
                                    int otherIndex = activeIndex;
                                    sourceChannels.get(otherIndex).decoderCapture.getAVDemuxerCapture().pause();
                                }
                            }

                            // Once the second video has not passed the first, the second channel
                            // is let go again if its own listener paused it.
                            if(secondVideoPts - ptsDiff <= 0) {
                                int otherIndex = 1 -activeIndex;
                                if (sourceChannels.get(otherIndex).decoderCapture.getAVDemuxerCapture().isPause()) {
                                    sourceChannels.get(otherIndex).decoderCapture.getAVDemuxerCapture().resume();
                                    Log.d(LOG_TAG, "second video unlocked, diff="+(ptsDiff-secondVideoPts));
                                }
                            }
                        }
                    }

                    updateVolumes(t, pts);
                }

                // Only transitions without overlap are removed here; overlap transitions are
                // removed in asMediaCodecAudioEncoder when the first file completes.
                if(pts>=t.stop_filter_time&&t.time_overlap==0){
                    Log.d(LOG_TAG,"stop ========= pts:"+pts+"~"+t.stop_filter_time);
                    removeTransitionFilter(t);
                }

            }
        }
    };

    /**
     * Only the active channel gets the main listeners and pin connections here; the other channel
     * stays idle until asAVCodecVideoEncoder or asAVCodecAudioEncoder takes it. EOS sending is
     * turned off on both so a file ending does not end the output; only the last file turns it
     * back on.
     */
    private void initPipeline() {
        if (sourceChannels == null) {
            sourceChannels=new LinkedList<>();
            for(int c=0;c<DECODER_COUNT;c++){
                if(c==activeIndex){
                    createSourceChannel(true);
                }else {
                    createSourceChannel(false);
                }
                sourceChannels.get(c).decoderCapture.setNeedSendEos(false);
            }
        } else {
            for(int c=0;c<DECODER_COUNT;c++){
                sourceChannels.get(c).decoderCapture.setNeedSendEos(false);
                sourceChannels.get(activeIndex).decoderCapture.setVideoDecodeMethod(videoDecodeMethod);
                sourceChannels.get(activeIndex).decoderCapture.setAudioDecodeMethod(audioDecodeMethod);
            }
        }
        sourceChannels.get(activeIndex).decoderCapture.setAVDecoderListener(decoderListener);
        sourceChannels.get(activeIndex).decoderCapture.setOnVideoPtsChangedListener(videoPtsListener);
        sourceChannels.get(activeIndex).decoderCapture.setOnAudioPtsChangedListener(audioPtsListener);
        // A demuxer left paused by overlap syncing in an earlier run would otherwise never deliver
        // frames.
        if(sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().isPause()){
            sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().resume();
        }
        sourceChannels.get(activeIndex).getVideoSrcPin().connect(filterMgt.getSinkPin());
        sourceChannels.get(activeIndex).getAudioSrcPin().connect(audioMixer.getSinkPin(0));

    }


    /**
     * Hands over to the other channel in sequence: resets the active decoder, flips activeIndex
     * and plays the current entry's second path on the new active channel. Returns false without
     * changing anything if compose is idle or every input has been used.
     */
    private boolean asAVCodecVideoEncoder() {
        if(idle) {
            //already stopped
            return false;
        }
        if(currentIndex==inputPaths.size()){
            return false;
        }
        Log.d(LOG_TAG, "startNextVideo");
        asMediaCodecSurfaceEncoder();

        activeIndex = 1-activeIndex;
        String nextPath =transitionInfos.get(currentIndex).paths[1];
        sourceChannels.get(activeIndex).getVideoSrcPin().connect(filterMgt.getSinkPin());
        sourceChannels.get(activeIndex).getAudioSrcPin().connect(audioMixer.getSinkPin(0));
        sourceChannels.get(activeIndex).decoderCapture.setAVDecoderListener(decoderListener);
        sourceChannels.get(activeIndex).decoderCapture.setOnVideoPtsChangedListener(videoPtsListener);
        sourceChannels.get(activeIndex).decoderCapture.setOnAudioPtsChangedListener(audioPtsListener);
        if(sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().isPause()){
            sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().resume();
        }

        // The new file's timestamps are moved past the old one. Example: offset 0 and
        // first_media_duration 8000 make the second file's pts 0 come out at 8000, for video and
        // audio alike.
        long offset = videoPtsFilter.getPtsOffset() + transitionInfos.get(currentIndex).first_media_duration;
        videoPtsFilter.setPtsOffSet(offset);
        audioPtsFilter.setPtsOffSet(offset);

        // Only the channel that plays the last file sends EOS, which finishes the output.
        if(currentIndex>=inputPaths.size()-1) {
            sourceChannels.get(activeIndex).decoderCapture.setNeedSendEos(true);
        }
        sourceChannels.get(activeIndex).decoderCapture.setDataSource(nextPath);
        return  true;
    }

    /**
     * Removes all callbacks before reset so that a reset decoder cannot send stale info or pts
     * into the shared state; it works on whatever channel activeIndex names at the time of the
     * call.
     */
    private void asMediaCodecSurfaceEncoder() {
        sourceChannels.get(activeIndex).decoderCapture.setAVDecoderListener(null);
        sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().setOnVideoPtsChangedListener(null);
        sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().setOnAudioPtsChangedListener(null);
        sourceChannels.get(activeIndex).decoderCapture.reset();
    }


    /**
     * Starts the incoming file of an overlap transition on the inactive channel while the active
     * one keeps playing. Its video goes into the transition filter's sink pin 0 instead of
     * filterMgt, and its pts go to the second* fields. Returns that channel's index, or -1 if
     * compose is idle.
     */
    private int asAVCodecAudioEncoder() {
        // start second video
        Log.d(LOG_TAG, "start second video");
        if(idle) {
            //already stopped
            Log.d(LOG_TAG, "have been stopped");
            return -1;
        }
        TransitionInfoControl transitionInfo = transitionInfos.get(currentIndex);
        String nextPath = transitionInfo.paths[1];
        int nextIndex = 1 - activeIndex;

        if(currentIndex>=inputPaths.size()-1) {
            sourceChannels.get(nextIndex).decoderCapture.setNeedSendEos(true);
        }

        // A demuxer paused during an earlier overlap must run again before it can open the new
        // source.
        if(sourceChannels.get(nextIndex).decoderCapture.getAVDemuxerCapture().isPause()){
            sourceChannels.get(nextIndex).decoderCapture.getAVDemuxerCapture().resume();
        }
        sourceChannels.get(nextIndex).getVideoSrcPin().disconnect(false);
        sourceChannels.get(nextIndex).getVideoSrcPin().connect(transitionInfo.filter.getVSinkPin(0));
        sourceChannels.get(nextIndex).decoderCapture.setOnAudioPtsChangedListener(new AVDecoderCapture.OnAudioPtsChangedListener() {
            @Override
            public void onAudioPtsChanged(long pts) {
                secondAudioPts = pts;
            }
        });
        sourceChannels.get(nextIndex).decoderCapture.setOnVideoPtsChangedListener(new AVDecoderCapture.OnVideoPtsChangedListener() {
            @Override
            public void onVideoPtsChanged(long pts) {
                secondVideoPts = pts;

                //同步
                synchronized (syncCondition) {
                    // Mirror of the first video's check: the incoming video pauses its own demuxer
                    // when it is more than 100 ahead of ptsDiff, and lets the first one go again
                    // once it has caught up.
                    if (secondVideoPts >0) {
                        long diff = secondVideoPts - ptsDiff;
                        if(diff > 100) {
                            Log.d(LOG_TAG, "second video consumes too fast, wait for first video, diff="+diff);
                            int otherIndex = 1 -activeIndex;
                            sourceChannels.get(otherIndex).decoderCapture.getAVDemuxerCapture().pause();
                        }
                    }

                    if(ptsDiff -secondVideoPts<= 0) {

                        if (sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().isPause()) {
                            sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().resume();
                            Log.d(LOG_TAG, "first unlocked, diff="+(secondVideoPts-ptsDiff));
                        }

                    }
                }
            }
        });

        sourceChannels.get(nextIndex).decoderCapture.setAVDecoderListener(new AVDecoderCapture.AVDecoderListener() {
            @Override
            public void onInfo(int what, long msg) {
                // activeIndex is read when the event comes, so first means the channel active at
                // that moment. The first demuxer is held while mixer input 0 moves from its audio
                // to the incoming audio, and is resumed only if this code paused it.
                if (what == INFO_RECORD_SWICH_AUDIO) {
                    boolean pause_flag = false ;
                    if(!sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().isPause()){
                        Log.d(LOG_TAG, "pause first for switch audio");
                        sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().pause();
                        pause_flag=true;
                    }
                    int nextIndex = 1-activeIndex;
                    sourceChannels.get(activeIndex).getAudioSrcPin().disconnect(audioMixer.getSinkPin(0), false);
                    sourceChannels.get(nextIndex).getAudioSrcPin().disconnect(false);
                    sourceChannels.get(nextIndex).getAudioSrcPin().connect(audioMixer.getSinkPin(0));
                    Log.d(LOG_TAG, "audio decoder started, switch audio:" + audioPts);
                    // The audio offset grows by the first file's last audio pts, so the incoming
                    // audio continues after it, e.g. offset 0 and audioPts 9000 give 9000.
                    long offset = audioPtsFilter.getPtsOffset() + audioPts;
                    audioPtsFilter.setPtsOffSet(offset);
                    if(pause_flag){
                        Log.d(LOG_TAG, "resume first for switch audio");
                        sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().resume();
                    }
                }
            }

            @Override
            public void onError(int what, long msg) {
                Log.e(LOG_TAG, "second av decoder error:" + what);
                if (what != 0) {
                    abort();
                }
                notifyError(ERROR_DECODE_FAILED, what);
            }
        });

        sourceChannels.get(nextIndex).decoderCapture.setDataSource(nextPath);
        return nextIndex;
    }

    /**
     * Runs when the active source reaches its end and picks how to move to the next file, based on
     * whether the current entry has a transition and whether it overlaps.
     */
    private void asMediaCodecAudioEncoder() {
        Log.d(LOG_TAG, "doComplete");
        int current_index = currentIndex;
        final TransitionInfoControl transitionInfo = transitionInfos.get(current_index);
        if (transitionInfo.isTransferEnable()) {
            //not overlap mode,directly switch
            if (!transitionInfo.isOverlap()) {

                // Without overlap the filter runs on into the next file: the window is reset to
                // 0..time/2 of that file. Example: time 1000 keeps the filter for its first 500.
                // currentIndex is not advanced here; removeTransitionFilter does that when the
                // window ends.
                transitionInfo.start_filter_time = 0;
                transitionInfo.stop_filter_time = transitionInfo.time / 2;
                asAVCodecVideoEncoder();

                resetPtsState();
            } else if (transitionInfo.isOverlap()) { //overlap mode

                int otherIndex = 1- activeIndex;
                // If the incoming decoder never started, the overlap falls back to a plain
                // handover.
                if (!sourceChannels.get(otherIndex).decoderCapture.isStarted()) {
                    if (asAVCodecVideoEncoder()) {
                        advanceIndex();
                        resetPtsState();
                    }

                } else {
                    // The incoming channel is detached and paused while it is rewired as the new
                    // active channel, so no frames or pts reach the shared state halfway through.
                    sourceChannels.get(otherIndex).decoderCapture.getAVDemuxerCapture().pause();
                    sourceChannels.get(otherIndex).decoderCapture.setOnVideoPtsChangedListener(null);
                    sourceChannels.get(otherIndex).decoderCapture.setOnAudioPtsChangedListener(null);
                    sourceChannels.get(otherIndex).decoderCapture.setAVDecoderListener(null);
                    asMediaCodecSurfaceEncoder();
                    sourceChannels.get(otherIndex).getVideoSrcPin().disconnect(false);
                    activeIndex = 1 - activeIndex;

                    Log.d(LOG_TAG, "video pts offset"+videoPts+"-"+secondVideoPts);

                    Log.d(LOG_TAG, "audio pts offset"+audioPts+"-"+secondAudioPts);

                    // The shift keeps the video continuous: the first file ended at videoPts and
                    // the incoming one is at secondVideoPts. Example: 10000 and 1000 add 9000, so
                    // the incoming frame at 1000 comes out at 10000.
                    long offset = videoPtsFilter.getPtsOffset() + (videoPts - secondVideoPts);
                    videoPtsFilter.setPtsOffSet(offset);

                    resetPtsState();

                    sourceChannels.get(activeIndex).getVideoSrcPin().connect(filterMgt.getSinkPin());

                    audioMixer.setInputVolume(0,1);

                    sourceChannels.get(activeIndex).decoderCapture.setAVDecoderListener(decoderListener);
                    sourceChannels.get(activeIndex).decoderCapture.setOnVideoPtsChangedListener(videoPtsListener);
                    sourceChannels.get(activeIndex).decoderCapture.setOnAudioPtsChangedListener(audioPtsListener);

                    // This must come after the flip and the new listeners, because
                    // removeTransitionFilter advances currentIndex and sets the next entry's
                    // timing from the now-active decoder.
                    removeTransitionFilter(transitionInfo);

                    sourceChannels.get(activeIndex).decoderCapture.getAVDemuxerCapture().resume();
                }
            }
        } else {
            if (asAVCodecVideoEncoder()) {
                advanceIndex();
                resetPtsState();
            }
        }
    }

    /**
     * Clears all pts tracking between handovers; overlapStartPts back at 0 makes the next overlap
     * window set its anchor again.
     */
    private void resetPtsState(){
        ptsDiff=0;
        overlapStartPts =0;
        secondVideoPts=0;
        secondAudioPts=0;
        audioPts=0;
        videoPts=0;
    }

    private void advanceIndex() {
        currentIndex++;
        Log.d(LOG_TAG, "change current index to" + currentIndex);
    }

    /**
     * Assumes an entry exists at currentIndex; the active channel's url and duration decide where
     * the next window sits.
     */
    private void configCurrentFilterTime() {
        TransitionInfoControl info = transitionInfos.get(currentIndex);
        info.configFilterTime(sourceChannels.get(activeIndex).decoderCapture.getDecoderUrl(),
                sourceChannels.get(activeIndex).decoderCapture.getMediaInfo().duration);
    }

    /**
     * The contains check makes each transition's filter and, for overlap, its second decoder start
     * only once, though the pts listener calls this on every frame past the start.
     */
    private void addTransitionFilter(TransitionInfoControl t) {

        if (!filterMgt.getFilter().contains(t.filter)) {

            filterMgt.addFilter(t.filter);
            t.is_trans_switching= true;

            if(t.isOverlap()){
                asAVCodecAudioEncoder();
            }
        }

    }

    /**
     * Removing the filter is what moves to the next entry: it advances currentIndex and sets that
     * entry's timing. Only done if the filter is present, so repeated calls advance once.
     */
    private void removeTransitionFilter(TransitionInfoControl t) {

        if (filterMgt.getFilter().contains(t.filter)) {

            filterMgt.replaceFilter(t.filter, null,false);
            t.is_trans_switching= false;
            advanceIndex();
            configCurrentFilterTime();
        }

    }

    /**
     * Sets mixer input volumes from the gradient value for this pts; a negative value leaves the
     * volumes as they are. The gradient factor type of the filter chooses the curve.
     */
    private void updateVolumes(TransitionInfoControl t, long pts) {
        float value = t.updateFilterGradientValue(pts);
        if(value<0){
            return;
        }
        if (t.filter.getGradientFactorType() == 3) {

            // For type 3 input 0 gets 1 - value, e.g. 0.3 gives 0.7. It is floored at 0 in a
            // window set from the file's timing, and capped at 1 in a window that starts at 0, as
            // set by a handover without overlap.
            if(t.start_filter_time!=0){
                float vol = 1.0f - value;
                if(vol<0) {
                    vol=0;
                }

                Log.d(LOG_TAG,"up ========= first volume:"+vol);
                audioMixer.setInputVolume(0,vol);
            }else{
                float vol = 1.0f - value;
                if( vol>1){
                    vol = 1f;
                }

                Log.d(LOG_TAG,"up ========= first volume:"+vol);
                audioMixer.setInputVolume(0,vol);
            }

        }
        if (t.filter.getGradientFactorType() == 1) {
            if (t.isOverlap()) {
                // With overlap input 1 fades out twice as fast as the gradient and input 0 fades
                // in twice as fast. Example: value 0.2 gives input 1 0.6 and input 0 0.4; value
                // 0.6 gives 0 and 1 after clamping.
                float vol = 1.0f - value * 2;
                if (vol < 0) {
                    vol = 0;
                }

                Log.d(LOG_TAG, "up ========= first volume:" + vol);
                audioMixer.setInputVolume(1,vol);
                vol=value *2;
                if (vol > 1.0f) {
                    vol = 1;
                }


                Log.d(LOG_TAG, "up ========= second volume:" + vol);
                audioMixer.setInputVolume(0,vol);

            } else {
                float vol = 1.0f -  2f*value;
                if(vol<0) {
                  vol=0;
                }
                Log.d(LOG_TAG,"up ========= first volume:"+vol);
                audioMixer.setInputVolume(0,vol);
            }
        }

        if (t.filter.getGradientFactorType() == 2) {
            // Full overlap, where time equals time_overlap, crossfades both inputs at twice the
            // gradient's speed; otherwise only input 0 rises, e.g. value 0.3 gives 0.6.
            if (t.time == t.time_overlap) {

                float vol = 2*value;
                if(vol>1){
                    vol =1;
                }

                Log.d(LOG_TAG,"up ========= first volume:"+vol);

                audioMixer.setInputVolume(0,vol);

                vol = 1 - 2*value;
                if(vol<0){
                    vol=0;
                }

                Log.d(LOG_TAG,"up ========= second volume:"+vol);
                audioMixer.setInputVolume(1,vol);
            } else {
                float vol = 2*value;
                if(vol>1){
                    vol=1f;
                }

                Log.d(LOG_TAG,"up ========= first volume:"+vol);

                audioMixer.setInputVolume(0,vol);
            }
        }

    }

    @Override
    public void release() {
        super.release();
    }

    public void setTransitionInfo(Map<Integer, TransitionInfoControl> infos) {
        copyTransitionInfo(infos);
    }

    /**
     * Builds the kit's own map of new entries with filters set up on glRender, so the timing the
     * kit writes, such as start_filter_time, lands on these objects. Entries are looked up by n,
     * so the keys must run from 0 to size - 1.
     */
    private void copyTransitionInfo(Map<Integer, TransitionInfoControl> originInfo) {
        transitionInfos = new LinkedHashMap<>();
        for (int n = 0; n < originInfo.size(); n++) {
            TransitionInfoControl e = new TransitionInfoControl();
            e.copy(originInfo.get(n));
            e.configFilter(glRender);
            transitionInfos.put(n, e);
        }

    }

    /**
     * Posts to handler so user listeners run on its thread; the listener is read when the post
     * runs, and with no handler nothing is delivered.
     */
    private void notifyInfo(final int what, final String msg) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (infoListener != null) {
                        infoListener.onInfo(what, msg);
                    }
                }
            });
        }
    }

    private void notifyError(final int what, final long msg) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(what, msg);
                    }
                }
            });
        }
    }


    public void stop() {
        stopAll();
    }

    public void setOnInfoListener(InfoListener listener) {
        this.infoListener =listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Progress of the active channel's decoder only, so it belongs to the file now playing.
     */
    public float getProgress() {
        if(sourceChannels.get(activeIndex)!=null) {
           return sourceChannels.get(activeIndex).decoderCapture.getProgress();
        }
        return 0;

    }

    /**
     * Returns currentIndex, the transition entry in progress, in both branches.
     */
    public int getCurrentTransFileId() {
        if(currentIndex==inputPaths.size()){
            return currentIndex;
        }

        return currentIndex;

    }

    /**
     * First path of the entry in progress, or null once currentIndex is past the map.
     */
    public String getCurrentTransFilePath() {
        TransitionInfoControl info = transitionInfos.get(currentIndex);
        if (info != null) {
            return info.paths[0];
        }
        return null;
    }


    public void start(List<String> inputPathList, String destPath) {
        this.inputPaths = inputPathList;
        this.outputPath = destPath;

        // On failed authorization only the error is posted; no channel is created and no output is
        // opened.
        boolean is_fea_auth_success = AuthInfoManager.getInstance().checkAuthFeature(AuthInfoManager.FEA_TRANSITION);

        if (is_fea_auth_success) {

            Log.d(LOG_TAG, "auth success start compose to des:" + this.outputPath);
        } else {
            Log.e(LOG_TAG, "auth failed");
            notifyError(ERROR_AUTH_FAILED, 0);
            return;
        }


        // Both indices must be 0 before initPipeline, because it uses activeIndex to choose which
        // channel gets the listeners and pins.
        currentIndex=0;
        activeIndex=0;
        startUrl(outputPath, AuthInfoManager.FEA_TRANSITION);


        initPipeline();
        // Opening the first input is all start does; the rest follows from decoder callbacks,
        // starting with decode-done.
        sourceChannels.get(activeIndex).decoderCapture.setDataSource(inputPaths.get(currentIndex));
    }


    public interface InfoListener{
        void onInfo(int what,String msg);
    }
    public interface ErrorListener{
        void onError(int what, long msg);
    }
}
