/*
 * Each tap posts a new runnable to the game activity's handler; antiRollOpenFlag is neither
 * checked nor set here.
 */
package com.ralverix.view;

import android.view.View;

import com.renralia.api.ApiPackageMgr;

class ViewDlMenuHelpFAQClickListener implements View.OnClickListener {
	public void onClick(View v) {
		Runnable r = new ViewDlMenuHelpFAQClickRunnable(this, v);
		ApiPackageMgr.getAppKoiGame().mHandler.post(r);
	}
}
