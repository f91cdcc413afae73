package com.renralia.effect;

import com.renralia.api.ApiGraphics;

/**
 * Background scroll in-effect.
 */
public class EffectScrollBg {

	public static void scrollBackground(ApiGraphics g) {
		// Not run yet.
	}
}
