/*
 * Handles a tap on a story button: it plays a sound, records the chosen scenario in ApiGameData,
 * then calls ViewDlCharaProfile.buyButtonPressed and reopens the tap guard.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.g.sryoko.en.R;

class ViewDlCharaProfileBuyClickRunnable implements Runnable {
    final ViewDlCharaProfileBuyClickListener listener;
    private final View v;
    
    ViewDlCharaProfileBuyClickRunnable(ViewDlCharaProfileBuyClickListener listener, View v)
    {
        this.listener = listener;
        this.v = v;
    }

    @Override
    public void run() {
		 ApiMediaMgr.startSoundEffect("se_01.ogg");
		// The free button selects scenario 1 and sets freeMainStoryFlag so the charge check is
		// skipped; any other id keeps the previously stored scenario.
		switch (v.getId()) {
	    case R.id.button_free_01:
			ApiGameData.scenario_type = 1;
			ApiGameData.scenario_type_id = String.valueOf(1);
		    ViewDlCharaProfile.freeMainStoryFlag = true;
			break;
	    case R.id.button_buy_first:
			ApiGameData.scenario_type = 1;
			ApiGameData.scenario_type_id = String.valueOf(1);
			break;
	    case R.id.button_buy_second:
			ApiGameData.scenario_type = 2;
			ApiGameData.scenario_type_id = String.valueOf(2);
			break;
		case R.id.button_buy_third:
			ApiGameData.scenario_type = 3;
			ApiGameData.scenario_type_id = String.valueOf(3);
			break;
		default:
			break;
		}
		ViewDlCharaProfile.buyButtonPressed();
		// Cleared after buyButtonPressed, which may already have torn the screen down.
		ApiMenuData.antiRollOpenFlag = false;
    }
}
