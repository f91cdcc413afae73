/*
 * Dialog button handler kept with its ViewDlInternalWebViewLinkDialogRunnable. Outside airplane
 * mode it sets game mode 10 and destroys the title and web views. In every case it clears
 * antiRollOpenFlag, which releases the dialog guard.
 */
package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sryoko.en.AppKoiGame;

class ViewDlInternalWebViewLinkDialogClickListener implements
DialogInterface.OnClickListener {
	final ViewDlInternalWebViewLinkDialogRunnable parent;

	ViewDlInternalWebViewLinkDialogClickListener(
			ViewDlInternalWebViewLinkDialogRunnable parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog,
			int which) {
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
