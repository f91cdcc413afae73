package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;

class ViewDlCharaProfileBuyClickListener implements View.OnClickListener {
	public void onClick(View v) {
		// Shares the tap guard with the other screens' buttons; the runnable's screen clears it.
		if (!ApiMenuData.antiRollOpenFlag) {
			ApiMenuData.antiRollOpenFlag = true;
			Runnable r = new ViewDlCharaProfileBuyClickRunnable(this, v);
			ApiPackageMgr.getAppKoiGame().mHandler.post(r);
		}
	}
}
