package com.renralia.effect;

import com.renralia.api.ApiGraphics;

/**
 * Blind in- and out-effects.
 */
public class EffectBrind {

	public static void EffectBrindIn(ApiGraphics g) {
		// Not run yet.
	}

	public static void EffectBrindOut(ApiGraphics g) {
		// Not run yet.
	}
}
