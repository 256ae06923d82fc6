/*
 * Sprite that drifts downward while swinging left and right within a band around a random
 * horizontal origin. Once it falls past the bottom, it wraps to the top with a new origin.
 */
package com.sollenia.motion;

import android.graphics.Rect;
import com.sollenia.bitmap.BitmapHelper;
import com.sollenia.sprite.Sprite;

public class SwayingSprite extends Sprite {

	public SwayingSprite(SpriteSheetInfo spriteSheetInfo) {
		super(spriteSheetInfo);
		// Slows the inherited velocities: horizontal to a quarter and vertical to half.
		velocityX /= 4.0f;
		velocityY /= 2.0f;
	}
	
	private int	range;
	private int originX;
	
	@Override
	public void placeRandomly(int width, int height) {
		super.placeRandomly(width, height);
		
		if(velocityY < 0) velocityY = -velocityY;
		
		range = 200 + BitmapHelper.nextRandom(400);
		originX = BitmapHelper.nextRandom(width);
		
		posX = originX;
	}

	@Override
	protected void bounceHorizontal(Rect screenBounds) {
		posX += velocityX;
		
		// Example: originX 300, range 250 and width 40 keep posX between 50 and 510, and velocity
		// reverses at each limit.
		if (posX + spriteWidth >= originX + range) {
			velocityX = velocityX < 0 ? velocityX : -velocityX;
			posX = originX + range - spriteWidth;
		}
		if (posX <= originX - range) {
			velocityX = velocityX > 0 ? velocityX : -velocityX;
			posX = originX - range;
		}
	}

	@Override
	protected void bounceVertical(Rect screenBounds) {
		posY += velocityY;
		if (posY >= screenBounds.height()) {
			posY = 0 - spriteHeight;
			originX = BitmapHelper.nextRandom(screenBounds.width());
			posX = originX;
		}
	}
	
}
