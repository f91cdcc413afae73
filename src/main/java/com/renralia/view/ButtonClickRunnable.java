package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.MainView;

/**
 * Runs a story or back tap on the handler thread posted by buttonOnClickListener.
 */
class ButtonClickRunnable implements Runnable {
	private final View v;
	final View.OnClickListener listener;

	ButtonClickRunnable(View.OnClickListener listener, View view) {
		super();
		this.listener = listener;
		this.v = view;
	}

	public void run() {
		if(v != ViewDlMenuExtraStoryList.IMAGE_BUTTON[0])
				for(int i = 1; i < ViewDlMenuExtraStoryList.IMAGE_BUTTON.length; i++){
					// Matches on view id rather than reference, so the slot index i maps to the
					// tapped button.
					if(ViewDlMenuExtraStoryList.BUTTON_VIEW_ID[i] == v.getId()){
						ApiMediaMgr.startSoundEffect("se_01.ogg");
						// Same index as setExtraStoryButton's buttonNumber; the 8 must equal
						// storyCountPerPage.
						String buttonDrawableID = "" + (i -1 + ViewDlMenuExtraStoryList.pagerNumber*8);
						String gstory_type_id = ApiGameData.characterId.get(buttonDrawableID);// 選択されたキャラのid
						ApiGameData.gstory_type_id = Integer.parseInt(gstory_type_id);
						ApiTraceLog.LogD("gstory_type_id" + ApiGameData.gstory_type_id);
						MainView.setMenuMode(42);
						ViewDlIndicator.setIndicator();
						// destroy() also clears antiRollOpenFlag, allowing taps again on the next
						// screen.
						ViewDlMenuExtraStoryList.destroy();
						return;
					}
				}

		if (v == ViewDlMenuExtraStoryList.IMAGE_BUTTON[0]) {
			ApiMediaMgr.startSoundEffect("se_02.ogg");
			MainView.setMenuMode(29);
			ViewDlIndicator.setIndicator();
			ViewDlMenuExtraStoryList.destroy();
			return;
		}
	}
}
