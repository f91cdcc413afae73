package com.renralia.effect;

/**
 * Fade in from and out to black.
 */
public class EffectFadeBlack {

	public static void EffectFadeBlackIn() {
		// Not run yet.
	}

	public static void EffectFadeBlackOut() {
		// Not run yet.
	}
}
