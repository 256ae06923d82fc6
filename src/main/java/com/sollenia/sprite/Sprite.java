/*
 * Holds and moves one animated sprite inside a rectangle and draws its current frame from a shared
 * sprite sheet. The constructor sets a random speed, start tick and scale, and placeRandomly sets
 * position and heading, so it must run before update and draw. Each update moves the sprite; on
 * hitting an edge it flips the velocity, records which wall was hit and marks a bounce, and the
 * next update turns it in a random direction away from that wall. Draw picks a cell by frameIndex
 * across and stateIndex down, scaled to the render width, from the flipped or normal sheet
 * depending on the sign of velocityX.
 */
package com.sollenia.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.sollenia.application.BitmapCache;
import com.sollenia.application.Settings;
import com.sollenia.bitmap.BitmapHelper;

import java.util.Random;

public abstract class Sprite {
	public static class SpriteSheetInfo {
		public int width, height, frames, states;
		public SpriteSheetInfo(int width, int height, int frames, int states) {
			this.width = width;
			this.height = height;
			this.frames = frames;
			this.states = states;
		}
	}
	
	public enum VerticalDirection {
		DOWN,
		UP,
		NONE,
	}
	
	public enum HorizontalDirection {
		RIGHT,
		LEFT,
		NONE,
	}
	
	public enum Direction {
		DOWN,
		UP,
		RIGHT,
		LEFT,
		DOWN_LEFT,
		DOWN_RIGHT,
		UP_LEFT,
		UP_RIGHT;
	}
	
	/**
	 * Chooses uniformly among the given directions; an empty list gives UP.
	 */
	private Direction pickRandomDirection(Direction... directions) {
		Random rnd = new Random();
		int len = directions.length;
		if (len <= 0) {
			return Direction.UP;
		} else {
			return directions[rnd.nextInt(len)];
		}
	}
	
	/**
	 * Merges the two axis headings into one Direction; NONE on both axes has no match and ends at
	 * the UP_LEFT default.
	 */
	private Direction combineDirection(HorizontalDirection h, VerticalDirection v) {
		switch (h) {
		case RIGHT:
			switch (v) {
			case UP:
				return Direction.UP_RIGHT;
			case DOWN:
				return Direction.DOWN_RIGHT;
			case NONE:
				return Direction.RIGHT;
			}
		case LEFT:
			switch (v) {
			case UP:
				return Direction.UP_LEFT;
			case DOWN:
				return Direction.DOWN_LEFT;
			case NONE:
				return Direction.LEFT;
			}
		case NONE:
			switch (v) {
			case UP:
				return Direction.UP;
			case DOWN:
				return Direction.DOWN;
			}
		}
		
		/* UP_LEFT as error default */
		return Direction.UP_LEFT;
	}
	
	private HorizontalDirection horizontalOf(Direction d) {
		switch (d) {
		case LEFT:
			return HorizontalDirection.LEFT;
		case RIGHT:
			return HorizontalDirection.RIGHT;
		case UP_LEFT:
			return HorizontalDirection.LEFT;
		case DOWN_LEFT:
			return HorizontalDirection.LEFT;
		case UP_RIGHT:
			return HorizontalDirection.RIGHT;
		case DOWN_RIGHT:
			return HorizontalDirection.RIGHT;
		default:
			return HorizontalDirection.NONE;
		}
	}
	
	private VerticalDirection verticalOf(Direction d) {
		switch (d) {
		case UP_LEFT:
			return VerticalDirection.UP;
		case UP_RIGHT:
			return VerticalDirection.UP;
		case UP:
			return VerticalDirection.UP;
		case DOWN_LEFT:
			return VerticalDirection.DOWN;
		case DOWN_RIGHT:
			return VerticalDirection.DOWN;
		case DOWN:
			return VerticalDirection.DOWN;
		default:
			return VerticalDirection.NONE;
		}
	}
	
