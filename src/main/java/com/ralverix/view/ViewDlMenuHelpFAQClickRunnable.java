/*
 * Handles one FAQ-screen click by view id. The back button plays se_02, sets menu mode 36 and
 * destroys the FAQ screen. The other-FAQ button disables itself, opens the FAQ web page for the
 * current account in WEBVIEW mode and destroys the screen.
 */
package com.ralverix.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;
import com.renralia.view.ViewWebSite;

class ViewDlMenuHelpFAQClickRunnable implements Runnable {

	final ViewDlMenuHelpFAQClickListener listener;

	private final View view;

	ViewDlMenuHelpFAQClickRunnable(final ViewDlMenuHelpFAQClickListener listener, final View view) {
		this.listener = listener;
		this.view = view;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {


		if (view.getId() == R.id.button_back) {

			ApiTraceLog.LogD("button_back");

			// SEの設定
			ApiMediaMgr.startSoundEffect("se_02.ogg");

			MainView.setMenuMode(36);

			ViewDlMenuHelpFAQ.destroy();

		} else if (view.getId() == R.id.otherFAQ) {
			// Disabled so the button stops reporting clicks while the switch to the web view is
			// under way.
			view.setEnabled(false);

			// SEの設定
			ApiMediaMgr.startSoundEffect("se_01.ogg");

			// ヘルプ情報の取得
			ViewWebSite.setUri(String.format(ViewDlMenuHelpFAQ.OTHER_FAQ_URL, ApiGameData.account));
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);

			ViewDlMenuHelpFAQ.destroy();
		}
	}
}
