/*
 * Carries out a click on one of the settings menu buttons by matching the clicked view's id. Each
 * branch plays a sound effect, sets the next menu mode or game mode, and then calls
 * ViewDlMenuSettings.destroy to tear down the menu. The transfer branch also builds the
 * play-history URL for the web view. Ids that match no branch do nothing.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

class ViewDlMenuSettingsClickRunnable implements Runnable {
    final ViewDlMenuSettingsClickListener listener;
    private final View v;
    
    ViewDlMenuSettingsClickRunnable(ViewDlMenuSettingsClickListener listener, View v) {
        this.listener = listener;
        this.v = v;
    }

	public void run()
	{
        if(v.getId() == R.id.takeOverPlayData)
        {
            // The button is disabled first so it ignores further taps before the menu is torn
            // down.
            v.setEnabled(false);
			ApiMediaMgr.startSoundEffect("se_01.ogg");
            ViewWebSite.setUri( String.format(ViewDlMenuSettings.userTransferUrl, ApiConnectMgr.pass(ApiGameData.account)));
            ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);
            ViewDlMenuSettings.destroy();
        }
        else if(v.getId() == R.id.changePlayName)
        {
			ApiTraceLog.LogD( "changePlayName" );
			ApiMediaMgr.startSoundEffect("se_01.ogg");
			MainView.setMenuMode(32);
			ViewDlMenuSettings.destroy();
        }
        else if(v.getId() == R.id.mailSetting)
        {
			ApiTraceLog.LogD( "registMail" );
			ApiMediaMgr.startSoundEffect("se_01.ogg");
			MainView.setMenuMode(16);
			ViewDlMenuSettings.destroy();
        }
        else if(v.getId() == R.id.buttonToMenuTop)
        {
			ApiTraceLog.LogD( "buttonToMenuTop" );
			ViewDlIndicator.setIndicator();
			ApiMediaMgr.startSoundEffect("se_02.ogg");
            // This branch clears the menu mode to 0 and also sets the game mode back to MENU,
            // whereas the other branches set only one of the two.
            MainView.setMenuMode(0);
            ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
            ViewDlMenuSettings.destroy();
        }
    }
}
