/*
 * Holds a SurfaceTexture and takes the host to which it can be handed back for release.
 */
package com.dravilix.player.extra;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHolder {
	void setSurfaceTexture(SurfaceTexture surfaceTexture);
	SurfaceTexture getSurfaceTexture();

	void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost);
}
