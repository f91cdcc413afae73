/*
 * Shows error dialogs chosen by error-code range and handles the button results. The Create
 * methods post a dialog only while dialogFlg is false, then set it, so only one stays pending.
 * Every Exec handler clears the flag first, so the next error can show a dialog. The handlers then
 * switch the game mode, set reconnect flags, or tear down the current menu screen for a
 * redownload.
 */
package com.renralia.dialog;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.view.ViewDlCharaProfile;
import com.renralia.view.ViewDlGetDownloadList;
import com.renralia.view.ViewDlMenuExtraStoryList;
import com.renralia.view.ViewDlMenuStoryChoice;
import com.renralia.view.ViewDlStoryChoiceIcon;
import com.renralia.view.ViewDlStoryIntroduction;

public class ApiErrorDialog {

	/**
	 * True from the moment a dialog is posted until a button handler runs.
	 */
	public static boolean dialogFlg = false;

	public static boolean execFlg = false;

	/**
	 * エラーダイアログ表示処理
	 * 
	 */
	public static void CreateDialog(int errorCode) {
		// Music stops for every code, even when no dialog follows because one is pending or the
		// code is outside all ranges.
		ApiMediaMgr.stopMenuModeBGM();
		ApiMediaMgr.stopSoundBgm();
		// The ranges are tested in order, so the first matching range wins. A code in none of them
		// shows nothing.
		if (errorCode >= define.EXCEPTION_APPKOIGAME && errorCode <= define.EXCEPTION_ERRORMAX) {      		// アプリエラー
			if (dialogFlg == false) {
				ApiCommonViewDialog.showDialogConfirm(define.APPLI_ERROR, define.COMMON_OK, errorCode);
				// The flag is set right after posting, before the handler shows the dialog, so a
				// repeat call in between is skipped.
				dialogFlg = true;
			}
		} else if (errorCode >= define.EXCEPTION_CONNECT && errorCode <= define.EXCEPTION_CONNECT_ERRORMAX) {    // 接続エラー
			if (dialogFlg == false) {
				ApiCommonViewDialog.showDialogNotitle(define.CONNECT_ERROR, define.COMMON_YES, errorCode);
				dialogFlg = true;
			}
		} else if (errorCode >= define.DLCHECK_ERROR && errorCode <= define.DLCHECK_ERROR_MAX) {    // 再ダウンロード確認
			if (dialogFlg == false) {
				ApiCommonViewDialog.showDialogDLCheckNotitle(define.REDOWNLOAD_MSG, define.COMMON_YES, errorCode);
				dialogFlg = true;
			}
		}
	}

	/**
	 * エラーダイアログ表示処理
	 * 
	 */
	public static void CreateErrorDialog(int type, int errorCode) {
		// The type and code do not change the message: the retry text with yes and no buttons is
		// always shown.
		if (dialogFlg == false) {
			ApiCommonViewDialog.showDialogErrorNotitle(define.CONNECT_RETRY, define.COMMON_YES, define.COMMON_NO, errorCode);
			dialogFlg = true;
		}
	}

	/**
	 * エラーダイアログActivity解放後の処理
	 * 
	 */
	public static void ExecButton(int errorCode) {
		dialogFlg = false;
		// Only application-error and connection-error codes move to the ERROR mode. Any other code
		// only clears the flag.
		if (errorCode >= define.EXCEPTION_APPKOIGAME && errorCode <= define.EXCEPTION_ERRORMAX) {      		// アプリエラー
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.ERROR);
		} else if (errorCode >= define.EXCEPTION_CONNECT && errorCode <= define.EXCEPTION_CONNECT_ERRORMAX) {    // 接続エラー
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.ERROR);
		}
	}

	/**
	 * エラーダイアログActivity解放後の処理
	 * 
	 */
	public static void ExecNGErrorButton() {
		dialogFlg = false;
		// Sets both flags, forces menu mode 0 and moves to ERROR. ExecDLCheckNGErrorButton sets
		// the same flags but leaves the mode unchanged.
		ApiGameData.connectErrorFlg = true;
		ApiGameData.reconnectFlg = true;
		MainView.setMenuMode(0);
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.ERROR);
	}

	/**
	 * エラーダイアログActivity解放後の処理
	 * 
	 */
	public static void ExecDLCheckNGErrorButton() {
		dialogFlg = false;
		ApiGameData.connectErrorFlg = true;
		ApiGameData.reconnectFlg = true;
	}

	/**
	 * エラーダイアログActivity解放後の処理
	 * 
	 */
	public static void ExecErrorButton(int errorCode) {
		dialogFlg = false;
		ApiGameData.reconnectFlg = true;
	}

	/**
	 * エラーダイアログActivity解放後の処理
	 * 
	 */
	public static void ExecDLCheckErrorButton(int errorCode) {
		dialogFlg = false;
		ApiTraceLog.LogD("MainView.getMenuMode()" + MainView.getMenuMode());
		// 表示中の画面を破棄して再ダウンロードの準備をする
		switch (MainView.getMenuMode()) {
		case 29:

			MainView.setMenuMode(11);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);

			ViewDlMenuStoryChoice.destroy();
			redownloadExec();

			break;

		case 33:

			MainView.setMenuMode(11);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);

			ViewDlCharaProfile.destroy();
			redownloadExec();

			break;

		case 39:

			MainView.setMenuMode(11);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);

			ViewDlMenuExtraStoryList.destroy();
			redownloadExec();

			break;

		case 42:

			MainView.setMenuMode(11);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);

			ViewDlStoryIntroduction.destroy();
			redownloadExec();

			break;

		case 43:

			MainView.setMenuMode(11);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);

			ViewDlStoryChoiceIcon.destroy();
			redownloadExec();

			break;

		default:
			break;
		}
	}

	/**
	 * Resets static flags held by other classes. It does not navigate, so callers set the menu and
	 * game mode themselves.
	 */
	public static void redownloadExec() {
		ViewDlGetDownloadList.redownloadFlg = false;
		ApiMenuData.initFlg = true;
		ApiMenuData.is_menu_flag = false;
		ApiMenuData.antiRollOpenFlag = true;
	}

}
