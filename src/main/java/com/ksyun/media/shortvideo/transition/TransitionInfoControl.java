/*
 * Holds the settings of one transition between two media, or of a title or tail effect, and turns
 * them into a GL filter plus a time window. configFilter builds the filter for the chosen type and
 * derives time_overlap. configFilterTime then places the window from the first media's duration,
 * and updateFilterGradientValue is called per timestamp to drive the filter's gradient.
 * configFilter has to run first: isTransferEnable needs a filter, and updateFilterGradientValue
 * reads the filter with no null check. While is_trans_switching is true, the window stays frozen.
 */
package com.ksyun.media.shortvideo.transition;

import android.util.Log;

import com.ksyun.media.shortvideo.filter.ImgEffectFilterBase;
import com.ksyun.media.shortvideo.filter.ImgBlurFilter;
import com.ksyun.media.shortvideo.filter.ImgFadeInOutFilter;
import com.ksyun.media.shortvideo.filter.ImgBgColorFilter;
import com.ksyun.media.shortvideo.filter.ImgPushFilter;
import com.ksyun.media.streamer.util.gles.GLRender;

public class TransitionInfoControl {
    private static final String TAG = "TransitionInfoControl";
    private static final boolean VERBOSE = false;
    public static final int TRANSITION_TYPE_NONE = 0;
    public static final int TRANSITION_TYPE_BLUR = 1;
    public static final int TRANSITION_TYPE_FADESINOUT = 2;
    public static final int TRANSITION_TYPE_FLASH_WHITE = 3;
    public static final int TRANSITION_TYPE_FLASH_BLACK = 4;
    public static final int TRANSITION_TYPE_PUSH_UP = 5;
    public static final int TRANSITION_TYPE_PUSH_DOWN = 6;
    public static final int TRANSITION_TYPE_PUSH_LEFT = 7;
    public static final int TRANSITION_TYPE_PUSH_RIGHT = 8;
    /**
     * Equals the largest type constant, TRANSITION_TYPE_PUSH_RIGHT.
     */
    public static final int TRANSITION_TYPE_MAX_VALUE = 8;

    /**
     * Position types pick the window shape in configFilterTime: title windows start at 0, tail
     * windows end at the first media's end, and transition windows (the default) sit around the
     * join.
     */
    public static final int POS_TYPE_TITLE = 0;
    public static final int POS_TYPE_TAIL = 1;
    public static final int POS_TYPE_TRANSITION = 2;

    /**
     * Not applied by the constructor, which leaves time at 0.
     */
    public static final int DEFAULT_TRANSITION_DURATION = 1000;
    public int type;
    public long time;  // transition duration
    public long time_overlap;   // > 0 means the two media overlap
    /**
     * paths[0] names the first media; configFilterTime only acts when the file it is given equals
     * paths[0].
     */
    public String[] paths;
    /**
     * Set by configFilterTime from the duration it receives; the window is measured against it.
     */
    public long first_media_duration;
    /**
     * Start and end of the window in which the filter runs, both 0 until configFilterTime computes
     * them.
     */
    public long start_filter_time;
    public long stop_filter_time;
    public ImgEffectFilterBase filter;
    /**
     * When true, configFilterTime returns at once and keeps the current window.
     */
    public boolean is_trans_switching;
    public int pos_type;

    /**
     * Starts as TRANSITION_TYPE_NONE with time 0 and no filter, so isTransferEnable is false until
     * the caller sets time and calls configFilter.
     */
    public TransitionInfoControl() {
        type = 0;
        time = 0;
        time_overlap = 0;
        paths = new String[2];
        start_filter_time = 0;
        stop_filter_time = 0;
        pos_type = POS_TYPE_TRANSITION;
    }

    /**
     * All three must hold; after configFilter with TRANSITION_TYPE_NONE, filter is null and time
     * is 0, so this gives false.
     */
    public boolean isTransferEnable() {
        if (filter != null && type >= 0 && time > 0) {
            return true;
        }
        return false;
    }


    /**
     * Copies the settings but not filter or is_trans_switching, so the copy needs its own
     * configFilter call. The path strings go into this object's own array, and control.paths needs
     * at least two entries.
     */
    public void copy(TransitionInfoControl control) {
        type = control.type;
        time = control.time;
        time_overlap = control.time_overlap;
        paths[0] = control.paths[0];
        paths[1] = control.paths[1];
        first_media_duration = control.first_media_duration;
        start_filter_time = control.start_filter_time;
        stop_filter_time = control.stop_filter_time;
        pos_type = control.pos_type;
    }

