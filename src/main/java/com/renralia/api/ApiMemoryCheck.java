package com.renralia.api;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renralia.define.define;

/**
 * 空きメモリの確認
 */
public class ApiMemoryCheck {

	private static final long MEGA = 1024L * 1024L;

	/**
	 * Game mode 19, every frame: with enough free memory the logo (game mode 1) follows; with too
	 * little the game waits in mode 8 behind one dialog, whose OK ends it.
	 */
	public static void remainingMemoryCheck() {
		ActivityManager am = (ActivityManager) ApiActivityMgr.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		ApiTraceLog.LogD("availMem = " + info.availMem);
		if (info.availMem >= define.EXCEPTION_MEMORY_POPUP_BYTE * MEGA) {
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGO);
			return;
		}
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.DIALOG_WAIT);
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame())
					.setMessage(define.CONNECT_MEMORY_CHECK)
					.setPositiveButton(define.COMMON_OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.ERROR);
						}
					})
					.setCancelable(false)
					.show();
			}
		});
	}
}
