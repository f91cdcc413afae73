package com.renralia.effect;

import android.graphics.Color;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Blind in- and out-effects: black slats across the draw area that open (in) or close (out), by
 * game_brindPos pixels of each slat.
 */
public class EffectBrind {

	private static final int SLATS = 8;
	/** Base pixels a slat opens or closes a frame */
	private static final int STEP = 3;

	public static void EffectBrindIn(ApiGraphics g) {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		int slat = ApiGameData.GAME_DRAW_AREA_Y / SLATS;
		if (step(g, slat)) {
			ViewGame.effectAllEnd(12);
		}
		drawSlats(g, slat, slat - ApiScriptGameData.game_brindPos);
	}

	public static void EffectBrindOut(ApiGraphics g) {
		int slat = ApiGameData.GAME_DRAW_AREA_Y / SLATS;
		if (step(g, slat)) {
			ViewGame.effectAllEnd(11);
		}
		drawSlats(g, slat, ApiScriptGameData.game_brindPos);
	}

	/**
	 * @return true when the slats are fully open or closed
	 */
	private static boolean step(ApiGraphics g, int slat) {
		ApiScriptGameData.game_brindPos = Math.min(slat, ApiScriptGameData.game_brindPos + Math.max(1, (int) (STEP * g.dSizeY)));
		return ApiScriptGameData.game_brindPos == slat;
	}

	/** Each slat is black over covered pixels, about its middle. */
	private static void drawSlats(ApiGraphics g, int slat, int covered) {
		g.setColor(Color.BLACK);
		for (int i = 0; i < SLATS; i++) {
			g.fillRop(0, slat * i + (slat - covered) / 2, ApiGameData.GAME_DRAW_AREA_X, covered, 255);
		}
	}
}
