package com.renralia.effect;

/**
 * Shakes the characters while a vibration time remains.
 */
public class EffectVibrateChara {

	// Base x of the right and left character
	private static final int CHARA_R_XPOS = 465;
	private static final int CHARA_L_XPOS = -15;

	/**
	 * Counts the remaining vibration time down by one frame.
	 *
	 * @param remaining frames left
	 * @return frames left after this one
	 */
	public int characterVibrator(int remaining) {
		return (remaining > 0) ? remaining - 1 : 0;
	}

	/**
	 * @return x of the right character
	 */
	public int getRightX() {
		return CHARA_R_XPOS;
	}

	/**
	 * @return x of the left character
	 */
	public int getLeftX() {
		return CHARA_L_XPOS;
	}
}
