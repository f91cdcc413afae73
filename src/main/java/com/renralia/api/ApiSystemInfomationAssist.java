package com.renralia.api;

import android.provider.Settings;

/**
 * 端末情報の送信
 */
public class ApiSystemInfomationAssist {

	/**
	 * Sends the device's identifier key for the user (ApiDlGetStatus.getUdid). It runs on a
	 * thread of its own and touches no view.
	 */
	public static void sender() {
		ApiGameData.udid = Settings.Secure.getString(ApiActivityMgr.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		ApiDlGetStatus.getUdid();
	}
}
