/*
 * Builds the costly bitmaps on first request and then keeps them in static fields for the life of
 * the process: the sprite sheet, a copy with each column mirrored, and a strip holding each
 * state's first frame. Cell size and state count come from integer resources through
 * AppContextHolder, so the application context must already be set.
 */
package com.sollenia.application;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.sollenia.birdslivewallpaper.R;
import com.sollenia.bitmap.BitmapHelper;

import java.io.File;

/**
 * The sprite sheet from assets, kept once loaded, with its mirrored copy and the list header's
 * picture built from it. Backgrounds are loaded anew on each call, since a saved picture keeps its
 * path when it is replaced.
 */
public class BitmapCache {

	private static final String SPRITE_SHEET = "sprite_sheet.png";

	private static Bitmap spriteSheet;
	private static Bitmap flippedSpriteSheet;
	private static Bitmap multiSpriteBitmap;

	public static Bitmap getSpriteSheet() {
		if (spriteSheet == null) {
			spriteSheet = BitmapHelper.loadAssetBitmap(SPRITE_SHEET);
		}
		return spriteSheet;
	}

	/**
	 * Every cell mirrored in its place, so columns still hold the same frames, for actors that move
	 * right.
	 */
	public static Bitmap getFlippedSpriteSheet() {
		if (flippedSpriteSheet == null) {
			Bitmap sheet = getSpriteSheet();
			int width = getResources().getInteger(R.integer.width);
			flippedSpriteSheet = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(flippedSpriteSheet);
			// Steps one cell width at a time. For example, a sheet 512 wide with width 64 gives
			// eight columns, each mirrored about its own centre x + 32 so that it stays in its
			// column.
			for (int x = 0; x < sheet.getWidth(); x += width) {
				Rect cells = new Rect(x, 0, x + width, sheet.getHeight());
				canvas.save();
				canvas.scale(-1, 1, x + width / 2f, 0);
				canvas.drawBitmap(sheet, cells, cells, null);
				canvas.restore();
			}
		}
		return flippedSpriteSheet;
	}

	/**
	 * The first frame of every state side by side: the actor list's header, where each actor
	 * shows its own state.
	 */
	public static Bitmap getMultiSpriteBitmap() {
		if (multiSpriteBitmap == null) {
			int width = getResources().getInteger(R.integer.width);
			int height = getResources().getInteger(R.integer.height);
			int states = getResources().getInteger(R.integer.states);
			multiSpriteBitmap = Bitmap.createBitmap(width * states, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(multiSpriteBitmap);
			for (int state = 0; state < states; state++) {
				// The source is column 0 of row state, and the destination is slot state of the
				// strip. With width 64 and four states the strip is 256 wide.
				canvas.drawBitmap(getSpriteSheet(), new Rect(0, state * height, width, (state + 1) * height),
						new Rect(state * width, 0, (state + 1) * width, height), null);
			}
		}
		return multiSpriteBitmap;
	}

	/**
	 * The state is an asset name from R.array.backgrounds or the path of a saved picture.
	 */
	public static Bitmap loadBackground(String state) {
		// Asset names are relative, so an absolute path marks a picture saved to the app's files.
		if (new File(state).isAbsolute()) {
			return BitmapHelper.loadFileBitmap(state);
		}
		return BitmapHelper.loadAssetBitmap(state);
	}

	private static Resources getResources() {
		return AppContextHolder.getContext().getResources();
	}
}
