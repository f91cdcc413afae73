package com.renralia.draw;

import android.graphics.Bitmap;

import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;

public class DrawSelectStr {

	/** Most choices on screen at once */
	private static final int ROWS = 3;
	/** Space between the rows and around the arrows, in base pixels */
	private static final int ROW_SPACE = 30;
	/** noSelectCount runs down this much a frame: a pick is taken after 10 frames, not by the tap that brought the choice */
	private static final int NO_SELECT_STEP = 50;
	/** Frames the picked row shows, then hides, while it blinks */
	private static final int BLINK_FRAMES = 6;

	private static int blinkCount;

	/**
	 * Draws the choices: up to three rows from selectViewIdx, each a button with its text, and
	 * the up and down arrows when there are more. Their place goes to ApiScriptGameData for
	 * MainView's touch test. The choices take a pick (noSelect) once shown a moment; the picked
	 * row blinks.
	 * 
	 * @param g
	 */
	public static void drawSelectString(ApiGraphics g) {
		Bitmap button = ApiScriptGameData.bmp_select;
		if (button == null) {
			return;
		}
		int rows = Math.min(ROWS, ApiScriptGameData.selectCount);
		ApiScriptGameData.select_bmp_x = (int) (button.getWidth() * g.dSizeX);
		ApiScriptGameData.select_bmp_y = (int) (button.getHeight() * g.dSizeY);
		ApiScriptGameData.select_yspace = (int) (ROW_SPACE * g.dSizeY);
		ApiScriptGameData.select_xpos = (ApiGameData.GAME_DRAW_AREA_X - ApiScriptGameData.select_bmp_x) / 2;
		int dev = ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace;
		ApiScriptGameData.select_ypos = (ApiGameData.GAME_DRAW_AREA_Y - dev * rows + ApiScriptGameData.select_yspace) / 2;

		if (ApiScriptGameData.onSelectBlinkEffect) {
			blinkCount++;
		} else {
			blinkCount = 0;
			if (ApiScriptGameData.noSelectCount > 0) {
				ApiScriptGameData.noSelectCount -= NO_SELECT_STEP;
			} else {
				ApiScriptGameData.noSelect = true;
			}
		}

		g.setFont(ApiFont.getNormalTextSize());
		g.setColor(ApiGameData.CONTENTS_COLOR);
		for (int i = 0; i < rows; i++) {
			int k = (ApiScriptGameData.selectViewIdx + i) % ApiScriptGameData.selectCount;
			if (ApiScriptGameData.onSelectBlinkEffect && k == ApiScriptGameData.selectedIndex
					&& (blinkCount / BLINK_FRAMES) % 2 == 1) {
				continue;
			}
			int y = ApiScriptGameData.select_ypos + dev * i;
			String label = ApiScriptGameData.game_currentGameText.select[k];
			g.drawImage(button, ApiScriptGameData.select_xpos, y);
			g.drawString(label, (ApiGameData.GAME_DRAW_AREA_X - g.fontstringWidth(label)) / 2,
					y + (ApiScriptGameData.select_bmp_y - g.fontHeight()) / 2 + g.fontAscent());
		}

		Bitmap up = ApiScriptGameData.bmp_allow_up;
		if (ApiScriptGameData.selectCount > ROWS && up != null) {
			ApiScriptGameData.updown_allow_bmp_x = (int) (up.getWidth() * g.dSizeX);
			ApiScriptGameData.updown_allow_bmp_y = (int) (up.getHeight() * g.dSizeY);
			ApiScriptGameData.updown_allow_xpos = (ApiGameData.GAME_DRAW_AREA_X - ApiScriptGameData.updown_allow_bmp_x) / 2;
			ApiScriptGameData.up_allow_ypos = ApiScriptGameData.select_ypos - ApiScriptGameData.select_yspace - ApiScriptGameData.updown_allow_bmp_y;
			ApiScriptGameData.down_allow_ypos = ApiScriptGameData.select_ypos + dev * rows;
			if (ApiScriptGameData.selectViewIdx > 0) {
				g.drawImage(up, ApiScriptGameData.updown_allow_xpos, ApiScriptGameData.up_allow_ypos);
			}
			if (ApiScriptGameData.selectViewIdx < ApiScriptGameData.selectCount - ROWS) {
				g.drawImage(ApiScriptGameData.bmp_allow_down, ApiScriptGameData.updown_allow_xpos, ApiScriptGameData.down_allow_ypos);
			}
		}
	}
}
