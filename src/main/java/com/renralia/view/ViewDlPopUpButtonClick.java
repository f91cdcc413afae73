/*
 * Handles a pop-up click on the game handler by comparing the view with Image_Button. The close
 * button destroys the pop-up, and the link button loads entry 4 of lead_img_url_map and opens the
 * web dialog.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.g.sryoko.en.AppKoiGame;

class ViewDlPopUpButtonClick implements Runnable {
	private final View v;

	ViewDlPopUpButtonClick(View v) {
		this.v = v;
	}

	public void run() {
		if (v == ViewDlPopUp.Image_Button[0]) {
			ApiMediaMgr.startSoundEffect("se_02.ogg");
			ViewDlPopUp.destroy();
		}
		// destroy nulls Image_Button, so after a close click this check cannot match.
		if (v == ViewDlPopUp.Image_Button[1]) {
			ApiMediaMgr.startSoundEffect("se_01.ogg");
			AppKoiGame
					.setUri(ApiGameData.lead_img_url_map.get(4));
			ViewDlPopUp.webDialog(v);
		}
	}
}
