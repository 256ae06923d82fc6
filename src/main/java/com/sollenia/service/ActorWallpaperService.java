/*
 * Hosts a live wallpaper by passing each wallpaper engine's lifecycle callbacks to a
 * WallpaperRenderer that the concrete subclass supplies through createView. Each engine builds its
 * own renderer and gives it the engine's surface holder. Drawing starts and stops as visibility
 * and surface state change, size changes are forwarded, and home-screen taps are passed to the
 * renderer.
 */
package com.sollenia.service;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.sollenia.WallpaperRenderer;

public abstract class ActorWallpaperService extends WallpaperService{

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * Called from each WallpaperEngine constructor; the returned renderer belongs to that engine
     * alone.
     */
    public abstract WallpaperRenderer createView();

    public class WallpaperEngine extends Engine {

        private WallpaperRenderer view;

        public WallpaperEngine() {
            super();
            view = createView();
            // The renderer must draw on the engine's surface rather than its own view surface, so
            // the holder is set here before any callback reads getHolder.
            view.setHolder(getSurfaceHolder());
        }

        @Override
        public void onVisibilityChanged(final boolean visible) {

            // Showing the wallpaper restarts drawing on the stored holder and hiding it stops
            // drawing, so nothing is drawn while off screen.
            if(visible) {
                view.surfaceCreated(view.getHolder());
            } else {
                view.surfaceDestroyed(view.getHolder());
            }
        }

        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the renderer's drawing once the surface is gone.
            view.surfaceDestroyed(holder);
        }

        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            // The renderer gets the new size first, then the base class handles the change.
            view.surfaceChanged(holder, format, width, height);
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stopping again here keeps the renderer's drawing from outliving the engine,
            // whichever callbacks came before.
            view.surfaceDestroyed(view.getHolder());
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {

            // Only tap commands reach the renderer, with x and y as the tap position; every
            // command still goes on to the base class.
            if(WallpaperManager.COMMAND_TAP.equals(action)) {
                view.handleTouch(x, y);
            }

            return super.onCommand(action, x, y, z, extras, resultRequested);
        }
    }

}
