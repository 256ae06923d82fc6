package com.sollenia.sprite;

/**
 * Movement types of the sprites built by {@link SpriteFactory}.
 */
public enum MovementType {
	
	/**
	 * Order matters: the movement resource selects a constant by its position.
	 */
	DIAGONAL_BOX,
	DIAGONAL_FALL,
	RANDOM_WALK_BOX,
	CRAWLING_LEFTRIGHT,
	STILL;
}
