package com.renralia.api;

import android.graphics.Bitmap;

/**
 * Menu and screen state kept as public static fields, which the screens read and write directly.
 */
public class ApiMenuData {

	// Screen init
	/**
	 * MainView calls a screen's init only while this is true.
	 */
	public static boolean is_menu_flag;
	/**
	 * One-shot guard inside each screen's init, reset by AppKoiGame.resetInitdata().
	 */
	public static boolean initFlg;
	// Transition locks
	public static boolean antiRollOpenFlag;
	public static boolean antiRollCloseFlag;
	// Double-press guards
	public static boolean key_double_flag;
	public static boolean btn_double_flag;
	public static boolean update_double_flag;

	// Game screen
	/**
	 * Play screen shown, set by ViewDlGame.init. Mode 5 draws nothing, and calls that init only,
	 * while it is true, so it starts true.
	 */
	public static boolean game_main_menu = true;
	public static boolean interrupt_flag;
	/**
	 * True while the in-game menu is open.
	 */
	public static boolean setting_flag;
	/**
	 * True while the in-game settings are open.
	 */
	public static boolean menu_setting_flag;
	/**
	 * True while the log is open.
	 */
	public static boolean history_flag;

	// Log
	public static Bitmap bg_img;
	public static Bitmap title_history;
	public static int hist_vector_idx;
	/**
	 * Index of the last log page, -1 when there is none.
	 */
	public static int hist_pager_count = -1;
	public static int hist_scnarioText_no;
	public static int hist_animesion_px;

	// Server
	public static boolean connectFlg;
	public static boolean maintenance_flag;
	/**
	 * update_flag from the version check; 1 forces an update.
	 */
	public static int force_update_flag;
}
