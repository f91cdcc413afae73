/*
 * Handles OK on the purchase dialog. It releases antiRollOpenFlag and isProcessFlag so a later tap
 * can open a new dialog, and switches to game mode 9 with paymentGuideFlg cleared.
 */
package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;

class ViewDlPaymentChoiceDialogClickListener implements DialogInterface.OnClickListener {
	ViewDlPaymentChoiceDialogClickListener() {
	}

	public void onClick(DialogInterface dialog, int which) {
    	ApiMenuData.antiRollOpenFlag = false;
		ApiPackageMgr.getMainView().setNextGameMode(9);
		ApiGameData.paymentGuideFlg = false;
		ViewDlPaymentChoice.isProcessFlag = false;
	}
}
