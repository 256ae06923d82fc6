/*
 * Sprite that keeps changing direction at random. On an update call where nextRandom(50) returns
 * 0, each velocity component is nudged, clamped to a magnitude between 1 and 2, and given a random
 * sign before the base update runs.
 */
package com.sollenia.motion;

import android.graphics.Rect;
import com.sollenia.bitmap.BitmapHelper;
import com.sollenia.sprite.Sprite;

public class WanderingSprite extends Sprite {

	public WanderingSprite(SpriteSheetInfo spriteSheetInfo) {
		super(spriteSheetInfo);
		// Frame duration shrinks as horizontal speed grows: with velocityX 2 it is 56 divided by
		// 10.
		ticksPerFrame = getFrameTicks()/(velocityX+8);
	}
	
	@Override
	protected void randomizeVelocity() {
		// General velocity
		velocityX = 2;
		velocityY = 2;
		// Increase or decrease?
		float velocityDelta = BitmapHelper.nextRandom(40) / 10.0f;
		if (BitmapHelper.nextRandom(2) == 0) {
			velocityX += velocityDelta;
		} else {
			velocityX -= velocityDelta;
		}
		velocityDelta = BitmapHelper.nextRandom(20) / 10.0f;
		if (BitmapHelper.nextRandom(2) == 0) {
			velocityY += velocityDelta;
		} else {
			velocityY -= velocityDelta;
		}
	}
	
	@Override
	public void update(Rect screenBounds) {
		int shouldChange = BitmapHelper.nextRandom(50);
		
		if(shouldChange == 0){
			float velocityDelta = BitmapHelper.nextRandom(40) / 10.0f;
			if (BitmapHelper.nextRandom(2) == 0) {
				velocityX += velocityDelta;
			} else {
				velocityX -= velocityDelta;
			}
			
			// Clamps to a magnitude of 1 to 2. For example, 2.3 becomes 2, 0.4 becomes 1, -0.5
			// becomes -1, and 1.5 stays.
			if(velocityX <= -2)
				velocityX = -2;
			else if(velocityX >= 2)
				velocityX = 2;
			else if(velocityX >= -1 && velocityX <= 0)
				velocityX = -1;
			else if(velocityX >= 0 && velocityX <= 1)
				velocityX = 1;
			
			velocityDelta = BitmapHelper.nextRandom(20) / 10.0f;
			if (BitmapHelper.nextRandom(2) == 0) {
				velocityY += velocityDelta;
			} else {
				velocityY -= velocityDelta;
			}
			
			if(velocityY <= -2)
				velocityY = -2;
			else if(velocityY >= 2)
				velocityY = 2;
			else if(velocityY >= -1 && velocityY <= 0)
				velocityY = -1;
			else if(velocityY >= 0 && velocityY <= 1)
				velocityY = 1;
			
			// Sign flips are random and independent of the nudge direction, so the sprite can
			// reverse outright.
			velocityX = (BitmapHelper.nextRandom(2) == 1) ? velocityX : -velocityX;
			velocityY = (BitmapHelper.nextRandom(2) == 1) ? velocityY : -velocityY;
		}

		super.update(screenBounds);
	}
	
	@Override
	protected int getFrameTicks() {
		return 56;
	}

}
