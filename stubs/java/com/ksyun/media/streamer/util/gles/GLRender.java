// Stand-in for the Kingsoft streamer SDK's GL render thread (no registry serves it). It draws
// nothing: queued events run at once on the caller's thread, and the listeners hear of the
// display view's size when the view is laid out.
package com.ksyun.media.streamer.util.gles;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GLRender {
    public interface GLRenderListener {
        void onReady();

        void onSizeChanged(int width, int height);

        void onDrawFrame();

        void onReleased();
    }

    private final List<GLRenderListener> listeners = new CopyOnWriteArrayList<>();
    private final FboManager fboManager = new FboManager();
    private int width;
    private int height;
    private boolean ready;

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Follows the view's size the way a GL surface does: ready once it has a size, then each
     * new size.
     */
    public void setDisplay(View view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onSurfaceSize(right - left, bottom - top);
            }
        });
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            onSurfaceSize(view.getWidth(), view.getHeight());
        }
    }

    private void onSurfaceSize(int w, int h) {
        if (w <= 0 || h <= 0 || (ready && w == width && h == height)) {
            return;
        }
        width = w;
        height = h;
        if (!ready) {
            ready = true;
            for (GLRenderListener listener : listeners) {
                listener.onReady();
            }
        }
        for (GLRenderListener listener : listeners) {
            listener.onSizeChanged(w, h);
        }
    }

    public void addListener(GLRenderListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GLRenderListener listener) {
        listeners.remove(listener);
    }

    public void queueEvent(Runnable event) {
        event.run();
    }

    public void requestRender() {
        for (GLRenderListener listener : listeners) {
            listener.onDrawFrame();
        }
    }

    public Object getEGL10Context() {
        return null;
    }

    public FboManager getFboManager() {
        return fboManager;
    }

    public void release() {
        ready = false;
        for (GLRenderListener listener : listeners) {
            listener.onReleased();
        }
    }
}
