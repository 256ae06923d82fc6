/*
 * Helpers that turn a picked or captured picture into a background. They give the album directory
 * for camera output and decode an image in two passes to scale large pictures down. They also save
 * a JPEG whose path becomes the stored state, and recycle a bitmap unless it is null or already
 * recycled.
 */
package com.sollenia.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.sollenia.application.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading, saving and freeing the pictures that become the background.
 */
public class ImageUtils {

	/** Where camera shots go; the FileProvider's paths cover it. */
	public static File getAlbumDir() {
		return AppContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * Reads a content: or file: image, subsampled by a power of two while it stays at least as
	 * large as the screen. Returns null when it can't be read.
	 */
	public static Bitmap loadScaledBitmap(Uri uri, Context context) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size; no pixels are decoded, so it uses little
			// memory.
			options.inJustDecodeBounds = true;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
			int sample = 1;
			// Doubles the sample while the next halving still keeps the shorter side at least the
			// screen's longer side. For example, an 8000×6000 image on a 1920-pixel screen gives
			// 6000/2 = 3000 ≥ 1920, so the sample becomes 2. Then 6000/4 = 1500 < 1920, so it
			// stops at 2.
			while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= screen) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			// The stream is opened again because the first pass has already read the first one.
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the bitmap as a JPEG under that name in the app's files and returns its path, the
	 * background state that Settings stores.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even when the write failed.
		return file.getAbsolutePath();
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
