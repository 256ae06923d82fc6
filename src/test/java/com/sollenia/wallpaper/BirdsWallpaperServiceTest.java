/*
 * Runs the live wallpaper's service under Robolectric with native graphics. A proxied
 * SurfaceHolder makes every frame draw into one 400×600 bitmap and counts the frames. start()
 * plays the engine callbacks in Android's order, and idle() moves the paused main looper so the
 * view's frame loop runs. Tests read pixels and the view's sprite list, or change the static
 * Settings, and then check what the next frame or the next touch does. Settings written before
 * start() shape the sprites that start() creates.
 */
package com.sollenia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.sollenia.application.AppContextHolder;
import com.sollenia.application.Settings;
import com.sollenia.birdslivewallpaper.BirdsWallpaperService;
import com.sollenia.imaging.ImageUtils;
import com.sollenia.sprite.Sprite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The wallpaper's jobs, from the service in the manifest through its Engine callbacks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirdsWallpaperServiceTest {

	/**
	 * The test expects each tap to move a sprite to the next colour in this order, wrapping from
	 * the last back to the first.
	 */
	static final int[] ROW_COLOURS = {0xFFD32F2F, 0xFF1976D2, 0xFFFBC02D, 0xFF212121};
	/**
	 * The screen pixels expected for the default background and for background_dusk.png.
	 */
	static final int SKY = 0xFF81D4FA, DUSK = 0xFF5C3A6E;

	/**
	 * Every frame draws into this same bitmap, so reading a pixel shows the latest frame.
	 */
	private final Bitmap screen = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
	private int frames;
	/**
	 * Only lockCanvas gives back something. Every other SurfaceHolder call returns null and does
	 * nothing, so frames counts exactly the frames drawn.
	 */
	private final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
			SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
				if (!method.getName().equals("lockCanvas")) {
					return null;
				}
				frames++;
				return new Canvas(screen);
			});
	private WallpaperService.Engine engine;
	private ActorSurfaceView view;

	/** As Android does: the engine, its surface, then visible. */
	private void start() throws Exception {
		engine = Robolectric.setupService(BirdsWallpaperService.class).onCreateEngine();
		// Read by reflection because the test needs the view's sprite list and must give the view
		// the proxied holder.
		Field renderer = engine.getClass().getDeclaredField("view");
		renderer.setAccessible(true);
		view = (ActorSurfaceView) renderer.get(engine);
		// Set before onSurfaceChanged so that the very first frame locks the proxy's canvas.
		view.setHolder(holder);
		engine.onSurfaceChanged(holder, 0, 400, 600);
		engine.onVisibilityChanged(true);
		// Runs what is already due, which the tests expect to be exactly one frame.
		idle(0);
	}

	private static void idle(long ms) {
		// The main looper is paused, so posted frames run only when its clock is moved on here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@After
	public void tearDown() {
		// modeSpeedUp is static, so without this reset it would carry over into the next test.
		Settings.modeSpeedUp = false;
	}

	private static int row(Sprite sprite) {
		// The colour at this point of the row bitmap tells which of ROW_COLOURS the sprite shows.
		return sprite.getRowBitmap().getPixel(50, 32);
	}

	/** A pixel of the screen that no sprite covers. */
	private int backgroundPixel() {
		for (int y = 0; y < 600; y += 10) {
			for (int x = 0; x < 400; x += 10) {
				boolean covered = false;
				for (Sprite sprite : view.actors) {
					Rect bounds = sprite.getBounds();
					// The bounds are grown by 15 px on each side, so the sampled point stays clear
					// of sprite edges.
					bounds.inset(-15, -15);
					covered |= bounds.contains(x, y);
				}
				if (!covered) {
					return screen.getPixel(x, y);
				}
			}
		}
		// Reached only when every point of the 10-pixel grid lies near some sprite.
		throw new AssertionError("the sprites cover the screen");
	}

	@Test
	public void drawsBackgroundAndSpritesThatMoveEveryFrame() throws Exception {
		// slow enough that each sprite's centre stays on its shape after the frame's move
		Settings.setActorSpeed(1);
		start();
		assertEquals(1, frames);
		assertEquals(Settings.getNumberActor(), view.actors.size());
		assertEquals(SKY, backgroundPixel());
		Set<Integer> drawn = new HashSet<>();
		Set<Rect> before = new HashSet<>();
		for (Sprite sprite : view.actors) {
			drawn.add(screen.getPixel(sprite.getBounds().centerX(), sprite.getBounds().centerY()));
			before.add(sprite.getBounds());
		}
		// No sprite centre shows the sky, so the sprites are drawn over the background.
		assertFalse(drawn.contains(SKY));

		idle(ActorSurfaceView.frameDelay);
		assertEquals(2, frames);
		Set<Rect> after = new HashSet<>();
		for (Sprite sprite : view.actors) {
			after.add(sprite.getBounds());
		}
		// Rect equality compares coordinates, so this shows that at least one sprite moved.
		assertNotEquals(before, after);
	}

	@Test
	public void hidingOrDestroyingTheSurfaceStopsTheLoop() throws Exception {
		start();
		engine.onVisibilityChanged(false);
		idle(1000);
		// While hidden, no frame is drawn even after a full second.
		assertEquals(1, frames);

		engine.onVisibilityChanged(true);
		idle(ActorSurfaceView.frameDelay);
		// Becoming visible draws one frame at once and one more after frameDelay, so the count
		// goes from 1 to 3.
		assertEquals(3, frames);

		engine.onSurfaceDestroyed(holder);
		idle(1000);
		assertEquals(3, frames);
	}

	@Test
	public void tapPokesTheFirstSpriteUnderIt() throws Exception {
		start();
		Sprite first = view.actors.get(0);
		Rect bounds = first.getBounds();
		int[] rows = new int[view.actors.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = row(view.actors.get(i));
		}

		// This point lies off the screen, so no sprite may change.
		engine.onCommand(WallpaperManager.COMMAND_TAP, -50, -50, 0, null, false);
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], row(view.actors.get(i)));
		}

		engine.onCommand(WallpaperManager.COMMAND_TAP, bounds.left, bounds.top, 0, null, false);
		// For example, a first row of ROW_COLOURS[3] gives (3 + 1) % 4 = 0, so the next colour is
		// ROW_COLOURS[0].
		int next = ROW_COLOURS[(indexOf(rows[0]) + 1) % 4];
		assertEquals(next, row(first));

		Settings.modeSpeedUp = true;
		// With modeSpeedUp on, a touch leaves the row as it is.
		view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.left, bounds.top, 0));
		assertEquals(next, row(first));

		Settings.modeSpeedUp = false;
		view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.left, bounds.top, 0));
		// With modeSpeedUp off, a touch steps the row just as a tap does.
		assertEquals(ROW_COLOURS[(indexOf(next) + 1) % 4], row(first));
	}

	private static int indexOf(int colour) {
		for (int i = 0; i < ROW_COLOURS.length; i++) {
			if (ROW_COLOURS[i] == colour) {
				return i;
			}
		}
		throw new AssertionError(Integer.toHexString(colour));
	}

	@Test
	public void followsBackgroundAndActorStateChanges() throws Exception {
		start();
		Settings.setBackgroundState("background_dusk.png");
		// The new background is picked up by the next frame.
		idle(ActorSurfaceView.frameDelay);
		assertEquals(DUSK, backgroundPixel());

		// a saved picture, then another one saved under the same name
		for (int colour : new int[] {Color.RED, Color.BLUE}) {
			Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
			picture.eraseColor(colour);
			// The second save uses the same name, so the view must show the new picture and not
			// keep the old one.
			Settings.setBackgroundState(ImageUtils.saveBitmap(AppContextHolder.getContext(), picture, "my_animal_background.jpg"));
			idle(ActorSurfaceView.frameDelay);
			int pixel = backgroundPixel();
			// The red channel is high only when the picture was red, and the next line checks blue
			// the same way.
			assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 == (colour == Color.RED));
			assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 == (colour == Color.BLUE));
		}

		Settings.setActorState(2);
		for (Sprite sprite : view.actors) {
			// The state is applied to the existing sprites at once, without waiting for a frame.
			assertEquals(ROW_COLOURS[2], row(sprite));
		}
		// out of range: each sprite its own row, so consecutive sprites differ
		Settings.setActorState(-1);
		Set<Integer> rows = new HashSet<>();
		// Needs at least four sprites, which the default count is taken to give.
		for (Sprite sprite : view.actors.subList(0, 4)) {
			rows.add(row(sprite));
		}
		assertEquals(4, rows.size());
	}

	@Test
	public void newSpritesTakeTheStoredSettings() throws Exception {
		// Set before start() so the sprites are created with these values.
		Settings.setNumberActor(7);
		Settings.setActorSize(100);
		Settings.setActorSpeed(10);
		Settings.setBackgroundState("background_dusk.png");
		Settings.setActorState(3);
		start();

		assertEquals(7, view.actors.size());
		assertEquals(DUSK, backgroundPixel());
		Field velocityX = Sprite.class.getDeclaredField("velocityX");
		velocityX.setAccessible(true);
		for (Sprite sprite : view.actors) {
			// drawn at (size + up to 49)% of a fifth of the shorter side
			assertTrue(sprite.spriteWidth >= 80 && sprite.spriteWidth < 120);
			// Speed 10 gives a horizontal speed above 8, whichever way the sprite moves.
			assertTrue(Math.abs(velocityX.getFloat(sprite)) > 8);
			assertEquals(ROW_COLOURS[3], row(sprite));
		}
	}
}
