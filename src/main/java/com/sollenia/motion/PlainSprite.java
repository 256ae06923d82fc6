/*
 * Sprite with only a constructor; it behaves exactly as the Sprite base class.
 */
package com.sollenia.motion;

import com.sollenia.sprite.Sprite;

public class PlainSprite extends Sprite {

	public PlainSprite(SpriteSheetInfo spriteSheetInfo) {
		super(spriteSheetInfo);
	}

}
