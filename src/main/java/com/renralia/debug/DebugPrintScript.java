package com.renralia.debug;

import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.script.ScriptScenarioText;
import com.renralia.view.ViewGame;

/**
 * Debug overlay with the script engine's state.
 */
public class DebugPrintScript {

	/** Colour of the overlay's text */
	private static final int DEBUG_COLOR = 0xFFFFFF00;

	/**
	 * Writes the play cursor, the typing, the status bits, the scenario text's pictures and music,
	 * and the auto and skip settings at the top left of the draw area, over a dark band.
	 */
	public static void debugPrint(ApiGraphics aGra) {
		int status = 0;
		for (int bit = 1; bit <= ApiScriptGameData.GAME_DEBUGWND_BIT; bit <<= 1) {
			if (ViewGame.isGameStatus(bit)) {
				status |= bit;
			}
		}
		ScriptScenarioText text = ApiScriptGameData.game_currentScenarioText;
		String[] lines = {
			"scenario " + ApiGameData.app_name + " game " + ApiScriptGameData.sptGameTextNo
				+ " text " + ApiScriptGameData.sptScnarioTextNo + " line " + ApiScriptGameData.sptTextLine,
			"typed " + ApiScriptGameData.textStrCnt + "/" + ApiScriptGameData.scenario_text_length
				+ " status 0x" + Integer.toHexString(status),
			"bg " + text.text_backImg + " voice " + text.text_voice,
			"speed " + ApiGameData.op_msg_speed + " auto " + ApiGameData.ThrowTextFlg
				+ " skip " + ApiGameData.noStopFlag,
		};
		aGra.setFont(ApiFont.getHistoryTextSize());
		int y = (int) (40 * aGra.dSizeY);
		aGra.setColor(0xFF000000);
		aGra.fillRop(0, y, ApiGameData.GAME_DRAW_AREA_X, aGra.fontHeight() * lines.length, 160);
		aGra.setColor(DEBUG_COLOR);
		for (String line : lines) {
			aGra.drawString(line, (int) (8 * aGra.dSizeX), y + aGra.fontAscent());
			y += aGra.fontHeight();
		}
		aGra.setFont(ApiFont.getNormalTextSize());
	}
}
