package com.renralia.draw;

import com.renralia.api.ApiGraphics;

public class DrawChara {

	/**
	 * Draws the characters.
	 * 
	 * @param g
	 */
	public static void drawCharacter(ApiGraphics g) {
		// Not drawn yet.
	}
}
