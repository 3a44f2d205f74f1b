/*
 * Watches the time between frame arrivals and reports when large gaps repeat too often.
 * setRecordArgs must run first, because the timer task and onFrameAvailable use its arrays.
 * startRecord then opens a window whose counters a Handler task clears every period. Each gap
 * above a threshold raises that threshold's counter, and reaching its callback count fires the
 * callback and restarts the window.
 */
package com.dravilix.player.extra;

import android.os.Handler;
import android.os.SystemClock;

public class NetworkJitterRecorder {
	private static final String TAG = "Yf_NetworkRecorder";
	private boolean mRunning;
	private int mPeriod;

    /**
     * Thresholds and callback counts are paired by index, and thresholds must descend so that
     * index 0 is the largest gap. With accumulate off, a gap counts only toward the largest
     * threshold it passes; ignoreData of -1 turns off dropping outliers.
     */
    public void setRecordArgs(int period, int ignoreData, int[] args, int[] callbackCount, boolean accumulate,
                              RecorderCallback callback) {
        mCallback = callback;
        mPeriod = period;
        mAccumulate = accumulate;
        mIgnoreData = ignoreData;
        mRecordArgs = new int[args.length];
        mRecordArgsCounter = new int[args.length];
        mRecordArgsCallbackCount = new int[args.length];
        if( args.length != callbackCount.length )
        	throw new IllegalArgumentException("args's length must equip callbackCount's length");
        for (int i = 0; i < args.length; i++) {
            if (i-1 >= 0  && args[i] > args[i-1])
                throw new IllegalArgumentException("args must be ordered by descending");
            mRecordArgsCallbackCount[i] = callbackCount[i];
            mRecordArgs[i] = args[i];
        }
    }

    public void startRecord() {
        mRunning = true;
		if( mTimer == null )
			mTimer = new Handler();
		mStartTime = SystemClock.elapsedRealtime();
		mTimer.postDelayed(resetTimer, mPeriod);
    }

	public void stopRecord() {
		mRunning = false;
		if( mTimer != null ) {
			mTimer.removeCallbacks(resetTimer);
			// After stop the Handler is gone until startRecord recreates it; resetTimer would then throw.
			mTimer = null;
		}
	}

    Runnable resetTimer = new Runnable() {

		@Override
		public void run() {
			mRecordArgsCounter = new int[mRecordArgs.length];
			mTimer.postDelayed(this, mPeriod);
		}
	};

	public void resetTimer( ) {
		mRecordArgsCounter = new int[mRecordArgs.length];
		mTimer.removeCallbacks(resetTimer);
		mTimer.postDelayed(resetTimer, mPeriod);
	}

	private long mStartTime;
	private long mLastFrameReceivedTimeMs = -1l;
	private int[] mRecordArgs;
	private volatile int[] mRecordArgsCounter;
    private int[] mRecordArgsCallbackCount;
    private boolean mAccumulate;
	private RecorderCallback mCallback;
	private int mAvgTime;
	private int mTotalTime;
	private int mFrameCount;
    private int mIgnoreData;

	/**
	 * Created with no Looper argument, so the constructing thread must have a Looper, and the
	 * tasks run on it.
	 */
	private Handler mTimer = new Handler();

	public void onFrameAvailable() {
		// Frames in the first 10 seconds after startRecord are ignored; the first frame after that
		// only sets the baseline time.
		if( !mRunning || SystemClock.elapsedRealtime() - mStartTime < 10000 ) return;
        if( mLastFrameReceivedTimeMs == -1 ) {
            mLastFrameReceivedTimeMs = SystemClock.elapsedRealtime();
            return;
        }
		long cur = SystemClock.elapsedRealtime();
		long gap = cur - mLastFrameReceivedTimeMs;
		mTotalTime += gap;
		mFrameCount += 1;
		mAvgTime = mTotalTime / mFrameCount;
        // Outliers still count toward the average gap but not toward any threshold.
        if( mIgnoreData != -1 && gap > mIgnoreData ) {
            mLastFrameReceivedTimeMs = cur;
            return;
        }
        for (int i = 0; i < mRecordArgs.length; i++) {
            // With args {1000, 500}, a 700 ms gap skips index 0 and counts at index 1. A 1200 ms
            // gap counts at index 0, and also at index 1 only when accumulating.
            if (cur-mLastFrameReceivedTimeMs > mRecordArgs[i]) {
                mRecordArgsCounter[i]++;
			 if (mRecordArgsCounter[i] >= mRecordArgsCallbackCount[i] && mCallback != null && mRunning) {
			    mCallback.onDataOverArgs(gap, i);
			    // Firing clears all counters and restarts the period, so counting starts again
			    // from zero.
			    resetTimer();
			    break;
			 }
                if (!mAccumulate)
                    break;
            }
        }
		mLastFrameReceivedTimeMs = cur;
	}


	public static interface RecorderCallback {
		public void onDataOverArgs(long gap, int timeoutIndex);
	}
}
