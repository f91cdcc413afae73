package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

// ボタン押された時の処理を実装する onClickListener
class ButtonClickRunnable implements Runnable 
{
    private final View view;
    
    ButtonClickRunnable(View view) {
	this.view = view;
    }
    
    public void run()
    {
	//リードリンク２のボタンが押されたら
	if(this.view.getId() == R.id.button_top_eachlink_2 && ViewDlTitle.isdialogDisplay == true)
	{
	    //Dialogを二重に開かないようにフラグを下ろす
	    ViewDlTitle.isdialogDisplay = false;
	    //ボタンが押されたらSE再生
	    ApiMediaMgr.startSoundEffect("se_01.ogg");
	    
	    // Key 2 matches the lead_img_path_map key used for this button's image.
	    AppKoiGame.setUri(ApiGameData.lead_img_url_map.get(2));
	    ViewDlTitle.webDialog(this.view);
	    
	}
	//リードリンク３のボタンが押されたら
	else if(this.view.getId() == R.id.button_top_eachlink_3 && ViewDlTitle.isdialogDisplay == true)
	{
	    //Dialogを二重に開かないようにフラグを下ろす
	    ViewDlTitle.isdialogDisplay = false;
	    //ボタンが押されたらSE再生
	    ApiMediaMgr.startSoundEffect("se_01.ogg");

	    AppKoiGame.setUri(ApiGameData.lead_img_url_map.get(3));
	    ViewDlTitle.webDialog(this.view);
	    
	}	
	//キャンペーンボタンが押されたら
	else if(this.view.getId() == R.id.button_campaign)
	{
			// 内部ブラウザが開かれてた場合はしまう
			if(ViewDlInternalWebView.internalWebView !=null)
			{
			    ViewDlInternalWebView.destroy();
			}
			
			//ボタンが押されたらSE再生
			ApiMediaMgr.startSoundEffect("se_01.ogg");

			ViewDlTitle.endInitFlag = true;

			String campaignUrl =  String.format(ApiDlConnectData.url_campaign_page,ApiGameData.account);
			
			//指定URLをセット
			ViewDlInternalWebView.setInternalWebViewURL(campaignUrl);

			ApiGameData.showedUpdateInfo = false;
	    }
    }
}
