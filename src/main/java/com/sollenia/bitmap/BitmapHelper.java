/*
 * Static helpers that load bitmaps from the app's assets or from a file path, resize a bitmap so
 * it covers a target area with the overflow centred, and draw bounded random numbers. Both loaders
 * print the stack trace of any exception and return null, so callers must be ready for a null
 * bitmap.
 */
package com.sollenia.bitmap;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.sollenia.application.AppContextHolder;

import java.io.InputStream;
import java.util.Random;

public class BitmapHelper {
    /**
     * One shared generator serves every nextRandom call.
     */
    private static Random random = new Random();

    public static Bitmap loadAssetBitmap(String fileName) {
        try {
            final AssetManager am = AppContextHolder.getContext().getAssets();
            // try-with-resources closes the asset stream even when decoding throws; a missing
            // asset or a decode exception ends in the null return below.
            try (InputStream stream = am.open(fileName)) {
                return BitmapFactory.decodeStream(stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap loadFileBitmap(final String fileName) {
        try {
            return BitmapFactory.decodeFile(fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new bitmap of exactly the target size, in the input's config; once the target is
     * positive the input must be non-null.
     */
    public static Bitmap scaleToFill(final Bitmap input, final int targetWidth, final int targetHeight) {
        // A zero or negative target returns the input itself, unscaled, instead of creating an
        // empty bitmap.
        if (targetHeight <= 0 || targetWidth <= 0) {
            return input;
        }

        /* 'Scale to Fill': scale to cover the target and centre the overflow */
        final float widthOfSrc = input.getWidth();
        final float heightOfSrc = input.getHeight();
        final float widthScale = targetWidth / widthOfSrc;
        final float heightScale = targetHeight / heightOfSrc;
        // The larger factor makes the image cover both sides: a 100x200 source into 300x300 gives
        // factors 3 and 1.5, picks 3, scales to 300x600, and topMargin (300-600)/2 = -150 crops
        // equally above and below.
        final float scaleTo = Math.max(widthScale, heightScale);
        final float scaledWidth = scaleTo * widthOfSrc;
        final float scaledHeight = scaleTo * heightOfSrc;
        final float leftMargin = (targetWidth - scaledWidth) / 2;
        final float topMargin = (targetHeight - scaledHeight) / 2;
        final RectF targetRect = new RectF(leftMargin, topMargin, leftMargin + scaledWidth, topMargin + scaledHeight);
        final Bitmap dest = Bitmap.createBitmap(targetWidth, targetHeight, input.getConfig());
        final Canvas canvas = new Canvas(dest);
        // A null source rect draws the whole input into targetRect; anything outside dest is
        // clipped.
        canvas.drawBitmap(input, null, targetRect, null);
        return dest;
    }

    public static int nextRandom(final int range) {
        // A positive range yields 0 to range-1; a zero or negative range yields 1 rather than
        // letting Random.nextInt throw.
        return range <= 0 ? 1 : random.nextInt(range);
    }
}
