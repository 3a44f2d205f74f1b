/*
 * Base player that stores one callback per player event and lets subclasses fire them through the
 * notify methods, each passing this player as the source. Each setter replaces any earlier
 * listener of its kind, and resetListeners clears all eight at once. A notify call with no
 * listener set does nothing, and the ones that return a boolean then return false, so a subclass
 * can tell that nobody handled the error, info or network event.
 */
package com.dravilix.player.tools;

import com.dravilix.player.misc.IMediaDataSource;
import com.dravilix.player.utils.Log;
import com.dravilix.player.widget.YfCloudPlayer;

public abstract class AbstractMediaCloudPlayer implements YfCloudPlayer {

    private  final String TAG="AbstractMediaCloudPlayer";

	private OnNetworkStateListener mOnNetworkStateListener;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	/**
	 * Subclasses must override this to accept this kind of data source; the base version throws
	 * UnsupportedOperationException.
	 */
	public void setDataSource(IMediaDataSource mediaDataSource) {
		throw new UnsupportedOperationException();
	}

	public final void setOnNetworkStatusListener(OnNetworkStateListener listener) {
		mOnNetworkStateListener = listener;
	}

    public final void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public final void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public final void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public final void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * After this call every notify method is a no-op until listeners are set again.
     */
    public void resetListeners() {
        mOnNetworkStateListener = null;
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    public final void notifyOnPrepared() {
        // The listener is logged too, so a null here shows that the prepared event was dropped.
        Log.d(TAG,"notifyOnPrepared" + mOnPreparedListener);
    	if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    public final void notifyOnCompletion() {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }
    /**
     * percent is passed through as given, with no clamping.
     */
    public final void notifyOnBufferingUpdate(int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }
    public final void notifyOnSeekComplete() {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }
    }
    /**
     * The frame size and the sarNum/sarDen pair are forwarded unchanged, with no checks for zero
     * or negative values.
     */
    public final void notifyOnVideoSizeChanged(int width, int height,
                                         int sarNum, int sarDen) {
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height,
                    sarNum, sarDen);
        }
    }
    /**
     * The listener's return value goes back unchanged to the calling subclass.
     */
    public final boolean notifyOnError(int what, int extra) {
        if (mOnErrorListener != null) {
            return mOnErrorListener.onError(this, what, extra);
        }
        return false;
    }


    public final boolean notifyOnInfo(int what, int extra) {
        if (mOnInfoListener != null) {
            return mOnInfoListener.onInfo(this, what, extra);
        }
        return false;
    }

	/**
	 * isBetter picks the callback: true calls onNetworkSmooth and false calls onNetworkCongestion,
	 * both with the same content value, and the chosen listener's result is returned.
	 */
	public final boolean notifyNetworkState(boolean isBetter, int content){
		if(mOnNetworkStateListener != null){
			if(isBetter){
				return mOnNetworkStateListener.onNetworkSmooth(this, content);
			}else{
				return mOnNetworkStateListener.onNetworkCongestion(this, content);
			}
		}
		return false;
	}
}
