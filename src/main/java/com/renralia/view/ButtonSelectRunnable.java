/*
 * Runs on the app handler after a story-introduction choice tap: plays a sound, acts on the tapped
 * button's id, then clears the shared repeat-tap flag.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

/**
 * ストーリー紹介画面の選択ボタンのRunnableクラス.
 *
 */
class ButtonSelectRunnable implements Runnable {
	/**
	 * View.
	 */
	private final View view;

	/**
	 * コンストラクタ.
	 * @param view 押されたボタン
	 */
	ButtonSelectRunnable(View view) {
		this.view = view;
	}

	/**
	 * 押されたボタンに応じた処理.
	 */
	@Override
	public void run() {
		ApiMediaMgr.startSoundEffect("se_01.ogg");
		switch (view.getId()) {
		case R.id.buyOrPaidButton:
			ApiGameData.scenario_type = 1;
			// Kept in step with the numeric type, as its decimal string.
			ApiGameData.scenario_type_id = String.valueOf(ApiGameData.scenario_type);
			ViewDlStoryIntroduction.buyButtonPressed();
			break;
		case R.id.showSceneButton:
			MainView.setMenuMode(41);
			ViewDlIndicator.setIndicator();
			ViewDlStoryIntroduction.destroy();
			break;
		default:
			break;
		}
		// Cleared for every id, so later taps are accepted again.
		ApiMenuData.antiRollOpenFlag = false;
	}
}
