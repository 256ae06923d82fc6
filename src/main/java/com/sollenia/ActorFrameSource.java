/*
 * Gives the bitmap for whichever frame the item was last set to.
 */
package com.sollenia;

import android.graphics.Bitmap;

/**
 * An item of the actor list: the bitmap it shows for the frame (state) it was set to.
 */
public interface ActorFrameSource {

	Bitmap getBitmap();

	void setFrame(int frame);
}
