/*
 * Handles OK in the catalog dialog. Unless airplane mode is on, it sets the next game mode and
 * destroys the title; in every case it re-allows dialogs and title taps.
 */
package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sryoko.en.AppKoiGame;

class WebDialogClickListener implements android.content.DialogInterface.OnClickListener 
{

    WebDialogClickListener() {
    }
    
    public void onClick(DialogInterface dialog, int which) {
	if(!AppKoiGame.airPlaneModeFlag()) 
	{
	    //ゲームモードを変更する
	    ApiPackageMgr.getMainView().setNextGameMode(10);
	    //タイトルのViewを破棄する
	    ViewDlTitle.destroy();
	}
	ViewDlTitle.isdialogDisplay = true;
	ApiMenuData.antiRollOpenFlag = false;
    }
}