	/* pick a random direction turned away from the given one */
	private Direction turnAway(Direction d) {
		switch (d) {
		case RIGHT:
			return pickRandomDirection(Direction.LEFT, Direction.DOWN_LEFT, Direction.UP_LEFT);
		case LEFT:
			return pickRandomDirection(Direction.RIGHT, Direction.UP_RIGHT, Direction.DOWN_RIGHT);
		case UP:
			return pickRandomDirection(Direction.DOWN_LEFT, Direction.DOWN_RIGHT);
		case DOWN:
			return pickRandomDirection(Direction.UP_LEFT, Direction.UP_RIGHT);
		case UP_LEFT:
			return pickRandomDirection(Direction.DOWN_RIGHT, Direction.RIGHT);
		case UP_RIGHT:
			return pickRandomDirection(Direction.DOWN_LEFT, Direction.LEFT);
		case DOWN_LEFT:
			return pickRandomDirection(Direction.UP_RIGHT, Direction.RIGHT);
		case DOWN_RIGHT:
			return pickRandomDirection(Direction.UP_LEFT, Direction.LEFT);
		default:
			return pickRandomDirection(Direction.UP_LEFT, Direction.LEFT);
		}
	}
	
	/**
	 * Angle for a heading relative to the given origin, for example UP_RIGHT with origin 45 gives
	 * 135 - 45 = 90.
	 */
	private int angleOffset(Direction d, int origin) {
		int offset = 0;
		switch (d) {
		case UP_LEFT:
			offset = 45;
			break;
		case UP_RIGHT:
			offset = 135;
			break;
		case DOWN_LEFT:
			offset = -45;
			break;
		case DOWN_RIGHT:
			offset = -135;
			break;
		case LEFT:
			offset = 0;
			break;
		case RIGHT:
			offset = 180;
			break;
		case UP:
			offset = 90;
			break;
		case DOWN:
			offset = -90;
			break;
		}
		
		return offset - origin;
	}
	
	protected int frameTick;
	protected float ticksPerFrame;
	protected int frameIndex;
	private int stateIndex;
	protected float posX;
	protected float posY;
	private int sizeSetting = Settings.getActorSize();

	protected DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	protected int screenHeight = metrics.heightPixels;
	protected int baseOffset = 0;

	public int spriteHeight = 0;
	public int spriteWidth = 0;
	private float scale = 0;

	protected SpriteSheetInfo sheet;
	protected float velocityX = Settings.getActorSpeed();
	protected float velocityY = Settings.getActorSpeed();

	protected int screenWidth = metrics.widthPixels;
	private boolean bouncePending = false;
	private HorizontalDirection horizontalDirection;
	private VerticalDirection verticalDirection;
	/**
	 * Shared across all instances and wrapped at the state count, so with 3 states successive
	 * sprites get instance indices 0, 1, 2, 0 and so on.
	 */
	private static int spriteCounter = 0;
	private int instanceIndex;

	public Sprite(SpriteSheetInfo sheet) {
		this.sheet = sheet;
		randomizeVelocity();
		this.frameTick = BitmapHelper.nextRandom(this.sheet.frames);
		
		// Higher speed gives fewer ticks per frame, for example 64 / 4.0 = 16 ticks between
		// frames; it is computed once here and not updated when velocity changes.
		ticksPerFrame = getFrameTicks() / velocityX;

		instanceIndex = spriteCounter++;
		if (spriteCounter == this.sheet.states) {
			spriteCounter = 0;
		}

		int scaleRange = 50;
		// The size setting is a percentage plus a random part, for example 60 + 20 gives scale
		// 0.8.
		scale = (sizeSetting + BitmapHelper.nextRandom(scaleRange)) / 100.0f;
	}

