/*
 * Shows and removes one shared, non-cancelable spinner dialog held in AppKoiGame.progressDialog
 * while communication is in progress. setIndicator builds a dialog only when the field is null,
 * and removeIndicator dismisses it and clears the field so the next setIndicator builds a new one.
 */
package com.renralia.view;

import android.app.ProgressDialog;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;

/**
 * 通信中に表示するビューの作成と削除
 */
public class ViewDlIndicator {
	/**
	 * ビューの作成
	 */
	public static void setIndicator() {
		if (AppKoiGame.progressDialog == null) {
			AppKoiGame.progressDialog = new ProgressDialog(ApiActivityMgr.getActivity());

			AppKoiGame.progressDialog.setMessage(define.PROGRESS_SCREEN_MSG);

			// プログレスバー設定
			AppKoiGame.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			// 画面以外を押してもキャンセルされないようにする
			AppKoiGame.progressDialog.setCancelable(false);

			ApiTraceLog.LogD("progressDialog.isShowing():" + AppKoiGame.progressDialog.isShowing());
			
			// If the activity is finishing, the dialog is kept but not shown, and later
			// setIndicator calls do nothing until removeIndicator clears it.
			if ( ApiActivityMgr.getActivity().isFinishing() == false && !AppKoiGame.progressDialog.isShowing() ) {
				// ダイアログ表示
				AppKoiGame.progressDialog.show();				
			}
		}
	}

	/**
	 * ビューの削除
	 */
	public static void removeIndicator() {
		if (AppKoiGame.progressDialog != null) {
			ApiTraceLog.LogD("AppKoiGame.progressDialog" + AppKoiGame.progressDialog);
			AppKoiGame.progressDialog.dismiss();
			AppKoiGame.progressDialog = null;
		}
	}
}
