/*
 * Takes back a SurfaceTexture that a holder no longer needs, so it can be released.
 */
package com.dravilix.player.extra;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
	void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