	protected void randomizeVelocity() {
		final float VELOCITY_RANGE = 2.0f;
		// Adds or subtracts up to a twentieth-step fraction, for example a draw of 13 gives 1.3,
		// so a base speed of 5 becomes 6.3 or 3.7.
		float vx = BitmapHelper.nextRandom((int) (VELOCITY_RANGE * 10)) / 10.0f;
		if (BitmapHelper.nextRandom(2) == 0) {
			velocityX = velocityX + vx;
		} else {
			velocityX = velocityX - vx;
		}
		
		float vy = BitmapHelper.nextRandom((int) (VELOCITY_RANGE * 10)) / 10.0f;
		if (BitmapHelper.nextRandom(2) == 0) {
			velocityY = velocityY + vy;
		} else {
			velocityY = velocityY - vy;
		}
	}
	
	public void boostVelocity() {
		velocityX *= 5;
		velocityY *= 5;
	}
	
	public void resetVelocity() {
		// Returns to the configured speed with fresh jitter, which also undoes any boostVelocity
		// multiplier.
		velocityX = Settings.getActorSpeed();
		velocityY = Settings.getActorSpeed();
		randomizeVelocity();
	}

	public void setState(int index) {
		// An out-of-range index falls back to this sprite's own instance index, wrapped into the
		// valid state range, so header items in the actor list still show a valid row.
		if (index < 0 || index >= sheet.states) {
			if (instanceIndex < 0) {
				instanceIndex = 0;
			} else if (instanceIndex >= sheet.states) {
				if (sheet.states > 0) {
					instanceIndex = instanceIndex % sheet.states;
				} else {
					instanceIndex = 0;
				}
			}
			index = instanceIndex;
		}
		stateIndex = index;
	}

	public void placeRandomly(int width, int height) {
		// Position range uses the unscaled sheet cell size, not the drawn size.
		posX = BitmapHelper.nextRandom(width - sheet.width);
		posY = BitmapHelper.nextRandom(height - sheet.height);
		velocityX = BitmapHelper.nextRandom(2) == 1 ? velocityX : -velocityX;
		velocityY = BitmapHelper.nextRandom(2) == 1 ? velocityY : -velocityY;
		// The heading is derived from the velocity signs so update and draw agree with the actual
		// motion.
		horizontalDirection = velocityX > 0 ? HorizontalDirection.RIGHT : HorizontalDirection.LEFT;
		verticalDirection = velocityY > 0 ? VerticalDirection.DOWN : VerticalDirection.UP;
	}

	public Rect getBounds() {
		/*
		 * spriteHeight and spriteWidth already multiplied by scale on draw()
		 */
		return new Rect((int) posX, (int) posY, (int) posX + spriteWidth, (int) posY + spriteHeight);
	}

	public void nextState() {
		stateIndex++;
		if (stateIndex >= sheet.states)
			stateIndex = 0;
	}

	public void update(Rect area) {
		// A bounce recorded by the previous update is turned into a new heading here before moving
		// again.
		if (bouncePending) {
			if (Settings.modeSpeedUp) {
				resetVelocity();
			}
			
			Direction combined = combineDirection(horizontalDirection, verticalDirection);
			Direction away = turnAway(combined);
			
			horizontalDirection = horizontalOf(away);
			// The velocity signs are forced to match the new heading so the sprite actually moves
			// away from the wall.
			if (horizontalDirection == HorizontalDirection.LEFT) {
				velocityX = velocityX < 0 ? velocityX : -velocityX;
			} else if (horizontalDirection == HorizontalDirection.RIGHT) {
				velocityX = velocityX > 0 ? velocityX : -velocityX;
			}
			
			verticalDirection = verticalOf(away);
			if (verticalDirection == VerticalDirection.UP) {
				velocityY = velocityY < 0 ? velocityY : -velocityY;
			} else if (verticalDirection == VerticalDirection.DOWN) {
				velocityY = velocityY > 0 ? velocityY : -velocityY;
			}
			
			bouncePending = false;
		}
				
		if (horizontalDirection == HorizontalDirection.LEFT || horizontalDirection == HorizontalDirection.RIGHT) {
			bounceHorizontal(area);
		}
		
		if (verticalDirection == VerticalDirection.UP || verticalDirection == VerticalDirection.DOWN) {
			bounceVertical(area);
		}

		advanceFrame();
	}

