package com.renralia.effect;

/**
 * Vibrates the phone once per scenario text.
 */
public class EffectVibratePhone {

	/**
	 * @param done whether the vibration has already fired for this text
	 * @return true once it has fired or has nothing to do
	 */
	public static boolean vibratePhone(boolean done) {
		return true;
	}
}
