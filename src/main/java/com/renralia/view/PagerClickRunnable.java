/*
 * Turns the story list one page on the handler thread. It clears the current slots and arrows,
 * moves pagerNumber, refills the slots and redraws the arrow pointing back. It then clears
 * antiRollOpenFlag so the next arrow tap can post.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMenuData;

class PagerClickRunnable implements Runnable {
	private final View v;
	final PagerClickListener listener;

	PagerClickRunnable(PagerClickListener listener, View view) {
		super();
		this.listener = listener;
		this.v = view;
	}

	public void run() {
		if (v == ViewDlMenuExtraStoryList.pager_right) {
			ViewDlMenuExtraStoryList.clearButton();
			ViewDlMenuExtraStoryList.pagerNumber++;

			ViewDlMenuExtraStoryList.setExtraStoryButton();
			ViewDlMenuExtraStoryList.drawPagerLeft();
			ApiMenuData.antiRollOpenFlag = false;
		} else if (v == ViewDlMenuExtraStoryList.pager_left) {
			ViewDlMenuExtraStoryList.clearButton();
			ViewDlMenuExtraStoryList.pagerNumber--;

			ViewDlMenuExtraStoryList.setExtraStoryButton();
			ViewDlMenuExtraStoryList.drawPagerRight();
			ApiMenuData.antiRollOpenFlag = false;
		}
	}
}
