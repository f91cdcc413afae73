/*
 * Lets one pager arrow tap through at a time: antiRollOpenFlag is set here and stays set until the
 * posted PagerClickRunnable or destroy() clears it.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;

class PagerClickListener implements View.OnClickListener {
	public void onClick(View v) {
		if (!ApiMenuData.antiRollOpenFlag) {
			ApiMenuData.antiRollOpenFlag = true;
			Runnable r = new PagerClickRunnable(this, v);
			ApiPackageMgr.getAppKoiGame().mHandler.post(r);
		}

	}
}
