package com.sollenia.customui;

public class LayoutStyles {

	/*
	 * Available Styles -> TINT_IMAGE : Tints the icon image itself with a color filter.
	 * TINT_BG : Puts a tinted oval background behind the icon image.
	 */
	public static enum TintMode { TINT_BG, TINT_IMAGE};
	/**
	 * Fixed constant, so every item row uses the tinted oval background.
	 */
	public static final TintMode defaultTint = TintMode.TINT_BG;
}
