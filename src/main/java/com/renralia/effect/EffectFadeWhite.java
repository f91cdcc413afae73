package com.renralia.effect;

import android.graphics.Color;

import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Fade in from and out to white. fadeColor goes 0 to 255 both ways.
 */
public class EffectFadeWhite {

	public static void EffectFadeWhiteIn() {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		ApiScriptGameData.fadeColor = Math.min(255, ApiScriptGameData.fadeColor + EffectFadeBlack.FADE_STEP);
		EffectFadeBlack.veil(Color.WHITE, 255 - ApiScriptGameData.fadeColor);
		if (ApiScriptGameData.fadeColor == 255) {
			ViewGame.effectAllEnd(15);
		}
	}

	/** The white stays until the text goes on. */
	public static void EffectFadeWhiteOut() {
		ApiScriptGameData.fadeColor = Math.min(255, ApiScriptGameData.fadeColor + EffectFadeBlack.FADE_STEP);
		EffectFadeBlack.veil(Color.WHITE, ApiScriptGameData.fadeColor);
		if (ApiScriptGameData.fadeColor == 255) {
			ViewGame.effectAllEnd(16);
		}
	}
}
