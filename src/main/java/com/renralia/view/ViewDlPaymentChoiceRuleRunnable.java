/*
 * Plays a sound, hands ApiDlConnectData.url_rule_preca to ViewWebSite, switches to game mode 11
 * and calls the payment screen's empty destroy.
 */
package com.renralia.view;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;

class ViewDlPaymentChoiceRuleRunnable implements Runnable {
	
	ViewDlPaymentChoiceRuleRunnable() {
	}

	public void run() {
        ApiMediaMgr.startSoundEffect("se_01.ogg");
        ViewWebSite.setUri(ApiDlConnectData.url_rule_preca);
        ApiPackageMgr.getMainView().setNextGameMode(11);
        ViewDlPaymentChoice.destroy();
	}
}
