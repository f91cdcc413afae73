/*
 * Returns from the completion screen to the menu: plays a sound, resets the flow to the input
 * step, sets menu mode 0 and the next game mode to MENU, then tears the screen down.
 */
package com.renralia.view;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.MainView;

/**
 * ステップ3クリックハンドラ用Runnable
 */
class ThirdOnClickRunnable implements Runnable {
	/** 呼び出し元リスナー */
	final ThirdOnClickListener owner;

	/**
	 * constructor
	 * @param outer OuterClass
	 */
	ThirdOnClickRunnable(final ThirdOnClickListener outer) {
		owner = outer;
	}

	/**
     * Handler Exec Runnable
     */
    public void run() {
        //メニュートップへボタン
        ApiTraceLog.LogD("buttonToMenuTop");
        ApiMediaMgr.startSoundEffect("se_01.ogg");

        // Reset here so the next build of this screen by init shows the input layout again.
        ViewDlChangePlayNameEn.stepChangePlayName = ViewDlChangePlayNameEn.FIRST_STEP;
        MainView.setMenuMode(0);
        ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
        ViewDlChangePlayNameEn.destroy();
    }
}
