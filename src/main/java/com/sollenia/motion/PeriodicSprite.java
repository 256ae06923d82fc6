/*
 * Sprite with empty bounce hooks that steps frameIndex whenever the base frame tick wraps to 0. On
 * reaching eight it moves to a random spot and restarts at frame 0.
 */
package com.sollenia.motion;

import android.graphics.Rect;
import com.sollenia.sprite.Sprite;

public class PeriodicSprite extends Sprite {

	public PeriodicSprite(SpriteSheetInfo spriteSheetInfo) {
		super(spriteSheetInfo);
	}

	@Override
	protected void advanceFrame() {
		super.advanceFrame();
		if (frameTick == 0) {
			++frameIndex;
		}
		if (frameIndex == 8) {
			placeRandomly(screenWidth, screenHeight);
			frameIndex = 0;
		}
	}
	
	@Override
	protected void bounceHorizontal(Rect screenBounds) {
	}
	
	@Override
	protected void bounceVertical(Rect screenBounds) {
	}
}
