/*
 * Surface and touch callbacks that a wallpaper engine passes on, plus the holder it draws into,
 * stored by setHolder and read back by getHolder.
 */
package com.sollenia;

import android.view.SurfaceHolder;

/**
 * What ActorWallpaperService drives from its Engine callbacks.
 */
public interface WallpaperRenderer {

	void setHolder(SurfaceHolder holder);

	SurfaceHolder getHolder();

	void surfaceCreated(SurfaceHolder holder);

	void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

	void surfaceDestroyed(SurfaceHolder holder);

	boolean handleTouch(float x, float y);
}
