package com.renralia.draw;

import com.renralia.api.ApiGraphics;

public class DrawSelectStr {

	/**
	 * Draws the choices.
	 * 
	 * @param g
	 */
	public static void drawSelectString(ApiGraphics g) {
		// Not drawn yet.
	}
}
