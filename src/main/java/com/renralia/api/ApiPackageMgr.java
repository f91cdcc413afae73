package com.renralia.api;

import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;

/**
 * The running activity and its game view, for the classes that have no reference to them.
 */
public class ApiPackageMgr {

	private static AppKoiGame appKoiGame;

	private static MainView mainView;

	public static AppKoiGame getAppKoiGame() {
		return appKoiGame;
	}

	public static void setAppKoiGame(AppKoiGame appKoiGame) {
		ApiPackageMgr.appKoiGame = appKoiGame;
	}

	/**
	 * @return null until AppKoiGame has set it
	 */
	public static MainView getMainView() {
		return mainView;
	}

	public static void setMainView(MainView mainView) {
		ApiPackageMgr.mainView = mainView;
	}
}
