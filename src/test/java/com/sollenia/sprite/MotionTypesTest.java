/*
 * Robolectric tests of each movement type in a 400×600 area using the shared SHEET. Each test lets
 * placeRandomly set up the sprite, then overwrites position, size or velocity fields and calls
 * update as the drawing loop would. The tests check turning at walls, respawning at the sides,
 * wrapping at the bottom, bounded headings, periodic jumps, and which sheet is drawn for each
 * direction.
 */
package com.sollenia.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.sollenia.motion.BouncingSprite;
import com.sollenia.motion.PeriodicSprite;
import com.sollenia.motion.PlainSprite;
import com.sollenia.motion.SwayingSprite;
import com.sollenia.motion.WanderingSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Each movement type updated in a bounds rect, as ActorSurfaceView does every frame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionTypesTest {

	private static final Sprite.SpriteSheetInfo SHEET = new Sprite.SpriteSheetInfo(64, 64, 8, 4);
	private static final Rect AREA = new Rect(0, 0, 400, 600);

	@Test
	public void plainSpriteTurnsAwayFromTheWallItHit() {
		Sprite sprite = new PlainSprite(SHEET);
		sprite.placeRandomly(400, 600);
		sprite.spriteWidth = sprite.spriteHeight = 40;
		sprite.posX = 358;
		sprite.posY = 300;
		sprite.velocityX = 3;
		sprite.update(AREA);
		// 358 + 3 would pass 400 - 40 = 360, so the sprite is held at the wall.
		assertEquals(360, sprite.posX, 0);
		for (int i = 0; i < 5; i++) {
			sprite.update(AREA);
			assertTrue(sprite.velocityX < 0 && sprite.posX < 360);
		}
	}

	@Test
	public void bouncingSpriteCrossesAndRespawnsOnASide() {
		Sprite sprite = new BouncingSprite(SHEET);
		sprite.placeRandomly(400, 600);
		sprite.spriteWidth = 40;
		float x = sprite.posX;
		// A new bouncing sprite starts just off one side: at -128 moving right, or at 464 moving
		// left.
		assertTrue(x == -128 ? sprite.velocityX > 0 : x == 464 && sprite.velocityX < 0);
		sprite.update(AREA);
		assertEquals(x + sprite.velocityX, sprite.posX, 0.001);

		// Places it well past the side it is heading for, so the next update respawns it.
		sprite.posX = sprite.velocityX > 0 ? 700 : -300;
		sprite.update(AREA);
		assertTrue(sprite.posX == -128 || sprite.posX == 464);
	}

	@Test
	public void swayingSpriteFallsAndWrapsAtTheBottom() {
		Sprite sprite = new SwayingSprite(SHEET);
		sprite.placeRandomly(400, 600);
		sprite.spriteHeight = 40;
		float y = sprite.posY;
		sprite.update(AREA);
		assertTrue(sprite.posY > y);

		sprite.posY = 600;
		sprite.update(AREA);
		// At the bottom edge it wraps to minus its own height, just above the top.
		assertEquals(-40, sprite.posY, 0);
	}

	@Test
	public void wanderingSpriteKeepsItsNewHeadingsBetweenOneAndTwo() {
		Sprite sprite = new WanderingSprite(SHEET);
		sprite.placeRandomly(400, 600);
		sprite.spriteWidth = sprite.spriteHeight = 40;
		// a new heading comes about once in 50 updates
		for (int i = 0; i < 2000; i++) {
			sprite.update(AREA);
			assertTrue(AREA.contains(sprite.getBounds()));
		}
		// After 2000 updates the heading has been replaced many times, and each component stays
		// between 1 and 2 in size.
		assertTrue(Math.abs(sprite.velocityX) >= 1 && Math.abs(sprite.velocityX) <= 2);
		assertTrue(Math.abs(sprite.velocityY) >= 1 && Math.abs(sprite.velocityY) <= 2);
	}

	@Test
	public void periodicSpriteStaysThenJumpsAfterEightFrames() {
		Sprite sprite = new PeriodicSprite(SHEET);
		sprite.placeRandomly(400, 600);
		float x = sprite.posX, y = sprite.posY;
		int updates = 0;
		// The cap ends the loop if the sprite never moves; updates reaching 100001 would mean the
		// cap was hit.
		while (sprite.posX == x && sprite.posY == y && updates++ < 100000) {
			assertTrue(sprite.frameIndex < 8);
			sprite.update(AREA);
		}
		assertNotEquals(100001, updates);
		assertEquals(0, sprite.frameIndex);
	}

	@Test
	public void drawsTheMirroredSheetWhenMovingRight() {
		Sprite sprite = new PlainSprite(SHEET);
		sprite.placeRandomly(400, 600);
		sprite.posX = sprite.posY = 0;
		for (float velocity : new float[] {-3, 3}) {
			Bitmap screen = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			sprite.velocityX = velocity;
			// The second argument is 64 / 1.5 truncated to 42.
			sprite.draw(new Canvas(screen), (int) (64 / 1.5f));
			// the sheet's shapes point left: their wide end is on the right
			int wideEnd = sprite.spriteWidth * 9 / 10, tip = sprite.spriteWidth / 10, top = sprite.spriteHeight / 5;
			// Moving left draws the plain sheet, with its wide end on the right; moving right
			// draws the mirrored sheet, which fills the tip side instead.
			assertEquals(velocity < 0, screen.getPixel(wideEnd, top) != 0);
			assertEquals(velocity > 0, screen.getPixel(tip, top) != 0);
		}
	}
}
