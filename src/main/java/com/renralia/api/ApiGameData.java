/*
 * Holds the game's process-wide mutable state and fixed codes as static fields, with no methods.
 * Request classes read their inputs from it and write the server's answers back, e.g. getStatus
 * reads the user names, push token and account and fills the banner maps, news and popup fields.
 * The retry loops of the download classes share connectErrorCount, reconnectFlg and
 * connectErrorFlg here, so these fields pass signals between a waiting request and the code that
 * sets reconnectFlg. Fields without initializers start as null, 0 or false.
 */
package com.renralia.api;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ApiGameData {
	public static int QVGA = 0;
	public static int qHD = 0;
	
	public static final int MEMORY_CHECK = 19;
	public static boolean SoundFlg; // 音フラグ
	
	// メッセージスピード
	public static final int SETTING_MSGSPEED_OFF=0;
	public static final int SETTING_MSGSPEED_SLOW=1;
	public static final int SETTING_MSGSPEED_NORMAL=2;
	public static final int SETTING_MSGSPEED_SKIP=3;
	
	//バイブレーションフラグ
	public static final int SETTING_VIVE_OFF=0;
	public static final int SETTING_VIVE_ON=1;
	
	// 画面状態
	public static final int SETUP = 0;
	/**
	 * The screen state codes from SETUP to TITLE_SCREEN are all distinct, with 3 and 16 unused.
	 */
	public static final int LOGO = 1;
	public static final int WEB = 2;
	public static final int MENU = 4;
	public static final int GAME = 5;
	public static final int LOADING = 6;
	public static final int GAME_LOADING = 7;
	public static final int DIALOG_WAIT = 8;
	public static final int BILLING = 9;
	public static final int CATALOG = 10;
	public static final int WEBVIEW = 11;
	public static final int CONTINUE = 12;
	public static final int LOGIN = 13;
	public static final int WEBNAIVEVIEW = 14;
	public static final int ERROR = 15;
	public static final int VIDEO = 17;
	public static final int TITLE_SCREEN = 18;
	
	// ジャンルID
	public static final int GENRE_ID_SEASON1 = 1;
	public static final int GENRE_ID_SEASON2 = 2;
	public static final int GENRE_ID_SEASON3 = 3;
	public static final int GENRE_ID_EXTRASTORY = 4;
	
	// シナリオ種別ID
	public static final int SCENARIO_TYPE_ID_MAIN_STORY = 1;
	public static final int SCENARIO_TYPE_ID_EPILOGUE_STORY = 2;
	public static final int SCENARIO_TYPE_ID_SEQUEL_STORY = 3;
	public static final int SCENARIO_TYPE_ID_ANOTHER_EPILOGUE_STORY = 4;
	public static final int SCENARIO_TYPE_ID_FREE_STORY = 99;
	
	// ストーリー配置
	public static final int PLACE_FIRST_STORY = 1;
	public static final int PLACE_SECOND_STORY = 2;
	public static final int PLACE_THIRD_STORY = 3;
	/**
	 * PLACE_FOURTH_STORY and PLACE_SUB_STORY share the value 1 with PLACE_FIRST_STORY, so an
	 * equality test cannot tell them apart and a switch cannot list two of them as separate cases.
	 */
	public static final int PLACE_FOURTH_STORY = 1;
	public static final int PLACE_SUB_STORY = 1;
	
	// タップ状態
	public static final int NOTAP = 0;
	public static final int FLICK_FREE = 0;
	
	// 自動送り停止フラグ
	public static final int NO_STOP_FLAG_OFF = 0;
	public static final int NO_STOP_FLAG_STOP = 1;
	public static final int NO_STOP_FLAG_NO_STOP = 2;
	
	// プリファレンス初期値
	public static final boolean PREFERENCE_DEF_BOOLEAN = false;
	public static final int PREFERENCE_DEF_ID = 0;
	public static final int PREFERENCE_DEF_TUTORIALFLG = 1;
	public static final boolean PREFERENCE_isDEF_ID = false;
	
	// シナリオ関連定数
	public static final String DEFAULT_SCENARIO_NAME = "";
	public static final String SAVE_SCENARIO_FILE_NAME = "SCENARIO_FILE";
	public static final String SCENARIO_EXTENSION = ".dat";
	public static final String TUTORIALTICKET = "0";
	public static final int MAX_CHAR_NUM = 100000;
	public static final int PLAY_LIMIT = 3;
	
	// 画面・表示設定
	public static int DISP_SIZE_X;
	public static int DISP_SIZE_Y;
	public static int GAME_DRAW_AREA_X;
	public static int GAME_DRAW_AREA_Y;
	public static int CONTENTS_COLOR;
	public static String CONTENTS_NAME;
	public static int HISTORY_HEROINE_COLOR;
	public static String SCENARIO_ID_PROLOGUE;
	public static String SCENARIO_NAME_PROLOGUE;
	
	
	// システムデータ
	public static String suid;
	public static String pw = null;

	public static int play_check_type ;	// DL 実行チェック項目変数
	public static int play_check_group_type;
	
	
	/*
	 * ステータス取得 動的変数
	 */
	public static String account = null;  									//DL管理のユーザID 
	public static String device;
	public static int item_id = 0;
	public static int sort_number = 0;
	public static int next_genre_id = 0;
	public static int next_gstory_type_id = 0;
	public static String cont_scenario_id;
	public static String cont_scenario_name;
	public static int cont_gsotry_type_id = 0;

	public static String pro_scenario_id;
	public static String pro_scenario_name;
	public static int pro_gsotry_type_id = 0;
	public static int app_scenario_id = 0;
	public static String app_name;
	public static String product_id;
	public static int member = 0;
	public static int play_scenario_text_id = 0;
	public static int play_text_line_id = 0;
	public static int play_game_text_id = 0;

	// メッセージスピード
	public static int op_msg_speed;
	public static int op_vibration = 0;
	public static int op_text_bg_alpha;
	// ステータスで使用
	public static int [] genreDisplayFlag = new int[ApiDlGetListScenario.snded_genre_name.length];
	/**
	 * These arrays, like save_display_gstory_id, take their length from
	 * ApiDlGetListScenario.snded_genre_name when ApiGameData is initialized, which initializes
	 * that class first; the length stays fixed even if that array is later replaced.
	 */
	public static int [] genreDisplayNewFlag = new int[ApiDlGetListScenario.snded_genre_name.length];
	public static int [] gstory_displayid = new int[ApiDlGetListScenario.snded_genre_name.length];

	public static String limit_str; 
	public static boolean limit_flag;
	public static int limit_type_id;


	// フリック用フラグ
	public static int  tap_flag		= 0;           // フリックのタップ反応用の制御フラグ


	//ＤＬ基本データ設定
	public static String udid;// 引き継ぎ用UDID
	public static String mail;
	public static String sample_file_name;
	/**
	 * An empty array rather than null, so its length can be read before any keys are assigned.
	 */
	public static String ver_key[] = new String[0];



	/*
	 * 再接続情報
	 */	
	public static volatile boolean reconnectFlg = false; // 再接続に使うフラグ
	/**
	 * The retry loops clear reconnectFlg, spin until another thread sets it to true, then read
	 * this flag, where true ends the loop without another attempt; reconnectFlg is volatile so the
	 * spinning thread sees that write.
	 */
	public static boolean connectErrorFlg = false; // 再接続を中止する際に使うフラグ
	/**
	 * Shared by every retry loop: each runs while this differs from MAX_CONNECT_LIMIT and resets
	 * it to 0 on success or when giving up, so a value left by one request carries into the next.
	 */
	public static int connectErrorCount = 0;
	public static int updateErrorCount = 0;
	public static int errorMode = 0;							// エラー処理モード
	public static int connectRetryCount = 0;

	/* ここからブラウザ情報 */
	/* =================================== */
	public static String wv_flag = "wv_flag";
	public static int set_flag		= 0;
	/* ============================================ */


	/* =================================== */
	// キャラ選択機能
	/* =================================== */
		public static int  charaChoiceTutoFlag;  // チュートリアル用
		public static String chara_choice_flag = "0"; 	// フラグデータ
		public static String scenario_clear_flag = "0";
		
		public static String story_save_flag = "0";
		public static String free_limit_flag  = "0";
		public static String temp_tickets;

	/* =================================== */
		public static boolean menuBGMFlag = false; // BGMが流れているかどうか真偽値で判断

		public static String scenario_type_id = "1";
	/* =================================== */

	// ユーザ情報
	public static String first_name;
	/**
	 * getStatus URL-encodes first_name and last_name as UTF-8 before sending them, and sends
	 * push_token and tutorialFlg unchanged.
	 */
	public static String last_name;
	public static String name;
	public static String push_token;
	public static String subScriberId;
	/**
	 * Like account, these are assigned by getUserId from the response's data00 object.
	 */
	public static String transferMainId;
	public static String transferSubId;
	public static int tutorialFlg;
	public static int carrier_id;
	public static String answer;
	public static String result;
	public static String pos;
	public static String view_id;
	public static String sheet_number;
	public static String[] ver;

	// ゲーム情報
	public static int game_id;
	public static String game_name;
	public static int genre_id = 1;
	public static int gstory_type_id;
	public static int scenario_type;
	public static boolean scenario_mid_flag = false;
	public static String startrec = "0";
	/**
	 * Fixed sizes of 16 selections and 8 prologue entries; an index outside them throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] select_selected = new int[16];
	public static int[] save_display_gstory_id = new int[ApiDlGetListScenario.snded_genre_name.length];
	public static int[] prologueTypeId = new int[8];
	public static String[] prologueScenarioId = new String[8];

	// 前回・次回プレイ情報
	public static String last_play_scenario_id;
	public static String last_play_scenario_name;
	public static String last_scenario_name;
	public static String next_scenario;
	public static String next_scenario_id;
	public static int next_scenario_type;
	public static String next_play_time_YYYY;
	public static String next_play_time_MM;
	public static String next_play_time_DD;
	public static String next_play_time_hhmm;

	// ダウンロード情報
	public static boolean dl_execute_flag;
	public static String download_file_name;
	public static int download_scenario_flag;
	public static boolean downloadListUpdateFlag = false;
	public static String send_web_data = "";

	// 画像情報
	public static String img_intro;
	public static String img_thum;
	public static String[] img_thum_story;
	public static String thum_img_name;
	public static String[] story_name;
	public static String[] display_flag;
	public static int displaySortNumber;

	// キャラクター情報
	public static LinkedHashMap<String, String> characterId;
	/**
	 * The character, story and payment maps have no initializer and stay null until assigned,
	 * unlike lead_img_path_map and lead_img_url_map, which are created empty here.
	 */
	public static LinkedHashMap<String, String> characterType;
	public static LinkedHashMap<String, String> characterSortNumber;
	public static LinkedHashMap<String, String> characterDisplayFlag;
	public static LinkedHashMap<String, String> characterIconImage;
	public static LinkedHashMap<String, String> characterBgImage;

	// ストーリー情報
	public static LinkedHashMap<String, String> mGstoryTypeId;
	public static LinkedHashMap<String, String> storySortNumber;
	public static LinkedHashMap<String, String> storyDisplayFlag;
	public static LinkedHashMap<String, String> storySaleFlag;
	public static LinkedHashMap<String, String> storyPurchaseStatus;
	public static LinkedHashMap<String, String> storyPrePurchaseButtonImage;
	public static LinkedHashMap<String, String> storyPurchasedButtonImage;

	// 課金情報
	public static String buy_flag;
	public static int buy_price;
	public static int mItem;
	public static String ahead_ticket_count;
	public static LinkedHashMap<String, String> paymentFlag;
	public static JSONObject paymentIdJsonObject;
	public static JSONObject itemIdJsonObject;
	public static String paymentItemId;
	public static boolean paymentGuideFlg = false;
	/** 支払方法の一覧: Web */
	public static final int GET_PAYMENT_LIST_ID_WEB = 1;
	public static int payment_list_id;

	// バナー・お知らせ情報
	public static String lead_img_path;
	public static String lead_img_url;
	public static String lead_url;
	public static LinkedHashMap<Integer, String> lead_img_path_map = new LinkedHashMap<>();
	/**
	 * getStatus puts one entry per banner type into each of these maps, replacing the earlier
	 * value for a key while keeping that key's original insertion order.
	 */
	public static LinkedHashMap<Integer, String> lead_img_url_map = new LinkedHashMap<>();
	public static int pop_disp_span = 0;
	public static boolean showedPopUpBanner;
	public static boolean showedUpdateInfo;
	public static String displayUrl;
	public static int updateInformationFlag;
	/**
	 * Starts at -1; getStatus overwrites it with optInt, which yields 0 when last_update is
	 * absent.
	 */
	public static int updateDate = -1;
	public static boolean showNewsFlag = false;
	public static int incentiveFlg;

	// テキスト表示設定
	public static int msg_next_time = 0;
	/**
	 * Each of these tables holds three entries: MsgTime and autoPlaySleepTime decrease and
	 * TextView increases from index 0 to 2.
	 */
	public static int[] MsgTime = {90, 75, 15};
	public static int[] autoPlaySleepTime = {500, 300, 100};
	public static int noStopFlag = 0;
	public static int[] TextView = {1, 3, 6};
	public static boolean ThrowTextFlg = false;
	public static int speedDisplayX = 1;
	public static float speedDisplayY = 5.0F;

	// 通信設定
	public static boolean ConnectCodeFlg = true;
} // ApiGameData
