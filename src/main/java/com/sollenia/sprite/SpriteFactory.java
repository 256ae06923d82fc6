/*
 * Builds one sprite, picking its subclass by the movement integer resource and sizing its sheet
 * from the width, height, frames and states integer resources. The movement value is used as an
 * ordinal into MovementType, and DIAGONAL_BOX and any unmatched type fall to PlainSprite.
 */
package com.sollenia.sprite;

import com.sollenia.application.AppContextHolder;
import com.sollenia.birdslivewallpaper.R;
import com.sollenia.motion.BouncingSprite;
import com.sollenia.motion.PeriodicSprite;
import com.sollenia.motion.PlainSprite;
import com.sollenia.motion.SwayingSprite;
import com.sollenia.motion.WanderingSprite;

/**
 * Factory for producing Sprite with the movement type selected by the movement resource
 */
public class SpriteFactory {
	
	public static Sprite createSprite() {
		// The resource is an ordinal, for example 2 selects RANDOM_WALK_BOX and so
		// WanderingSprite; a value outside the enum throws ArrayIndexOutOfBoundsException.
		MovementType type = MovementType.values()[AppContextHolder.getContext().getResources().getInteger(R.integer.movement)];
		Sprite.SpriteSheetInfo sheetInfo = new Sprite.SpriteSheetInfo(
				AppContextHolder.getContext().getResources().getInteger(R.integer.width),
				AppContextHolder.getContext().getResources().getInteger(R.integer.height),
				AppContextHolder.getContext().getResources().getInteger(R.integer.frames),
				AppContextHolder.getContext().getResources().getInteger(R.integer.states)
				);
		Sprite sprite;
		
		switch (type) {
		case CRAWLING_LEFTRIGHT:
			sprite = new BouncingSprite(sheetInfo);
			break;

		case DIAGONAL_FALL:
			sprite = new SwayingSprite(sheetInfo);
			break;
			
		case RANDOM_WALK_BOX:
			sprite = new WanderingSprite(sheetInfo);
			break;
			
		case STILL:
			sprite = new PeriodicSprite(sheetInfo);
			break;
			
		default:
			sprite = new PlainSprite(sheetInfo);
			break;
		}
		
		return sprite;
	}

}
