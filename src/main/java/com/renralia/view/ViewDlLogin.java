package com.renralia.view;

/**
 * The login steps of game mode 13, one a frame, chosen by the menu mode.
 */
public class ViewDlLogin {

	public static boolean isfirstFlg;
	public static boolean isBrowserStartFlg;
	public static boolean isDataDLFlg;
	public static boolean isProcess;

	public static void getFirstStart() {
	}

	public static void confirmPushInfoDialog() {
	}

	public static void confirmBrowserOKDialog() {
	}

	public static void isIDPASSRegisted() {
	}

	public static void isDownloaded() {
	}

	public static void dataDLDialog() {
	}

	public static void IDPASSRegistWeb() {
	}

	public static void isDlAccept() {
	}

	public static void isCache() {
	}

	public static void LoginWeb() {
	}

	public static void restartDialog() {
	}

	public static void dataDL() {
	}

	public static void forceUpdateCheck() {
	}
}
