/*
 * Declares how a video render view takes size, aspect and rotation hints from the player, and
 * reports its drawing surface through callbacks that carry an ISurfaceHolder.
 */
package com.dravilix.player.extra;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.dravilix.player.widget.YfCloudPlayer;

public interface IRenderView {
	void setAspectRatio(int aspectRatio);

	void setVideoSize(int videoWidth, int videoHeight);

	void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

	void setVideoRotation(int degree);

	View getView();

	boolean shouldWaitForResize();

	void addRenderCallback(IRenderCallback callback);

	void removeRenderCallback(IRenderCallback callback);


	/**
	 * Registered through addRenderCallback to hear when the view's surface is created, changed or
	 * destroyed.
	 */
	interface IRenderCallback {

		void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

		void onSurfaceChanged(ISurfaceHolder holder, int format, int width,
				int height);

		void onSurfaceDestroyed(ISurfaceHolder holder);
	}

	/**
	 * Gives access to the surface in whichever form the view uses, a SurfaceHolder or a
	 * SurfaceTexture, and can attach it to a player.
	 */
	interface ISurfaceHolder {
		SurfaceHolder getSurfaceHolder();
		SurfaceTexture getSurfaceTexture();
		void bindToMediaPlayer(YfCloudPlayer mp);
		IRenderView getRenderView();
		View getSurfaceView();
		/**
		 * 当前最新的Surface对象，不允许保持对此对象的引用
		 */
		Surface openSurface();
		void releaseSurface();

	}
}
