/*
 * On receiving a broadcast, clears the menu BGM flag, stops both menu and game background music,
 * and marks the push-open result as not running.
 */
package com.renralia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApiBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ApiTraceLog.LogD("onRecevie HomeKey");
		ApiGameData.menuBGMFlag = false;
		ApiMediaMgr.stopMenuModeBGM();
		ApiMediaMgr.stopSoundBgm();
		ApiPushOpenResult.setRunningFlag(context, false);
	}
}
