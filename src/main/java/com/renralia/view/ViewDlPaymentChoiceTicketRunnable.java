/*
 * Runs on reviewHandler after a payment button click and routes by which Image_Button entry the
 * view is, compared by identity. Entries 0 to 4 play se_01 and call buyTicketDialog, whose
 * isProcessFlag guard ignores repeats. Entries 5 and 6 play se_03, set the indicator, return the
 * menu to mode 0 and call destroy. A view matching no entry does nothing.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMediaMgr;
import com.renralia.g.sryoko.en.MainView;

class ViewDlPaymentChoiceTicketRunnable implements Runnable {
	/**
	 * The clicked view, captured when the click is posted so the runnable can compare it later.
	 */
	final private View v;
	
	ViewDlPaymentChoiceTicketRunnable(View view) {
		v = view;
	}

	public void run() {
		// チケットボタン：購入ダイアログ処理
        if(v == ViewDlPaymentChoice.Image_Button[0]) {
        	
	    	ApiMediaMgr.startSoundEffect("se_01.ogg");				
    		ViewDlPaymentChoice.buyTicketDialog();
        }
        else if(v == ViewDlPaymentChoice.Image_Button[1]) {
        	
	    	ApiMediaMgr.startSoundEffect("se_01.ogg");				
    		ViewDlPaymentChoice.buyTicketDialog();
        }
        else if(v == ViewDlPaymentChoice.Image_Button[2]) {
        	
	    	ApiMediaMgr.startSoundEffect("se_01.ogg");				
    		ViewDlPaymentChoice.buyTicketDialog();
        }
        else if(v == ViewDlPaymentChoice.Image_Button[3]) {
	    	ApiMediaMgr.startSoundEffect("se_01.ogg");				
    		ViewDlPaymentChoice.buyTicketDialog();
        }
        else if(v == ViewDlPaymentChoice.Image_Button[4]) {
	    	ApiMediaMgr.startSoundEffect("se_01.ogg");				
    		ViewDlPaymentChoice.buyTicketDialog();
        }
        // 戻るボタン：メインメニューへ
        else if(v == ViewDlPaymentChoice.Image_Button[5] || v == ViewDlPaymentChoice.Image_Button[6]) {
        	ApiMediaMgr.startSoundEffect("se_03.ogg");
    		ViewDlIndicator.setIndicator();
    		MainView.setMenuMode(0);
    		ViewDlPaymentChoice.destroy();		// リソースの破棄
        }
	}


}
