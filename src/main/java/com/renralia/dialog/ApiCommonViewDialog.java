package com.renralia.dialog;

import android.app.Activity;

import com.renralia.api.ApiPackageMgr;

/**
 * Every helper posts to the game's handler and returns at once, so the dialog appears later on
 * that handler's thread, not the caller's.
 */
public class ApiCommonViewDialog extends Activity {

	/**
	 * ダイアログを表示、リスナーの設定は外部で行う
	 * 
	 * @param message
	 *            Dialog文言
	 * @param buttonText
	 *            ボタン文言
	 * @param count
	 *            ダイアログID
	 */
	public static void showDialogNotitle(final String message, final String buttonText, final int count) {
		// ViewDialog takes the id before the button text, the reverse of this method's parameter
		// order.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ViewDialog.showDialogNotitle(message, count, buttonText);
			}
		});
	}

	/**
	 * ダイアログを表示、リスナーの設定は外部で行う
	 * 
	 * @param message
	 *            Dialog文言
	 * @param buttonYesText
	 *            YESボタン文言
	 * @param buttonNoText
	 *            NOボタン文言
	 * @param count
	 *            エラーコード
	 */
	public static void showDialogErrorNotitle(final String message, final String buttonYesText, final String buttonNoText, final int count) {
		// The error code is passed on as the dialog id, which the Exec methods later receive back.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ViewDialog.showDialogErrorNotitle(message, count, buttonYesText, buttonNoText);
			}
		});
	}

	/**
	 * ダイアログを表示、リスナーの設定は外部で行う
	 * 
	 * @param message
	 *            Dialog文言
	 * @param buttonText
	 *            ボタン文言
	 * @param count
	 *            エラーコード
	 */
	public static void showDialogDLCheckNotitle(final String message, final String buttonText, final int count) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ViewDialog.showDialogDLCheckNotitle(message, count, buttonText);
			}
		});
	}

	/**
	 * アプリ終了時のダイアログを表示、リスナーの設定は行わない
	 * 
	 * @param message
	 *            Dialog文言
	 * @param buttonText
	 *            ボタン文言
	 * @param count
	 *            ダイアログID
	 */
	public static void showDialogConfirm(final String message, final String buttonText, final int count) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ViewDialog.showDialogConfirm(message, count, buttonText);
			}
		});
	}

}
