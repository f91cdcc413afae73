package com.renralia.effect;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Background scroll in-effect.
 */
public class EffectScrollBg {

	/** Base pixels the background moves a frame */
	private static final int SCROLL_STEP = 4;

	/**
	 * Moves the background from where ViewGame.gameScenarioInit put it: 9 to the left, its
	 * partner image (if any) following on its right; 10 to the right, 11 up and 12 down until it
	 * is in place. The in-effect runs while it moves; ViewGame.effectAllEnd decides when a
	 * scroll 9 is over (a partner or a wide background goes on until it has passed).
	 */
	public static void scrollBackground(ApiGraphics g) {
		int scroll = ApiScriptGameData.game_currentScenarioText.text_scroll;
		if (scroll < 9 || scroll > 12) {
			return;
		}
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		int stepX = (int) (SCROLL_STEP * g.dSizeX);
		int stepY = (int) (SCROLL_STEP * g.dSizeY);
		boolean inPlace;
		switch (scroll) {
			case 9:
				ApiScriptGameData.backImgX -= stepX;
				if (ApiScriptGameData.cg_backImg1 != null) {
					ApiScriptGameData.backImgX2 = ApiScriptGameData.backImgX + (int) (ApiScriptGameData.cg_backImg1.getWidth() * g.dSizeX);
				}
				inPlace = ApiScriptGameData.backImgX <= 0;
				break;
			case 10:
				ApiScriptGameData.backImgX = Math.min(ApiScriptGameData.backImgX + stepX, 0);
				ApiScriptGameData.backImgX2 += stepX;
				inPlace = ApiScriptGameData.backImgX == 0;
				break;
			case 11:
				ApiScriptGameData.backImgY = Math.max(ApiScriptGameData.backImgY - stepY, 0);
				ApiScriptGameData.backImgY2 -= stepY;
				inPlace = ApiScriptGameData.backImgY == 0;
				break;
			default:
				ApiScriptGameData.backImgY = Math.min(ApiScriptGameData.backImgY + stepY, 0);
				ApiScriptGameData.backImgY2 += stepY;
				inPlace = ApiScriptGameData.backImgY == 0;
				break;
		}
		if (inPlace) {
			ViewGame.effectAllEnd(10);
		}
	}
}
