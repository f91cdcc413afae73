package com.renralia.view;

import com.renralia.api.ApiGraphics;

public class ViewDlChapter {

	public static void init(ApiGraphics gra) {
	}

	public static void setfreeGuideVisible() {
	}

	public static void backButtonPressed() {
	}
}
