/*
 * Shows a yes/no alert with the given message, built from the app context when the handler runs
 * it. Yes, outside airplane mode, switches to game mode 10 and destroys the title and web views.
 * Both buttons clear antiRollOpenFlag.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;

class ViewDlInternalWebViewMessageDialogRunnable implements Runnable {
	private final String message;

	ViewDlInternalWebViewMessageDialogRunnable(String s) {
		message = s;
	}

	public void run() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());

		// 表示メッセージを設定
		alertDialogBuilder.setMessage(message);

		// 'はい'ボタンを設定
		alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!AppKoiGame.airPlaneModeFlag()) {
					ApiPackageMgr.getMainView().setNextGameMode(10);
					ViewDlTitle.destroy();
					ViewDlInternalWebView.destroy();
				}
				ApiMenuData.antiRollOpenFlag = false;
			}
		});

		// 'いいえ'ボタンを設定
		alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			ApiMenuData.antiRollOpenFlag = false;
			}
		});

		// ダイアログの設定
		alertDialogBuilder.setCancelable(false);

		// The dialog cannot be cancelled, so it ends only through one of the two buttons, and each
		// of them resets antiRollOpenFlag.
		final AlertDialog alertDialog = alertDialogBuilder.create();

		// ダイアログの表示
		alertDialog.show();
		}
}
