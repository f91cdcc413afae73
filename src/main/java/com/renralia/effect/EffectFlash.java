package com.renralia.effect;

import android.graphics.Color;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Flash in-effect: white over the draw area that fades in flashCount frames.
 */
public class EffectFlash {

	/** flashCount at the start (ViewGame.gameScenarioInit) */
	private static final int FLASH_FRAMES = 20;

	public static void drawFlash(ApiGraphics g) {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		g.setColor(Color.WHITE);
		g.fillRop(0, 0, ApiGameData.GAME_DRAW_AREA_X, ApiGameData.GAME_DRAW_AREA_Y,
				255 * ApiScriptGameData.flashCount / FLASH_FRAMES);
		if (--ApiScriptGameData.flashCount <= 0) {
			ApiScriptGameData.flashCount = 0;
			ViewGame.effectAllEnd(17);
		}
	}
}
