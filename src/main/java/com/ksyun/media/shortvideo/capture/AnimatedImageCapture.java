/*
 * Decodes an animated image with android.graphics.Movie and renders it on a private HandlerThread,
 * about one frame every 40 ms. start and stop are synchronized and set the volatile running flag
 * and url that the frame task reads. The task decodes whenever the url differs from the one last
 * decoded, so decoding runs on the worker thread. The frame drawn is chosen by elapsed time modulo
 * the movie's duration, so the animation loops.
 */
package com.ksyun.media.shortvideo.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated image (GIF) for animated stickers: each frame is drawn into a new bitmap and
 * handed to the listener on this capture's own thread. Paths starting with assets:// are read
 * from the app's assets. Starting again with the playing url keeps it playing.
 */
public class AnimatedImageCapture {
    private static final String TAG = "AnimatedImageCapture";
    private static final String ASSETS_PREFIX = "assets://";
    private static final int FRAME_INTERVAL_MS = 40;

    public interface OnImageUpdateListener {
        void onImageUpdate(Bitmap bitmap);
    }

    private final Context context;
    private final HandlerThread thread;
    private final Handler handler;
    /**
     * Written by callers on any thread and read by the frame task, hence volatile.
     */
    private volatile OnImageUpdateListener listener;
    private volatile String url;
    /**
     * movie, movieUrl and startTime are used only by the frame task on the handler thread.
     */
    private Movie movie;
    private String movieUrl;
    private long startTime;
    private volatile boolean running;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // A new url is decoded and the animation clock restarts from its first frame.
            if (movie == null || !url.equals(movieUrl)) {
                movieUrl = url;
                movie = decode(url);
                startTime = SystemClock.uptimeMillis();
                if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
                    Log.e(TAG, "can not decode " + url);
                    // A failed decode stops playing; starting the same url again decodes it
                    // afresh, since running is false.
                    running = false;
                    return;
                }
            }
            int duration = movie.duration();
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // E.g. duration 1000 ms and 2350 ms elapsed shows time 350; a zero duration keeps time
            // 0.
            movie.setTime(duration > 0 ? (int) (elapsed % duration) : 0);
            // A new bitmap per frame, so the listener may keep it; nothing here recycles it.
            Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            movie.draw(new Canvas(frame), 0, 0);
            OnImageUpdateListener l = listener;
            if (l != null) {
                l.onImageUpdate(frame);
            }
            // Under the same lock as start and stop; removing first keeps a single queued copy of
            // the task.
            synchronized (AnimatedImageCapture.this) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public AnimatedImageCapture(Context context) {
        this.context = context;
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setImageUpdateListener(OnImageUpdateListener listener) {
        this.listener = listener;
    }

    public synchronized void start(String url) {
        if (url == null || (running && url.equals(this.url))) {
            return;
        }
        // Drops any queued frame so start leaves a single frame task pending.
        stop();
        this.url = url;
        running = true;
        handler.post(frameTask);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(frameTask);
    }

    public void release() {
        stop();
        thread.quitSafely();
    }

    private Movie decode(String path) {
        if (!path.startsWith(ASSETS_PREFIX)) {
            return Movie.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path.substring(ASSETS_PREFIX.length()))) {
            return Movie.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
