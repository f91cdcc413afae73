/*
 * Draws a translucent box behind scenario text, skipping it while GAME_SELECT_BIT is set. The
 * characters per line come from the scaled window width divided by the font size.
 */
package com.renralia.draw;

import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

public class DrawTextWnd {

	/**
	 * テキストウェイト中のテキストウィンドウを描画
	 * 
	 * @param g
	 */
	public static void drawTextWnd(ApiGraphics g) {
		if (!ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {
			g.setColor(0xFF000000);
			int gameFont = ApiFont.getNormalTextSize();
			g.setFont(gameFont);
			int text_right_ofs = (int) (105 * g.dSizeX) + (int) (ApiScriptGameData.TEXT_INDENT_X * g.dSizeX) * 2;
			int TEXTWND_WIDTH = (ApiGameData.GAME_DRAW_AREA_X) - (int) (text_right_ofs * 1.7);
			float fmax_len = (float) TEXTWND_WIDTH / gameFont;
			// 四捨五入
			int imax_len = Math.round(fmax_len);
			int text_window_y = 0;
			// Text longer than four full lines raises the box top by 1.3 ascents instead of 0.3.
			// With imax_len 20, 81 characters trigger this.
			if (ApiScriptGameData.current_scenario_text.length() > imax_len * 4) {
				text_window_y = (int) ((442 - (g.fontAscent() * 1.3)) * g.dSizeY);
			} else {
				text_window_y = (int) ((442 - (g.fontAscent() * 0.3)) * g.dSizeY);
			}

			g.fillRop(0, text_window_y, ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, ApiGameData.op_text_bg_alpha);
		}
	}
}
