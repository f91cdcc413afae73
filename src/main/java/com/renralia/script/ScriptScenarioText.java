package com.renralia.script;

/**
 * One scenario text of a ScriptGameText: its lines with their speakers, the images and BGM to
 * show, and the effect codes. Filled by the script parser.
 */
public class ScriptScenarioText {

	/**
	 * Id of this text, compared with ScriptGameText.select_begin_id.
	 */
	public String text_no = "";
	/**
	 * 1 = no text window and no text, and not kept in the log.
	 */
	public int text_mode;
	/**
	 * 0 = none, 9 = scroll left, 10 = right, 11 = down, 12 = up.
	 */
	public int text_scroll;
	/**
	 * 2 = blind in, 3 = blind out, 4 = black fade in, 5 = black fade out, 6 = white fade in,
	 * 7 = white fade out.
	 */
	public int text_brind;
	/**
	 * 8 = flash.
	 */
	public int text_flush;

	// Image file names with their extensions; null or "" shows nothing.
	public String text_backImg;
	public String text_charImgL;
	public String text_charImgR;
	public String text_charImgLB;
	public String text_charImgRB;
	/**
	 * Anime layers, up to five names each; the first null ends a group.
	 */
	public String[] text_accessory_1 = new String[5];
	public String[] text_accessory_2 = new String[5];
	public String[] text_charImgL30 = new String[5];
	public String[] text_charImgR30 = new String[5];

	/**
	 * BGM file name with its extension. A name without a dot, or "", stops the BGM.
	 */
	public String text_voice = "";

	/**
	 * The lines, at least one.
	 */
	public String[] texts = {""};
	/**
	 * Speaker of each line, an index into ApiScriptGameData.view_names; 0 is narration.
	 */
	public int[] headers = {0};
	/**
	 * Leaves the game text after this scenario text.
	 */
	public boolean isEnd;
}
