package com.renralia.draw;

import com.renralia.api.ApiGraphics;

public class DrawText {

	/**
	 * Types the current text.
	 * 
	 * @param g
	 */
	public static void drawText(ApiGraphics g) {
		// Not drawn yet.
	}
}
