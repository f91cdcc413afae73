package com.renralia.draw;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;

public class DrawBg {

	/**
	 * Draws the background, and its scroll partner, at their positions. An image that is not
	 * there (the end of play releases them while a frame may still draw) is skipped.
	 * 
	 * @param g
	 */
	public static void drawBg(ApiGraphics g) {
		g.drawImage(ApiScriptGameData.cg_backImg1, ApiScriptGameData.backImgX, ApiScriptGameData.backImgY);
		g.drawImage(ApiScriptGameData.cg_backImg2, ApiScriptGameData.backImgX2, ApiScriptGameData.backImgY2);
	}
}
