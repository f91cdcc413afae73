/*
 * Builds and shows, on the UI thread, the Yes/No dialog that asks before leaving for a link. Yes
 * goes to ViewDlInternalWebViewLinkDialogClickListener, which closes the internal web view outside
 * airplane mode. No changes neither the view nor the game mode.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

/**
 * webURL起動アラートダイアログの表示
 */
class ViewDlInternalWebViewLinkDialogRunnable implements Runnable {
	// この中はUIスレッド（Viewスレッド）で処理される。
	public void run() {
		// setCancelable(false) below means only Yes or No closes the dialog, and both clear
		// antiRollOpenFlag.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ApiPackageMgr.getAppKoiGame());

		// 表示メッセージを設定
		alertDialogBuilder.setMessage(define.URL_TEXT_DIALOG);

		// 'はい'ボタンを設定
		alertDialogBuilder.setPositiveButton(define.COMMON_YES,
				new ViewDlInternalWebViewLinkDialogClickListener(this));

		// 'いいえ'ボタンを設定
		alertDialogBuilder.setNegativeButton(define.COMMON_NO,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Clearing antiRollOpenFlag is the only effect of No.
						ApiMenuData.antiRollOpenFlag = false;
					}
				});

		// ダイアログの設定
		alertDialogBuilder.setCancelable(false);
		final AlertDialog alertDialog = alertDialogBuilder.create();

		// ダイアログの表示
		alertDialog.show();
	}
}
