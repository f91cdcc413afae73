package com.renralia.effect;

import android.content.Context;
import android.os.Vibrator;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;

/**
 * Vibrates the phone once per scenario text.
 */
public class EffectVibratePhone {

	private static final long VIBRATE_MSEC = 100;

	/**
	 * Vibrates when the setting has it on.
	 *
	 * @param done whether the vibration has already fired for this text
	 * @return true once it has fired or has nothing to do
	 */
	public static boolean vibratePhone(boolean done) {
		if (!done && ApiGameData.op_vibration == ApiGameData.SETTING_VIVE_ON) {
			Vibrator vibrator = (Vibrator) ApiActivityMgr.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_MSEC);
			}
		}
		return true;
	}
}
