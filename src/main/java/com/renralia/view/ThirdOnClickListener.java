/*
 * Handles a click on the completion screen's button by posting a ThirdOnClickRunnable to the
 * game's handler, so the work runs there after onClick returns.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiPackageMgr;

/**
 * ステップ3クリックハンドラ
 */
class ThirdOnClickListener implements View.OnClickListener {
	/**
	 * コンストラクタ
	 */
	ThirdOnClickListener() {
	}

	/**
     * クリック時にハンドラへRunnableを登録
     */
    public void onClick(final View v) {
   	 	ApiPackageMgr.getAppKoiGame().mHandler.post(new ThirdOnClickRunnable(this));
	}
}
