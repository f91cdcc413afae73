package com.renralia.effect;

import android.graphics.Bitmap;

/**
 * Images that blink on the play screen.
 */
public class EffectBlinkImages {

	/**
	 * Icon shown while skipping.
	 */
	public static Bitmap img_skip;

	public static void setSkipIcon() {
		// Not loaded yet.
	}
}
