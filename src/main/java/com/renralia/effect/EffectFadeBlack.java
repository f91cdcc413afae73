package com.renralia.effect;

import android.graphics.Color;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Fade in from and out to black: a veil over the draw area, as opaque as fadeColor is far from
 * 255.
 */
public class EffectFadeBlack {

	/** fadeColor moves this much a frame, so a fade takes 51 frames */
	static final int FADE_STEP = 5;

	/** fadeColor goes 0 to 255. */
	public static void EffectFadeBlackIn() {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		ApiScriptGameData.fadeColor = Math.min(255, ApiScriptGameData.fadeColor + FADE_STEP);
		veil(Color.BLACK, 255 - ApiScriptGameData.fadeColor);
		if (ApiScriptGameData.fadeColor == 255) {
			ViewGame.effectAllEnd(13);
		}
	}

	/** fadeColor goes 255 to 0. */
	public static void EffectFadeBlackOut() {
		ApiScriptGameData.fadeColor = Math.max(0, ApiScriptGameData.fadeColor - FADE_STEP);
		veil(Color.BLACK, 255 - ApiScriptGameData.fadeColor);
		if (ApiScriptGameData.fadeColor == 0) {
			ViewGame.effectAllEnd(14);
		}
	}

	/**
	 * Fills the draw area with the colour. The fades are called without the graphics, so they
	 * draw with the game view's.
	 */
	static void veil(int color, int alpha) {
		ApiGraphics g = ApiPackageMgr.getMainView().gra;
		g.setColor(color);
		g.fillRop(0, 0, ApiGameData.GAME_DRAW_AREA_X, ApiGameData.GAME_DRAW_AREA_Y, alpha);
	}
}
