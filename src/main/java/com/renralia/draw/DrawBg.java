package com.renralia.draw;

import com.renralia.api.ApiGraphics;

public class DrawBg {

	/**
	 * Draws the background.
	 * 
	 * @param g
	 */
	public static void drawBg(ApiGraphics g) {
		// Not drawn yet.
	}
}
