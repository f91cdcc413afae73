package com.renralia.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiPackageMgr;

/**
 * The dialogs of ApiCommonViewDialog, on the UI thread. Their buttons hand on to ApiErrorDialog.
 * None can be cancelled: the threads that wait for an answer poll its flags.
 */
public class ViewDialog {

	/** 接続エラー: OK ends as ExecButton says */
	static void showDialogNotitle(String message, final int id, String button) {
		builder(message)
			.setPositiveButton(button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ApiErrorDialog.ExecButton(id);
				}
			})
			.show();
	}

	/** 再接続の確認: YES retries, NO gives up */
	static void showDialogErrorNotitle(String message, final int id, String yes, String no) {
		builder(message)
			.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ApiErrorDialog.ExecErrorButton(id);
				}
			})
			.setNegativeButton(no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ApiErrorDialog.ExecNGErrorButton();
				}
			})
			.show();
	}

	/** 再ダウンロードの確認 */
	static void showDialogDLCheckNotitle(String message, final int id, String button) {
		builder(message)
			.setPositiveButton(button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ApiErrorDialog.ExecDLCheckErrorButton(id);
				}
			})
			.show();
	}

	/** アプリエラー */
	static void showDialogConfirm(String message, final int id, String button) {
		builder(message)
			.setPositiveButton(button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ApiErrorDialog.ExecButton(id);
				}
			})
			.show();
	}

	private static AlertDialog.Builder builder(String message) {
		return new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame())
			.setMessage(message)
			.setCancelable(false);
	}
}
