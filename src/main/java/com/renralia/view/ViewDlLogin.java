package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetUserEx;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTransfer;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;

/**
 * The login steps of game mode 13, one a frame on the game thread, chosen by the menu mode. A step
 * moves on at once, or shows its dialog once and waits in game mode 8 for the answer.
 */
public class ViewDlLogin {

	/** 初回起動済み */
	public static boolean isfirstFlg;
	/** ブラウザ起動の許可 */
	public static boolean isBrowserStartFlg;
	/** データダウンロードの許可 */
	public static boolean isDataDLFlg;
	/** ダウンロード中 */
	public static boolean isProcess;

	/** 0: 初回起動の判定 */
	public static void getFirstStart() {
		ApiPreferences.loadLoginFlag();
		next(isfirstFlg ? 3 : 1);
	}

	/** 1: プッシュ通知の確認 */
	public static void confirmPushInfoDialog() {
		confirm(define.CONF_PUSH, new Answer() {
			public void answered(boolean yes) {
				ApiPreferences.saveCharaMailFlag(yes);
				next(2);
			}
		});
	}

	/** 2: ブラウザ起動の確認 */
	public static void confirmBrowserOKDialog() {
		confirm(define.CONF_BROWSER, new Answer() {
			public void answered(boolean yes) {
				isBrowserStartFlg = yes;
				ApiPreferences.saveLoginFlag();
				next(3);
			}
		});
	}

	/** 3: ユーザIDの登録 */
	public static void isIDPASSRegisted() {
		ApiTransfer.userIdCompare();
		if (ApiGameData.account == null || ApiGameData.account.length() == 0) {
			ApiDlGetUserEx.registrationUserEx();
		}
		next(ApiGameData.account != null && ApiGameData.account.length() > 0 ? 12 : 6);
	}

	/** 4: ダウンロード済みの判定 */
	public static void isDownloaded() {
		ViewDlIndicator.removeIndicator();
		if (ApiPreferences.loadFirstDownloadFlag() == 1) {
			AppKoiGame.resetInitdata();
			MainView.setMenuMode(0);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
		} else {
			next(11);
		}
	}

	/** 5: データダウンロードの確認 */
	public static void dataDLDialog() {
		confirm(define.CONF_DL, new Answer() {
			public void answered(boolean yes) {
				if (yes) {
					isDataDLFlg = true;
					ApiPreferences.saveLoginFlag();
					next(11);
				} else {
					// タイトル画面に戻る
					AppKoiGame.resetInitdata();
					ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.TITLE_SCREEN);
				}
			}
		});
	}

	/** 6: Webでのアカウント登録 */
	public static void IDPASSRegistWeb() {
		web(ApiDlConnectData.url_edit_account + AppKoiGame.dlap_uid + ApiGameData.account);
	}

	/** 7: ダウンロードの許可の判定 */
	public static void isDlAccept() {
		next(isDataDLFlg ? 11 : 5);
	}

	/** 8: ダウンロード済みデータの判定 */
	public static void isCache() {
		next(ApiPreferences.loadFirstDownloadFlag() == 1 ? 4 : 7);
	}

	/** 9: Webでのログイン */
	public static void LoginWeb() {
		ViewDlIndicator.removeIndicator();
		web(ApiDlConnectData.url_login_top + ApiGameData.send_web_data);
	}

	/** 10: 再起動の確認 */
	public static void restartDialog() {
		confirm(define.CONF_RESTART, new Answer() {
			public void answered(boolean yes) {
				if (yes) {
					next(0);
				} else {
					ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.ERROR);
				}
			}
		});
	}

	/** 11: ダウンロードリストの取得とデータのダウンロード */
	public static void dataDL() {
		if (!isProcess) {
			isProcess = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					new ViewDlGetDownloadList().execute(ApiDlConnectData.url_download_list, ApiGameData.account,
							ApiDlConnectData.url_image_dl, String.valueOf(MainView.getMenuMode()));
				}
			});
		}
	}

	/**
	 * 12: メンテナンスと強制アップデートの確認. MainView.forceUpdate runs both on the UI thread;
	 * when neither takes the game elsewhere, the opening movie follows on the first run, else the
	 * title screen.
	 */
	public static void forceUpdateCheck() {
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.DIALOG_WAIT);
		MainView.forceUpdate();
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				if (MainView.gameMode != ApiGameData.DIALOG_WAIT || ApiMenuData.force_update_flag == 1) {
					return;
				}
				if (!isfirstFlg) {
					isfirstFlg = true;
					ApiPreferences.saveLoginFlag();
					ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.VIDEO);
				} else {
					ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.TITLE_SCREEN);
				}
			}
		});
	}

	/** The answer of a step's dialog. */
	private interface Answer {
		void answered(boolean yes);
	}

	/** The next step, in the next frame. */
	private static void next(int menuMode) {
		MainView.setMenuMode(menuMode);
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);
	}

	/** Shows the step's Yes/No dialog once; the game waits in mode 8 for the answer. */
	private static void confirm(final String message, final Answer answer) {
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.DIALOG_WAIT);
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ApiTraceLog.LogD("login step " + MainView.getMenuMode() + ": " + message);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						answer.answered(which == DialogInterface.BUTTON_POSITIVE);
					}
				};
				new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame())
					.setMessage(message)
					.setPositiveButton(define.COMMON_YES, listener)
					.setNegativeButton(define.COMMON_NO, listener)
					.setCancelable(false)
					.show();
			}
		});
	}

	/** A web page of the step in ViewWebSite. */
	private static void web(String url) {
		ViewWebSite.setUri(url);
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);
	}
}
