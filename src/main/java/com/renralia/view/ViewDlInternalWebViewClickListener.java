/*
 * Handles clicks on the web screen's close button. While ApiMenuData.antiRollCloseFlag is clear,
 * it posts work to the app handler. That work either returns to the title menu and destroys both
 * views, or, in airplane mode, only shows a toast.
 */
package com.renralia.view;

import android.view.View;
import android.widget.Toast;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;

/**
 * ボタンのクリックリスナ
 */
class ViewDlInternalWebViewClickListener implements View.OnClickListener {

	@Override
	public void onClick(final View v) {
		if(!ApiMenuData.antiRollCloseFlag){
			
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

				@Override
				public void run() {

					if (!AppKoiGame.airPlaneModeFlag()) {

						int j;

						for (j = 0; j < ViewDlInternalWebView.Button_View_Id.length; j++) {
							if (v == ViewDlInternalWebView.Image_Button[j]) {
								switch (j) {
								
								//内部WebViewを終了
								case 0:									
									// Clears the direct-link flag that story links set in the
									// setup runnable's WebViewClient. The next mode is set before
									// ViewDlTitle and this view are destroyed.
									ViewDlInternalWebView.isDirectLinkFlag = false;
									// タイトルメニューに戻る
									MainView.setMenuMode(0);
									ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
									// Viewの終端処理
									ViewDlTitle.destroy();
									ViewDlInternalWebView.destroy();
									
									break;
								default:
									break;
								}
							}
						}
					} else {
						Toast.makeText(ApiPackageMgr.getAppKoiGame(), AppKoiGame.AIR_PLANE_MODE_COMMENT, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
