/*
 * Runs a tutorial-button tap on the UI thread. Once the title is initialised, it plays a sound for
 * any view, but only the tutorial story button goes on to show the indicator, change the menu mode
 * and destroy the title.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

class TutorialSelectableRunnable implements Runnable 
{

    private final View view;
    
    TutorialSelectableRunnable(View view) {
	this.view = view;
    }
    
    public void run()
    {
	if(ApiMenuData.initFlg == true)
	{
	    //ボタンが押されたら音を鳴らす
	    ApiMediaMgr.startSoundEffect("se_01.ogg");
	    if(this.view.getId() == R.id.tuto_button_top_story)
	    {
		ViewDlIndicator.setIndicator();
		
		// メニューモードを変更
		MainView.setMenuMode(29);
		
		//Inflaterの解放
		ViewDlTitle.destroy();
	    }
	}
    }
}
