package com.renralia.effect;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.g.sryoko.en.R;

/**
 * Images that blink on the play screen.
 */
public class EffectBlinkImages {

	/**
	 * Icon shown while skipping.
	 */
	public static Bitmap img_skip;

	/**
	 * Loads the skip icon, once.
	 */
	public static void setSkipIcon() {
		if (img_skip == null) {
			img_skip = ApiBitmapByte.getBitmap(R.drawable.skip);
		}
	}
}