    /**
     * Each call builds a fresh filter. time_overlap is derived from time, so time must be set
     * first; for example, FADESINOUT with time 1000 gives time_overlap 1000. A type outside 0 to 8
     * matches no case and leaves filter and time_overlap unchanged.
     */
    public void configFilter(GLRender glRender) {
        switch (type) {
            case TransitionInfoControl.TRANSITION_TYPE_NONE:
                this.filter = null;
                this.time_overlap = 0;
                this.time = 0;
                break;
            case TransitionInfoControl.TRANSITION_TYPE_BLUR:
                ImgBlurFilter filter = new ImgBlurFilter(glRender);
                // Gradient factor type 3 selects the half-duration ramp in
                // updateFilterGradientValue.
                filter.setGradientFactorType(3);
                this.filter = filter;
                this.time_overlap = 0;
                break;
            case TransitionInfoControl.TRANSITION_TYPE_FADESINOUT:
                this.filter = new ImgFadeInOutFilter(glRender);
                // A non-zero overlap makes isOverlap true, so configFilterTime ends the window at
                // the first media's end instead of centring it on the join.
                this.time_overlap = time;
                break;
            case TRANSITION_TYPE_FLASH_WHITE: {
                ImgBgColorFilter flashFilter = new ImgBgColorFilter(glRender);
                flashFilter.setGradientFactorType(3);
                this.filter = flashFilter;
                this.time_overlap = 0;
                break;
            }

            case TRANSITION_TYPE_FLASH_BLACK: {
                ImgBgColorFilter flashFilter = new ImgBgColorFilter(glRender);
                flashFilter.setGradientFactorType(3);
                // Opaque black in RGBA; the white case keeps whatever color the filter starts
                // with.
                flashFilter.setBgColor(new float[]{0.0f, 0.0f, 0.0f, 1.0f});
                this.filter = flashFilter;
                this.time_overlap = 0;
                break;
            }
            case TRANSITION_TYPE_PUSH_UP: {
                ImgPushFilter pushFilter = new ImgPushFilter(glRender);
                // Directions 0 to 3 go with the up, down, left and right cases in that order.
                pushFilter.setPushDirection(0);
                this.filter = pushFilter;
                this.time_overlap = time;
                break;
            }
            case TRANSITION_TYPE_PUSH_DOWN: {
                ImgPushFilter pushFilter = new ImgPushFilter(glRender);
                pushFilter.setPushDirection(1);
                this.filter = pushFilter;
                this.time_overlap = time;
                break;
            }
            case TRANSITION_TYPE_PUSH_LEFT: {
                ImgPushFilter pushFilter = new ImgPushFilter(glRender);
                pushFilter.setPushDirection(2);
                this.filter = pushFilter;
                this.time_overlap = time;
                break;
            }
            case TRANSITION_TYPE_PUSH_RIGHT: {
                ImgPushFilter pushFilter = new ImgPushFilter(glRender);
                pushFilter.setPushDirection(3);
                this.filter = pushFilter;
                this.time_overlap = time;
                break;
            }
        }
    }

    /**
     * With time 1000 and duration 5000, a title window is 0 to 1000, and a tail or overlapping
     * transition is 4000 to 5000. Any other transition gets 4500 to 5500, centred on the join.
     */
    public void configFilterTime(String filePath, long duration) {
        if (is_trans_switching) {
            Log.d(TAG, "is transitioning do not need config");
            return;
        }
        // paths[0] must be non-null, because equals is called on it.
        if (!this.paths[0].equals(filePath)) {
            Log.d(TAG, "the wrong playUrl for config" + filePath + "-" + this.paths[0]);
            return;
        }
        // The duration is stored before the zero check, so even a 0 replaces the earlier value.
        this.first_media_duration = duration;
        Log.d(TAG, "duration:" + duration);
        if (this.first_media_duration == 0) {
            Log.d(TAG, "duration is 0 can not config filter time");
            return;
        }
        // Without a usable filter and duration the previous window is kept.
        if (!isTransferEnable()) return;
        if (pos_type == POS_TYPE_TITLE) {
            this.start_filter_time = 0;
            this.stop_filter_time = time;
            return;
        }
        if (pos_type == POS_TYPE_TAIL || isOverlap()) {
            start_filter_time = first_media_duration - time;
            stop_filter_time = first_media_duration;
        } else {
            // time / 2 is integer division; for an odd time such as 999, each half is 499.
            this.start_filter_time = first_media_duration - time / 2;
            this.stop_filter_time = first_media_duration + time / 2;
        }
    }

    public boolean isOverlap() {
        return this.time_overlap > 0;
    }

    /**
     * Returns -1 and leaves the filter unchanged when its gradient factor type is not 1, 2 or 3.
     * Type 3 with a non-zero start ramps up from 0 at start_filter_time to 1 after time/2 and is
     * capped at 1 only; with start 4500 and time 1000, timestamp 4750 gives 0.5 and 5200 gives 1.
     * With a start of 0 (a title), it falls from 1 and is floored at 0; timestamp 250 gives 0.5
     * and 600 gives 0. Types 1 and 2 rise or fall across the full time.
     */
    public float updateFilterGradientValue(long timeStamp) {
        float factor = -1;
        ImgEffectFilterBase filter = this.filter;
        if (filter.getGradientFactorType() == 3) {
            if (start_filter_time != 0) {
                factor = (float) ((float) (timeStamp - start_filter_time) / (double) (time / 2));
                factor = factor > 1 ? 1 : factor;
                filter.setGradientFactorValue(factor);
            } else {
                factor = (float) (1 - (double) timeStamp / (double) (time / 2));
                factor = factor <= 0 ? 0 : factor;
                filter.setGradientFactorValue(factor);
            }
        } else if (filter.getGradientFactorType() == 1) {
            factor = (float) ((float) (timeStamp - start_filter_time) / (double) (time));
            factor = factor > 1 ? 1 : factor;
            filter.setGradientFactorValue(factor);
        } else if (filter.getGradientFactorType() == 2) {
            factor = 1 - (float) ((float) (timeStamp - start_filter_time) / (double) (time));
            factor = factor < 0 ? 0 : factor;
            filter.setGradientFactorValue(factor);
        }
        return factor;
    }
}
