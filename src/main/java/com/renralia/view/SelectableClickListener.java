/*
 * Handles taps on the five title-menu buttons. When the title is initialised and no internal web
 * view, popup or earlier tap holds the screen, it locks further taps and posts the real work to
 * the app's UI handler. The posted task plays a sound, then branches on the tapped view's id.
 * Depending on the id, it switches the menu mode and tears down the title, opens the catalog
 * dialog, or loads the news page into the internal web view.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

class SelectableClickListener implements View.OnClickListener
{
    public void onClick(final View v)
    {
	// Runnableからの呼び出しで画面遷移を実装
	AppKoiGame myApp = ApiPackageMgr.getAppKoiGame();
	// Every condition must hold. A tap is dropped silently if the title is uninitialised, if a web
	// view or popup is up, or if an earlier tap still holds the lock.
	if(ApiMenuData.initFlg == true && ViewDlInternalWebView.internalWebView ==null && !ViewDlPopUp.popUpViewFlag && !ApiMenuData.antiRollOpenFlag)
	{
	    // Cleared by ViewDlTitle.destroy, by OK in the web dialog, or at once by the info branch,
	    // whose news page (when the server has news) blocks the buttons by itself.
	    ApiMenuData.antiRollOpenFlag = true;
	    myApp.mHandler.post(new Runnable() 
	    {
		public void run() 
		{
		    //ボタンが押されたら音を鳴らす
		    ApiMediaMgr.startSoundEffect("se_01.ogg");

		    switch(v.getId())
		    {
			case R.id.button_top_story:
			{
			    //ストーリーボタンを押したらカテゴリ選択へ
			    ApiTraceLog.LogD("ストーリーを読むボタン！");
			    
			    MainView.setMenuMode(29);
			    ApiGameData.genre_id = 1;
			    ViewDlMenuStoryChoice.initCategorySelect();
			    ViewDlIndicator.setIndicator();
			    ViewDlTitle.destroy();
			    break;
			}
			
			// Unlike the other branches, this one leaves the title in place. The dialog's OK
			// handler decides whether to destroy the title, and it releases the lock.
			case R.id.button_top_catalog_l:
			{
			    //図鑑を開くボタンを押したら図鑑へ飛ばす
			    ApiTraceLog.LogD("Libraryボタン！");
			    
			    AppKoiGame.setUri("http://catalog.example/index/?");
			    ViewDlTitle.webDialog(v);
			    break;
			}
			
			case R.id.button_top_question:
			{
			    ApiTraceLog.LogD("buttonHelp!");
			    
			    MainView.setMenuMode(36);
			    ViewDlTitle.destroy();
			    break;
			}
			
			case R.id.button_top_info:
			{
			    ApiTraceLog.LogD("buttonInfo!");
			    
			    ViewDlTitle.endInitFlag = true;
			    
			    // 内部ブラウザが開かれてた場合はしまう
			    if(ViewDlInternalWebView.internalWebView !=null)
			    {
				ViewDlInternalWebView.destroy();
			    }
			    
			    // The news URL uses the same format and argument order as the automatic news page
			    // in ViewDlTitle.setViewObject, so both open the same page.
			    String newsUrl =  String.format(ApiDlConnectData.url_news,
				    ApiGameData.displayUrl,
				    ApiGameData.account,
				    define.APPLI_CONTENTS_ID);
			    
			    //指定URLをセット
			    ViewDlInternalWebView.setInternalWebViewURL(newsUrl);
			    
			    ApiGameData.showedUpdateInfo = false;
			    ApiMenuData.antiRollOpenFlag = false;
			    break;
			}
			
			case R.id.button_top_setting:
			{
			    ApiTraceLog.LogD("buttonOption!");
			    MainView.setMenuMode(14);
			    ViewDlTitle.destroy();
			    break;
			}
			
			default:
			    break;
		    }					
		}	
	    });
	}
    }
}
