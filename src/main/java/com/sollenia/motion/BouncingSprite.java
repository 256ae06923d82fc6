package com.sollenia.motion;

import android.graphics.Rect;
import com.sollenia.bitmap.BitmapHelper;
import com.sollenia.sprite.Sprite;

public class BouncingSprite extends Sprite {
	
	public BouncingSprite(SpriteSheetInfo spriteSheetInfo) {
		super(spriteSheetInfo);
	}
	
	@Override
	public void placeRandomly(int width, int height) {
		// Sets the direction fields that update and draw switch on.
		super.placeRandomly(width, height);
		// Place on left or right of screen?
		if (BitmapHelper.nextRandom(2) == 0) {
			// Left
			posX = 0 - sheet.width * 2;
			// Entering from the left, so force rightward travel whatever sign the last pass left.
			velocityX = Math.abs(velocityX);
		} else {
			// Right
			posX = width + sheet.width;
			velocityX = -Math.abs(velocityX);
		}
		posY = BitmapHelper.nextRandom(height - sheet.height);
		velocityY = (BitmapHelper.nextRandom(2) == 1) ? velocityY : -velocityY;
	}

	@Override
	protected void bounceHorizontal(Rect screenBounds) {
		posX += velocityX;
		// Once fully off the side it is heading to, respawn on a random side instead of bouncing
		// back. Off-screen on the side it comes from, it is still entering.
		if ((velocityX > 0 && posX - spriteWidth >= screenBounds.width())
				|| (velocityX < 0 && posX + spriteWidth <= 0)) {
			placeRandomly(screenBounds.width(), screenBounds.height());
		}
	}

	/**
	 * Left empty so the base vertical bounce never runs for this sprite.
	 */
	@Override
	protected void bounceVertical(Rect screenBounds) {
	}
	
	@Override
	protected int getFrameTicks() {
		return 12 * 2;
	}

}
