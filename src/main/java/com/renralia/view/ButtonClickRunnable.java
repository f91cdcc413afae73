/*
 * Carries out a tap after a click listener has posted it to the game's handler. Built with a
 * listener, run() matches the view against the story list's static buttons: a story slot stores
 * the chosen character id and switches menu mode, the back button switches mode too, and both tear
 * the list down. Built with the view alone, it handles title-menu buttons: lead links 2 and 3 open
 * a web dialog, and the campaign button loads a formatted campaign page into the internal web
 * view.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

/**
 * Runs a story or back tap on the handler thread posted by buttonOnClickListener, or (made with the
 * view alone) a lead-link or campaign button tap of the title menu.
 */
class ButtonClickRunnable implements Runnable {
	private final View v;
	/**
	 * Only checked for null: a null listener sends run() to the title-menu branch.
	 */
	final View.OnClickListener listener;

	ButtonClickRunnable(View.OnClickListener listener, View view) {
		super();
		this.listener = listener;
		this.v = view;
	}

	// ボタン押された時の処理を実装する onClickListener
	ButtonClickRunnable(View view) {
		this(null, view);
	}

	public void run() {
		if (listener == null) {
			runTitleButton();
			return;
		}
		if(v != ViewDlMenuExtraStoryList.IMAGE_BUTTON[0])
				for(int i = 1; i < ViewDlMenuExtraStoryList.IMAGE_BUTTON.length; i++){
					if(ViewDlMenuExtraStoryList.BUTTON_VIEW_ID[i] == v.getId()){
						ApiMediaMgr.startSoundEffect("se_01.ogg");
						// The map key is the overall story index: slot i on page p gives i - 1 + p
						// * 8, so button 3 on page 1 gives key "10"; the 8 matches the eight story
						// slots per page.
						String buttonDrawableID = "" + (i -1 + ViewDlMenuExtraStoryList.pagerNumber*8);
						String gstory_type_id = ApiGameData.characterId.get(buttonDrawableID);// 選択されたキャラのid
						ApiGameData.gstory_type_id = Integer.parseInt(gstory_type_id);
						ApiTraceLog.LogD("gstory_type_id" + ApiGameData.gstory_type_id);
						MainView.setMenuMode(42);
						ViewDlIndicator.setIndicator();
						// destroy() also clears antiRollOpenFlag, which the posting listener set.
						ViewDlMenuExtraStoryList.destroy();
						return;
					}
				}

		if (v == ViewDlMenuExtraStoryList.IMAGE_BUTTON[0]) {
			ApiMediaMgr.startSoundEffect("se_02.ogg");
			MainView.setMenuMode(29);
			ViewDlIndicator.setIndicator();
			ViewDlMenuExtraStoryList.destroy();
			return;
		}
	}

	private void runTitleButton()
	{
	//リードリンク２のボタンが押されたら
	if(this.v.getId() == R.id.button_top_eachlink_2 && ViewDlTitle.isdialogDisplay == true)
	{
	    //Dialogを二重に開かないようにフラグを下ろす
	    ViewDlTitle.isdialogDisplay = false;
	    //ボタンが押されたらSE再生
	    ApiMediaMgr.startSoundEffect("se_01.ogg");
	    
	    // Lead link 2 takes its URI from key 2 of lead_img_url_map, and the URI is set before
	    // webDialog is called.
	    AppKoiGame.setUri(ApiGameData.lead_img_url_map.get(2));
	    ViewDlTitle.webDialog(this.v);
	    
	}
	//リードリンク３のボタンが押されたら
	else if(this.v.getId() == R.id.button_top_eachlink_3 && ViewDlTitle.isdialogDisplay == true)
	{
	    //Dialogを二重に開かないようにフラグを下ろす
	    ViewDlTitle.isdialogDisplay = false;
	    //ボタンが押されたらSE再生
	    ApiMediaMgr.startSoundEffect("se_01.ogg");

	    AppKoiGame.setUri(ApiGameData.lead_img_url_map.get(3));
	    ViewDlTitle.webDialog(this.v);
	    
	}	
	//キャンペーンボタンが押されたら
	else if(this.v.getId() == R.id.button_campaign)
	{
			// 内部ブラウザが開かれてた場合はしまう
			if(ViewDlInternalWebView.internalWebView !=null)
			{
			    ViewDlInternalWebView.destroy();
			}
			
			//ボタンが押されたらSE再生
			ApiMediaMgr.startSoundEffect("se_01.ogg");

			ViewDlTitle.endInitFlag = true;

			// url_campaign_page is a format string filled with the account.
			String campaignUrl =  String.format(ApiDlConnectData.url_campaign_page,ApiGameData.account);
			
			//指定URLをセット
			ViewDlInternalWebView.setInternalWebViewURL(campaignUrl);

			ApiGameData.showedUpdateInfo = false;
	    }
    }
}
