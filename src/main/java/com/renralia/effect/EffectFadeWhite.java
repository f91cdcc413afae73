package com.renralia.effect;

/**
 * Fade in from and out to white.
 */
public class EffectFadeWhite {

	public static void EffectFadeWhiteIn() {
		// Not run yet.
	}

	public static void EffectFadeWhiteOut() {
		// Not run yet.
	}
}
