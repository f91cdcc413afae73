package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sryoko.en.AppKoiGame;

class ViewDlInternalWebView$4$1 implements
DialogInterface.OnClickListener {
	final ViewDlInternalWebView$4 parent;

	ViewDlInternalWebView$4$1(
			ViewDlInternalWebView$4 parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog,
			int which) {
		// Outside airplane mode the view closes and returns to mode 10. antiRollOpenFlag is
		// cleared whether or not the view closes.
		if (!AppKoiGame
				.airPlaneModeFlag()) {
			ApiPackageMgr.getMainView()
					.setNextGameMode(
							10);
			
			ViewDlTitle.destroy();
			ViewDlInternalWebView.destroy();
		}
		ApiMenuData.antiRollOpenFlag = false;
	}
}
