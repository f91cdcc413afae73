package com.renralia.effect;

import com.renralia.api.ApiGraphics;

/**
 * Flash in-effect.
 */
public class EffectFlash {

	public static void drawFlash(ApiGraphics g) {
		// Not run yet.
	}
}