	protected void bounceHorizontal(Rect area) {
		posX += velocityX;
		// The direction recorded is the wall just hit, not the new heading; turnAway turns it away
		// on the next update.
		if (posX + spriteWidth >= area.width()) {
			velocityX = velocityX < 0 ? velocityX : -velocityX;
			posX = area.width() - spriteWidth;
			horizontalDirection = HorizontalDirection.RIGHT;
			
			bouncePending = true;
		}
		if (posX <= area.left) {
			velocityX = velocityX > 0 ? velocityX : -velocityX;
			posX = area.left;
			horizontalDirection = HorizontalDirection.LEFT;
			
			bouncePending = true;
		}
	}

	protected void bounceVertical(Rect area) {
		posY += velocityY;
		if (posY + spriteHeight >= area.height()) {
			velocityY = velocityY < 0 ? velocityY : -velocityY;
			posY = area.height() - spriteHeight;
			verticalDirection = VerticalDirection.DOWN;
			
			bouncePending = true;
		}
		if (posY <= area.top) {
			velocityY = velocityY > 0 ? velocityY : -velocityY;
			posY = area.top;
			verticalDirection = VerticalDirection.UP;
			
			bouncePending = true;
		}
	}

	protected void advanceFrame() {
		frameTick++;

		// Frames wrap back to the first after the last, for example with 8 frames index 7 goes to
		// 0.
		if (frameTick >= ticksPerFrame) {
			frameIndex++;
			if (frameIndex >= sheet.frames) {
				frameIndex = 0;
			}
			frameTick = 0;
		}
	}

	public void draw(Canvas canvas, int renderWidth) {
		/*
		 * recompute the scaled sprite size only when the drawn width changes
		 */
		if ((int)(renderWidth * scale) != spriteWidth) {
			// For example, render width 200, scale 0.8 and a 64 by 48 cell give width 160,
			// unscaled height 150 and scaled height 120.
			final int originHeight = renderWidth * sheet.height / sheet.width;
			spriteWidth = (int)(renderWidth * scale);
			spriteHeight = (int)(originHeight * scale);
		}
		
		int angleOffset = angleOffset(combineDirection(horizontalDirection, verticalDirection), Settings.actorAngleOrigin);

		// Frame picks the column and state picks the row, for example frame 2 and state 1 on a 64
		// by 48 cell read 128,48 to 192,96.
		final Rect src = new Rect(frameIndex * sheet.width, stateIndex * sheet.height,
				(frameIndex + 1) * sheet.width, (stateIndex + 1) * sheet.height);
		final RectF dest = new RectF(posX, posY, posX + spriteWidth, posY + spriteHeight);
		
		Paint paint = new Paint();
		
		canvas.save();
		canvas.drawBitmap(selectBitmap(velocityX), src, dest, paint);
		canvas.restore();
	}

	private Bitmap selectBitmap(float velX) {
		// Moving right uses the flipped sheet, moving left or stopped uses the normal one.
		if (velX > 0) {
			return BitmapCache.getFlippedSpriteSheet();
		} else {
			return BitmapCache.getSpriteSheet();
		}
	}

	public Bitmap getRowBitmap() {
		// Cuts the first frame of the current state row from the normal sheet, or returns null for
		// a sheet with no size.
		if (sheet.width > 0 && sheet.height > 0) {
			return Bitmap.createBitmap(BitmapCache.getSpriteSheet(), 0, stateIndex * sheet.height,
					sheet.width, sheet.height);
		}
		return null;
	}

	protected int getFrameTicks() {
		return 64;
	}

}
