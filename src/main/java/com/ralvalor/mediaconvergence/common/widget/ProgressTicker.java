/*
 * Moves both seek bars and the time label on each tick of the one-second interval that
 * MCPlayerView subscribes in onPrepared, reading the position from the view's player kit.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.view.View;

import com.ralvalor.mediaconvergence.common.ScrollState;
import com.ralvalor.mediaconvergence.common.util.TimeFormatter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

final class ProgressTicker implements Observer {
    final MCPlayerView playerView;

    ProgressTicker(MCPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Storing the Disposable lets MCPlayerView.stop cancel the interval.
     */
    public final void onSubscribe(Disposable disposable) {
        playerView.progressTimer = disposable;
    }

    public final void onError(Throwable th) {
    }

    public final void onComplete() {
    }

    public final void onNext(Object tick) {
        boolean playing = playerView.mYfPlayerKit.isPlaying();
        boolean dragging = playerView.scrollState != ScrollState.SCROLL_IDLE;
        int loadingViewVisibility = playerView.getLoadingViewVisibility();
        // Updates only with no drag under way, the player playing and the loading overlay not
        // showing, so a drag's preview progress is not overwritten.
        if (!dragging && playing && loadingViewVisibility != View.VISIBLE) {
            int currentPosition = playerView.getCurrentPosition();
            if (playerView.duration != 0) {
                if (currentPosition != 0) {
                    // For example, position 30000 of 120000 gives 25 on both bars, while position
                    // 0 is skipped.
                    playerView.sbBottom.setProgress((currentPosition * 100) / playerView.duration);
                    playerView.sbVideoProgress.setProgress((100 * currentPosition) / playerView.duration);
                    playerView.tvPlayTime.setText(String.format(Locale.getDefault(), "%s/%s", new Object[]{TimeFormatter.formatDuration(currentPosition), TimeFormatter.formatDuration(playerView.getDuration())}));
                }
            }
        }
    }
}
