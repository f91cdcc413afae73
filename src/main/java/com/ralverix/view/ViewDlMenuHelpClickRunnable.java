/*
 * Carries out one click on the help menu. run picks a branch by the clicked view's id and plays a
 * sound. It then sets where the game goes next: a web page URL with WEBVIEW mode, another menu
 * mode, or the top menu. Finally it calls ViewDlMenuHelp.destroy.
 */
package com.ralverix.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;
import com.renralia.view.ViewDlIndicator;
import com.renralia.view.ViewWebSite;

class ViewDlMenuHelpClickRunnable implements Runnable {

	final ViewDlMenuHelpClickListener listener;

	private final View view;

	ViewDlMenuHelpClickRunnable(final ViewDlMenuHelpClickListener listener, final View view) {
		this.listener = listener;
		this.view = view;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// Set on every click; each matching branch ends in destroy, which sets it back to false.
		ApiMenuData.antiRollOpenFlag = true;

		if (view.getId() == R.id.helpHowTo) {
			// Disabling the button keeps it from reporting more clicks while the switch to the web
			// view is under way.
			view.setEnabled(false);

			ApiTraceLog.LogD("helpHowTo");

			// SEの設定
			ApiMediaMgr.startSoundEffect("se_01.ogg");

			// ヘルプ情報の取得
			ViewWebSite.setUri(ViewDlMenuHelp.HOWTO_URL);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);

			ViewDlMenuHelp.destroy();

		} else if (view.getId() == R.id.helpFAQ) {

			ApiTraceLog.LogD("helpFAQ");

			// SEの設定
			ApiMediaMgr.startSoundEffect("se_01.ogg");

			MainView.setMenuMode(37);

			ViewDlMenuHelp.destroy();

		} else if (view.getId() == R.id.helpInqire) {
			ApiTraceLog.LogD("helpInqire");

			// SEの設定
			ApiMediaMgr.startSoundEffect("se_01.ogg");

			// The account value is appended directly after the inquiry URL, with no separator
			// added here.
			ViewWebSite.setUri(ViewDlMenuHelp.INQUIRE_URL + ApiGameData.account);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);

			ViewDlMenuHelp.destroy();

		} else if (view.getId() == R.id.buttonToMenuTop) {
			ApiTraceLog.LogD("buttonToMenuTop");

			ViewDlIndicator.setIndicator();

			// SEの設定
			ApiMediaMgr.startSoundEffect("se_02.ogg");

			MainView.setMenuMode(0);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);

			ViewDlMenuHelp.destroy();

		}
	}
}
