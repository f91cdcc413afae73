package com.renralia.draw;

import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

public class DrawText {

	/** Top of the text window in base pixels, as DrawTextWnd has it */
	private static final int TEXT_WINDOW_Y = 442;
	/** Most lines on a page */
	private static final int TEXT_LINES = 4;
	/** Space between lines, in base pixels */
	private static final int LINE_SPACE = 6;

	/** The string paged last: another one (the next line, or the rest of a long one) is paged anew */
	private static String pagedText;

	/**
	 * Types the current text: the speaker's name, then as many characters of the line as typed so
	 * far, a few more each frame at the message speed. A line longer than a page is cut at the end
	 * of the page: the rest waits in remain_scenario_text and text_scroll_flag is set until a page
	 * holds all that is left. GAME_STATUS_DISPTEXTEND_BIT tells that the page is typed out.
	 * 
	 * @param g
	 */
	public static void drawText(ApiGraphics g) {
		g.setFont(ApiFont.getNormalTextSize());
		int nameX = (int) (ApiScriptGameData.TEXT_INDENT_X * 2 * g.dSizeX);
		int x = nameX + (int) (ApiScriptGameData.TEXT_INDENT_X * g.dSizeX);
		int width = ApiGameData.GAME_DRAW_AREA_X - x - nameX;
		int y = (int) ((TEXT_WINDOW_Y + ApiScriptGameData.TEXT_INDENT_X) * g.dSizeY);
		int lineSpace = (int) (LINE_SPACE * g.dSizeY);

		// The speaker's name (the narrator, 0, has none)
		int header = ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine];
		if (header != 0) {
			g.setColor(ApiGameData.HISTORY_HEROINE_COLOR);
			g.drawString(ApiScriptGameData.view_names[header], nameX, y + g.fontAscent());
		}
		y += g.fontHeight();

		if (ApiScriptGameData.current_scenario_text != pagedText) {
			int lines = Math.min(TEXT_LINES, (ApiGameData.GAME_DRAW_AREA_Y - y) / (g.fontHeight() + lineSpace));
			page(g.fitText(ApiScriptGameData.current_scenario_text, width, Math.max(lines, 1)));
		}

		if (ApiScriptGameData.textStrCnt < ApiScriptGameData.scenario_text_length) {
			// Speeds 1 to 3 (slow, normal, fast) type 1, 3 or 6 characters a frame; 0 (no auto
			// text) types at the normal speed.
			int speed = ApiGameData.op_msg_speed;
			ApiScriptGameData.textStrCnt = Math.min(ApiScriptGameData.scenario_text_length,
					ApiScriptGameData.textStrCnt + ApiGameData.TextView[(speed >= 1 && speed <= 3) ? speed - 1 : 1]);
		}
		if (ApiScriptGameData.textStrCnt >= ApiScriptGameData.scenario_text_length) {
			ViewGame.setGameStatus(ApiScriptGameData.GAME_STATUS_DISPTEXTEND_BIT);
		} else {
			ViewGame.resetGameStatus(ApiScriptGameData.GAME_STATUS_DISPTEXTEND_BIT);
		}

		g.setColor(ApiGameData.CONTENTS_COLOR);
		g.drawText(ApiScriptGameData.current_scenario_text, x, y, width, ApiScriptGameData.textStrCnt, lineSpace, false, false, 0);
	}

	/**
	 * Keeps the first fit characters of the current text and the rest for the next page.
	 */
	private static void page(int fit) {
		String text = ApiScriptGameData.current_scenario_text;
		if (fit < text.length()) {
			ApiScriptGameData.current_scenario_text = text.substring(0, fit);
			ApiScriptGameData.remain_scenario_text = text.substring(fit);
			ApiScriptGameData.scenario_text_length = fit;
			// A tap that came before this frame finished the whole line; it finishes the page.
			ApiScriptGameData.textStrCnt = Math.min(ApiScriptGameData.textStrCnt, fit);
			ApiScriptGameData.text_scroll_flag = true;
		} else {
			ApiScriptGameData.text_scroll_flag = false;
		}
		pagedText = ApiScriptGameData.current_scenario_text;
	}
}
