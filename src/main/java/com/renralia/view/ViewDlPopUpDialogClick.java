/*
 * Handles a dialog button the same way whichever button is pressed. When
 * AppKoiGame.airPlaneModeFlag() is false, it sets the next game mode to 10 and destroys the pop-up
 * and title views. It clears antiRollOpenFlag in every case.
 */
package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sryoko.en.AppKoiGame;

public class ViewDlPopUpDialogClick implements DialogInterface.OnClickListener {
	public ViewDlPopUpDialogClick() {
	}

	public void onClick(DialogInterface dialog, int which) {
		if (!AppKoiGame.airPlaneModeFlag()) {
			ApiPackageMgr.getMainView()
					.setNextGameMode(10);
			ViewDlPopUp.destroy();
			ViewDlTitle.destroy();
		}
		ApiMenuData.antiRollOpenFlag = false;
	}
}
