/*
 * Runs the input-screen button action on the game's handler after a click. The back button plays a
 * sound, sets menu mode 14 and tears the screen down. The OK button validates and saves the two
 * typed names, and only when they pass does it mark the flow complete and tear the input screen
 * down.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

/**
 * ステップ１(1)クリックハンドラ用Runnable
 */
class FirstOnClickRunnable implements Runnable {
	/** 呼び出し元リスナー */
	final View.OnClickListener owner;

	/** view*/
	private final View view;

	/**
	 * constructor
	 * @param outer OuterClass
	 * @param v View
	 */
	FirstOnClickRunnable(final View.OnClickListener outer, final View v) {
		owner = outer;
		view = v;
	}

	/**
     * Handler Exec Runnable
     */
	public void run() {
		// Branches on the clicked view's id; a view with any other id does nothing.
		if (this.view.getId() == R.id.button_back) {
            //戻るボタン
            ApiTraceLog.LogD("buttonReturn");
            ApiMediaMgr.startSoundEffect("se_02.ogg");
            MainView.setMenuMode(14);
            ViewDlChangePlayNameEn.destroy();
        } else if (this.view.getId() == R.id.buttonChangePlayName) {
            // On failure setPlayName shows an error dialog and returns false, so the input screen
            // stays open with the typed text.
            if (ViewDlChangePlayNameEn.setPlayName(ViewDlChangePlayNameEn.editTextFirstName.getText().toString(),
            		ViewDlChangePlayNameEn.editTextLastName.getText().toString())) {
                ApiMediaMgr.startSoundEffect("se_01.ogg");
                //プレイネーム変更ステップを設定（設定完了）
                ViewDlChangePlayNameEn.stepChangePlayName = ViewDlChangePlayNameEn.THIRD_STEP;
                // 破棄だけ行う
                ViewDlChangePlayNameEn.destroy();
            }
        }
	}
}
