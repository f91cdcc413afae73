package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;

class ViewDlCharaProfile$3 implements View.OnClickListener {
	public void onClick(View v) {
		// Shares the tap guard with the other screens' buttons; the runnable's screen clears it.
		if (!ApiMenuData.antiRollOpenFlag) {
			ApiMenuData.antiRollOpenFlag = true;
			Runnable r = new ViewDlCharaProfile$3$1(this, v);
			ApiPackageMgr.getAppKoiGame().mHandler.post(r);
		}
	}
}
