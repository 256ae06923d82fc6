/*
 * Base view that animates a list of sprites over an optional scaled background, redrawing through
 * a Handler loop with a delay taken from Settings. The surface callbacks start and stop the loop;
 * on a size change they rebuild the sprites from getNewActor and rescale the background. Each step
 * draws the current frame, then updates every sprite within either the canvas rectangle or one
 * enlarged by the sprite's size. Touches and preference changes alter sprites through handleTouch
 * and setActorsState.
 */
package com.sollenia.wallpaper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.sollenia.WallpaperRenderer;
import com.sollenia.application.BitmapCache;
import com.sollenia.application.Settings;
import com.sollenia.bitmap.BitmapHelper;
import com.sollenia.sprite.Sprite;

import java.util.ArrayList;
import java.util.List;

public abstract class ActorSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, WallpaperRenderer {

    // Delay in MS between consecutive draw calls.
    public final static int frameDelay = Settings.getFrameDelay();

    /**
     * Held in a field because SharedPreferences keeps only weak references to listeners, so an
     * unreferenced listener could be collected.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    protected int width; // Canvas width.
    protected int height; // Canvas height.
    /**
     * Bound to the thread that creates the view; every frame and sprite update runs there.
     */
    private Handler handler;
    private Runnable frameRunnable;
    private boolean running; // Flag to determine whether to continue drawing.
    protected List<Sprite> actors; // List of sprites contained in this view.
    protected SurfaceHolder holder; // Holder for this surface view.
    /**
     * Drawn at the origin each frame; it is replaced whenever the background type or the surface
     * size changes.
     */
    protected Bitmap background;

    private String backgroundType;

    public ActorSurfaceView(final Context context) {
        super(context);
        init();

    }

    public ActorSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActorSurfaceView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public ActorSurfaceView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by every constructor: it prepares the redraw loop, adds this view as callback and
     * touch listener on its own holder, and starts listening for preference changes.
     */
    protected void init() {
        handler = new Handler();
        frameRunnable = new RedrawRunnable();

        running = true;

        holder = getHolder();
        holder.addCallback(this);

        setOnTouchListener(this);

        preferenceListener = new PreferenceListener();
        Settings.getPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    protected void moveActors() {
        // Read once per step, so every sprite in one frame uses the same bounds mode.
        final boolean isInsideLimit = Settings.insideBox;

        // The frame is drawn before the sprites move, so each step shows the positions from the
        // previous update.
        drawFrame();
        if (actors != null) {
            for (Sprite sprite : actors) {
                if (isInsideLimit) {
                    sprite.update(
                            new Rect(
                                    0,
                                    0,
                                    width,
                                    height
                            )
                    );
                } else {
                    // The enlarged box lets sprites leave the screen entirely: a 50-wide sprite on
                    // a 1080-wide canvas may range in x from -50 to 1130.
                    sprite.update(
                            new Rect(
                                    -sprite.spriteWidth,
                                    -sprite.spriteHeight,
                                    width + sprite.spriteWidth,
                                    height + sprite.spriteHeight
                            )
                    );
                }
            }
        }
    }

    /**
     * A wallpaper engine passes its own holder here; drawFrame locks whichever holder was set
     * last.
     */
    public void setHolder(final SurfaceHolder holder) {
        this.holder = holder;
    }

    public void setBackgroundType(final String backgroundType) {
        this.backgroundType = backgroundType;
        // Before surfaceChanged, width and height are 0, so scaleToFill returns the loaded bitmap
        // unscaled.
        background = BitmapHelper.scaleToFill(
                BitmapCache.loadBackground(this.backgroundType),
                this.width,
                this.height
        );
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        running = true;
        // Posts the first frame at once; RedrawRunnable then reschedules itself.
        handler.post(frameRunnable);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // Each size change replaces all sprites, so positions and any state set earlier are not
        // kept.
        actors = new ArrayList<>(getNumberOfActors());

        for (int i = 0; i < getNumberOfActors(); i++) {
            final Sprite newActor = getNewActor();
            // Uses the new size parameters, because the fields are updated only after this loop.
            newActor.placeRandomly(width, height);
            actors.add(newActor);
        }

        this.width = width;
        this.height = height;

        background = BitmapHelper.scaleToFill(
                BitmapCache.loadBackground(backgroundType),
                this.width,
                this.height
        );
    }

    public int getNumberOfActors() {
        return Settings.getNumberActor();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        running = false;
        // Removing callbacks drops the queued frame, and running=false stops a step already
        // executing from rescheduling.
        handler.removeCallbacks(frameRunnable);
    }

    private void drawFrame() {
        Canvas canvas = null;
        try {
            try {
                // lockCanvas returns null when the surface is not ready; then nothing is drawn or
                // posted.
                canvas = holder.lockCanvas();
                if (canvas != null) {

                    /* Clear the screen */
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (background != null) {
                        canvas.drawBitmap(background, 0, 0, null);
                    }

                    /* Render Actors */
                    for (Sprite actor : actors) {
                        // The size hint is the smaller canvas side divided by the render scale,
                        // using integer division: 1080x1920 with scale 5 gives 216.
                        actor.draw(canvas, Math.min(width, height) / getActorRenderScale());
                    }
                }
            } finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Throwable ignored) {
            // Drawing errors are dropped so the redraw loop keeps running.
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the initial press is handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return handleTouch(
                    event.getX(),
                    event.getY());
        }
        return false;
    }

    public boolean handleTouch(final float x, final float y) {
        // Sprites are checked in list order, and the first whose bounds contain the truncated
        // point takes the touch; actors must already exist, which surfaceChanged provides.
        for (final Sprite actor : actors) {
            /* Pass touch event to the correct actor */
            if (actor.getBounds().contains((int) x, (int) y)) {
                /* We've found who was touched, now try to poke it */
                if (Settings.modeSpeedUp) {
                    actor.boostVelocity();
                } else {
                    actor.nextState();
                }
                return true;
            }

        }
        return false;
    }

    /**
     * Only the current sprites receive the state; sprites built later by surfaceChanged do not.
     */
    public void setActorsState(final int actorState) {
        if (actors != null) {
            for (final Sprite actor : actors) {
                actor.setState(actorState);
            }
        }
    }

    public int getActorRenderScale() {
        // Subclasses may override this; it must be non-zero because drawFrame divides by it.
        return 5;
    }

    /**
     * Called getNumberOfActors times on each size change; each returned sprite is placed and
     * updated on its own.
     */
    public abstract Sprite getNewActor();

    class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
            // Other keys are ignored.
            if (key.equals(Settings.BACKGROUND_STATE)) {
                setBackgroundType(Settings.getBackgroundState());
            } else if (key.equals(Settings.ACTOR_STATE)) {
                setActorsState(Settings.getActorState());
            }
        }
    }

    class RedrawRunnable implements Runnable {
        @Override
        public void run() {
            // Removing pending posts first keeps at most one frame queued even if surfaceCreated
            // posted again, and scheduling before moveActors makes the delay count from the start
            // of each step.
            handler.removeCallbacks(frameRunnable);
            if (running) {
                handler.postDelayed(frameRunnable, frameDelay);
            }
            moveActors();
        }
    }

}
