package com.renralia.api;

import android.graphics.Bitmap;

import com.renralia.script.ScriptGameText;
import com.renralia.script.ScriptScenarioText;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Play state of the script engine, kept as public static fields that the engine, the draw and
 * effect classes and the views read and write directly.
 */
public class ApiScriptGameData {

	// Game status bits
	/**
	 * Status bits for ViewGame.setGameStatus / isGameStatus. Each is a distinct single bit, and
	 * NONE is 0 because ViewGame assigns it to reset every bit.
	 */
	public static final int GAME_STATUS_NONE_BIT = 0;
	public static final int GAME_STATUS_DISPTEXT_BIT = 0x0001;		// text shown
	public static final int GAME_STATUS_DISPTEXTEND_BIT = 0x0002;	// line fully typed
	public static final int GAME_EFFIN_BIT = 0x0004;				// in-effect running
	public static final int GAME_EFFIN_END_BIT = 0x0008;			// in-effect done
	public static final int GAME_EFFOUT_BIT = 0x0010;				// out-effect running
	public static final int GAME_EFFOUT_END_BIT = 0x0020;			// out-effect done
	public static final int GAME_SELECT_BIT = 0x0040;				// choice shown
	public static final int GAME_SELECTBLINK_BIT = 0x0080;			// chosen row blinking
	public static final int GAME_DISPMENU_BIT = 0x0100;				// menu open
	public static final int GAME_DISPHISTORY_BIT = 0x0200;			// log open
	public static final int GAME_CONNECT_BIT = 0x0400;				// scenario ended
	public static final int GAME_DEBUGWND_BIT = 0x0800;				// debug overlay

	/**
	 * Indent of the text in the text window, in base pixels.
	 */
	public static final int TEXT_INDENT_X = 10;

	// Script data
	/**
	 * Game texts keyed by their decimal number, "1" to "N". The parser creates a new table.
	 */
	public static Hashtable<String, ScriptGameText> gameScenarioTbl;
	public static Hashtable<String, byte[]> gameResTbl;
	/**
	 * Offset and size of each packed resource, keyed by the name without its extension.
	 */
	public static Hashtable<String, Integer> gameResPos;
	public static Hashtable<String, Integer> gameResSize;
	public static Vector<String> imageNames;
	public static Vector<String> soundNames;
	/**
	 * Speaker names, indexed by ScriptScenarioText.headers.
	 */
	public static String[] view_names;
	/**
	 * 1 = the images are packed in the scenario file, 0 = separate files.
	 */
	public static int res_type;
	/**
	 * 0 = asset, 1 = raw resource, 2 = saved file.
	 */
	public static int assets_or_file;
	/**
	 * 0 = novel, anything else = anime.
	 */
	public static int scriptAppFlag;

	// Play position
	public static ScriptGameText game_currentGameText;
	public static ScriptScenarioText game_currentScenarioText;
	// Log position
	public static ScriptGameText currentGameText;
	public static ScriptScenarioText currentScenarioText;
	public static int sptGameTextNo;
	public static int sptScnarioTextNo;
	public static int sptTextLine;

	// Text typing
	public static int textStrCnt;
	public static String current_scenario_text;
	public static String remain_scenario_text;
	public static int scenario_text_length;
	public static boolean text_scroll_flag;

	// Images
	public static Bitmap cg_backImg1;
	public static Bitmap cg_backImg2;
	public static Bitmap cg_charImgL;
	public static Bitmap cg_charImgR;
	public static Bitmap cg_charImgLB;
	public static Bitmap cg_charImgRB;
	/**
	 * Anime layers, five frames each. The arrays are always allocated because ViewGame indexes
	 * them without a null check.
	 */
	public static Bitmap[] cg_accessory1Img = new Bitmap[5];
	public static Bitmap[] cg_accessory2Img = new Bitmap[5];
	public static Bitmap[] cg_charImgL30 = new Bitmap[5];
	public static Bitmap[] cg_charImgR30 = new Bitmap[5];
	public static Bitmap bmp_select;
	public static Bitmap bmp_allow_up;
	public static Bitmap bmp_allow_down;
	public static Bitmap img_mark_hayaokuri;
	public static Bitmap bmp_textWndImg;

	// Image positions
	public static int backImgX;
	public static int backImgY;
	public static int backImgX2;
	public static int backImgY2;
	public static int charLXpos;
	public static int charRXpos;

	// Effects
	public static int game_brindPos;
	public static int flashCount;
	public static int fadeColor;

	// Choices
	public static int selectedIndex;
	public static int selectCount;
	public static int selectViewIdx;
	/**
	 * The tapped option, or -1 when none is tapped.
	 */
	public static int select_ok = -1;
	public static int noSelectCount;
	public static boolean onSelectBlinkEffect;
	/**
	 * True while the shown choices accept a pick.
	 */
	public static boolean noSelect;
	/**
	 * Choice geometry in screen pixels, relative to the draw area, written by the choice drawer
	 * and read by the touch hit test.
	 */
	public static int select_xpos;
	public static int select_ypos;
	public static int select_bmp_x;
	public static int select_bmp_y;
	public static int select_yspace;
	public static int updown_allow_xpos;
	public static int updown_allow_bmp_x;
	public static int updown_allow_bmp_y;
	public static int up_allow_ypos;
	public static int down_allow_ypos;

	// State flags
	public static boolean is_game_flag;
	public static boolean is_play_flag;
	public static boolean auto_skip_flag;
	public static boolean opt_visivle_flag;

	// Menu icon hit boxes
	public static int icon_menu_start_y;
	public static int icon_menu_end_y;
	public static int icon_back_start_x;
	public static int icon_back_end_x;
	public static int icon_home_start_x;
	public static int icon_home_end_x;
	public static int icon_setting_start_x;
	public static int icon_setting_end_x;
	public static int icon_skip_start_x;
	public static int icon_skip_end_x;
	public static int icon_history_start_x;
	public static int icon_history_end_x;
	public static int icon_modechg_y;
	public static int icon_bmp_modechg_y;

	// Log arrow animation counter
	public static int allow_anime;
}
