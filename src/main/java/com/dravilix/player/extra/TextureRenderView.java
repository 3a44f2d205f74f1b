package com.dravilix.player.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

/**
 * A TextureView render target whose current picture can be read back, frame by frame, for a GIF.
 */
public class TextureRenderView extends TextureView {

    public TextureRenderView(Context context) {
        super(context);
    }

    /**
     * Returns a copy of the frame on screen, or null while there is no surface.
     */
    public Bitmap captureGifFrame() {
        // getBitmap returns a new bitmap on each call; isAvailable covers the time before the
        // SurfaceTexture exists.
        return isAvailable() ? getBitmap() : null;
    }
}
