/*
 * Plays the tap sound, switches the menu mode to 29 and tears down the title layout.
 */
package com.renralia.view;

import com.renralia.api.ApiMediaMgr;
import com.renralia.g.sryoko.en.MainView;

class TutorialClickRunnable implements Runnable 
{

    TutorialClickRunnable() {
    }
    
    public void run()
    {
	//ボタンが押されたときにSE再生
	ApiMediaMgr.startSoundEffect("se_04.ogg");

	// メニューモードを変更する
	MainView.setMenuMode(29);

	//Inflaterの解放
	ViewDlTitle.destroy();
    }
}
