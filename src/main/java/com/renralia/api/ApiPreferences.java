/*
 * Reads and writes the game's persisted state in Android SharedPreferences and copies it to and
 * from static fields on ApiGameData, ViewDlLogin and ApiScriptGameData. Two private preference
 * files are used: a settings file that holds nearly everything, and a scenario file that only
 * saveScenarioStatus writes and loadMidFlag reads. Every method that touches storage opens its
 * file through ApiActivityMgr.getActivity(), so an activity must be registered there before any of
 * them runs. Save methods finish with commit(), and load methods fall back to fixed defaults or to
 * the field's current value when a key is absent.
 */
package com.renralia.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.renralia.define.define;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.view.ViewDlLogin;

import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiPreferences {
	
	/**
	 * The settings file name ends in the content domain in upper case, so each domain keeps
	 * separate data; a domain of "abc" gives "SETTINGS_ABC". The domain is read once, when the
	 * class is initialised.
	 */
	private static final String PREFERENCE_NAME_SETTING = "SETTINGS_"+define.CONTENTS_DOMAIN.toUpperCase();
	/**
	 * Named the same way as the settings file, with its own prefix. Keys such as GENRE_ID and
	 * GSTORY_TYPE_ID also exist in the settings file, and the two files do not share values.
	 */
	private static final String PREFERENCE_NAME_SCENARIO = "USER_SCENARIO_STATUS_"+define.CONTENTS_DOMAIN.toUpperCase();
	// Scenario情報保存用項目
	private static final String KEY_NAME_GAME_TEXT_ID = "GAME_TEXT_ID";
	private static final String KEY_NAME_SCENARIO_TEXT_ID = "SCENARIO_TEXT_ID";
	private static final String KEY_NAME_TEXT_LINE_ID = "TEXT_LINE_ID";
	private static final String KEY_NAME_SCENARIO_ID = "SCENARIO_ID";
	private static final String KEY_NAME_SCENARIO_NAME = "SCENARIO_NAME";
	/**
	 * A prefix only: saveScenarioStatus adds the array index, giving keys such as
	 * "SELECT_SELECTED_0" and "SELECT_SELECTED_1".
	 */
	private static final String KEY_NAME_SELECT_SELECTED = "SELECT_SELECTED_";
	private static final String KEY_SCENARIO_MID_FLAG = "SCENARIO_MID";
	// シナリオのタイプ
	private static final String KEY_NAME_SCENARIO_TYPE = "KEY_SCANRIO_TYPE_ID";
	private static final String KEY_NAME_GSTORY_ID = "GSTORY_TYPE_ID";
	/**
	 * Stored next to define.PREF_USERID. loadAplUid reads an empty value in either of these two
	 * keys as a signal to pass the main id through ApiConnectMgr.pass again before decoding it.
	 */
	private static final String KEY_UID2 = "USERID_ACTUAL2";
	private static final String KEY_UID3 = "USERID_ACTUAL3";
	private static final String KEY_NAME_MSGSPEED = "MSG_SPEED";
	// シナリオ一覧管理画面保存用項目
	private static final String KEY_NAME_GENRE_ID = "GENRE_ID";
	private static final String KEY_NAME_DOWNLOAD_SCENARIO_FLAG = "DOWNLOAD_SCENARIO_FLAG";
	private static final String KEY_OLD_VERSION_KEY_DELETE = "KEY_OLD_VERSION_KEY_DELETE";
	// キャリア情報保存
	private static final String KEY_NAME_CARRIER_ID = "CARRIER_ID";
	// ログインフラグ保存
	private static final String KEY_NAME_FIRST_FLAG = "FIRST_FLAG";
	private static final String KEY_NAME_BROWSER_FLAG = "BROWSER_FLAG";
	private static final String KEY_NAME_DATA_DL_FLAG = "DATA_DL";
	private static final String KEY_NAME_VIBRATION = "VIBRATION";
	private static final String KEY_NAME_BG_ALPHA_STATE = "KEY_TEXT_BG_ALPHA_STATE";
	// タップフラグ保存
	private static final String KEY_TAP_FLAG = "KEY_TAP";
	
	// チュートリアルフラグ
	private static final String TUTORIAL_FLAG = "TUTORIAL";
	// 名前保存
	private static final String KEY_NAME_FIRST_NAME = "FIRST_NAME";
	private static final String KEY_NAME_LAST_NAME = "LAST_NAME";
	
	//シナリオ情報保存（シーズン毎）
	// 最新シナリオ データ保存
	private static final String KEY_LATEST_SCENARIO = "LATEST_SCENARIO";
	/**
	 * Season 1 has no numbered key: saveLatestScenario and loadLatestScenario use
	 * KEY_LATEST_SCENARIO and KEY_NAME_SCENARIO_TYPE for it, and use the SEASON2, SEASON3 and
	 * SUBSTORY keys for the other genres.
	 */
	private static final String KEY_SEASON2_LATEST_SCENARIO = "SEASON2_LATEST_SCENARIO";
	private static final String KEY_SEASON3_LATEST_SCENARIO = "SEASON3_LATEST_SCENARIO";
	private static final String KEY_SUBSTORY_LATEST_SCENARIO = "SUBSTORY_LATEST_SCENARIO";
	// 最新シナリオのタイプ
	private static final String KEY_SEASON2_SCENARIO_TYPE_ID = "KEY_SEASON2_SCENARIO_TYPE_ID";
	private static final String KEY_SEASON3_SCENARIO_TYPE_ID = "KEY_SEASON3_SCENARIO_TYPE_ID";
	private static final String KEY_SUBSTORY_SCENARIO_TYPE_ID = "KEY_SUBSTORY_SCENARIO_TYPE_ID";
	// 最新シナリオのGstoryID
	private static final String KEY_SEASON1_GSTORY_ID = "SEASON1_GSTORY_ID";
	private static final String KEY_SEASON2_GSTORY_ID = "SEASON2_GSTORY_ID";
	private static final String KEY_SEASON3_GSTORY_ID = "SEASON3_GSTORY_ID";
	private static final String KEY_SUBSTORY_GSTORY_ID = "SUBSTORY_GSTORY_ID";
	// ストーリー購入フラグ
	private static final String KEY_STORY_BUY_FLAG = "KEY_BUY_FLAG_%d_%d";
	
	//购买后返回保存的数据
	private static final String CHARA_SORT_NUMBER = "CHARA_SORT_NUMBER";
	
	//メール登録情報
	private static final String KEY_MAIL_MAGAGINE_FLAG = "KEY_MAIL_MAGAGINE";
	private static final String KEY_MAIL_ADDRESS = "KEY_MAIL_ADDRESS";
	private static final String KEY_MAIL_ADDRESS_SKIP_FLAG = "KEY_MAIL_ADDRESS_SKIP_FLAG";
	private static final String KEY_CHARA_MAIL_FLAG = "KEY_CHARA_MAIL";

	private static final String KEY_UPDATE_DATE = "KEY_UPDATE_DATE";
	
	//キャラ選択チュートリアルフラグ保存
	private static final String CHARA_CHOICE_TUTO_FLAG = "CHARA_CHOICE_TUTORIAL"; 

	
	// キャーラ選択 前回選択したジャンルを更新
	private static final String GSTORY_TAP_FLAG	= "KEY_GENRE_ID%d";
	
	// 強制終了回数
	private static final String END_TAP_COUNT = "KEY_END_TAP_COUNT";
	// 初回ダウンロード
	private static final String KEY_FIRST_DOWNLOAD = "KEY_FIRST_DOWNLOAD";
	
	// ドメイン切り替えポップアップの表示日付管理
	private static final String POPUP_DISP_DATE = "POP_UPDATE_DATE";
	
	// QualityReviewフラグ管理
	private static final String KEY_QUALITY_REVIEW_FLAG = "KEY_QUALITY_REVIEW_FLAG_%d_%d";

	// 同意した規約のバージョン
	private static final String KEY_TERMS_VERSION = "KEY_TERMS_VERSION";

	/**
	 * Saves the version of the terms that the user agreed to: the terms of this app version.
	 */
	public static void saveTermsVersion() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Stores the version code of the running build, not a value from the caller. Calling this
		// again after an upgrade overwrites the stored number with the newer one.
		editor.putInt(KEY_TERMS_VERSION, ApiActivityMgr.getVersionCode());
		editor.commit();
	}
	
	/**
	 * Writes the three option values from ApiGameData in a single editor. They become visible to
	 * readers together when the commit at the end runs.
	 */
	public static void saveSettingPrefer() {
		// インスタンス取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();

		editor.putInt(KEY_NAME_VIBRATION, ApiGameData.op_vibration);
		ApiTraceLog.LogV("SAVE:VIBRATION = 【" + ApiGameData.op_vibration + "】");
		editor.putInt(KEY_NAME_MSGSPEED, ApiGameData.op_msg_speed);
		ApiTraceLog.LogV("SAVE:MSG_SPEED = 【" + ApiGameData.op_msg_speed + "】");
		editor.putInt(KEY_NAME_BG_ALPHA_STATE, ApiGameData.op_text_bg_alpha);
		ApiTraceLog.LogV("SAVE:KEY_TEXT_BG_ALPHA_STATE = 【" + ApiGameData.op_text_bg_alpha + "】");
		// commit() writes synchronously, so once it succeeds the options are on disk before this
		// method returns.
		editor.commit();
	}
	
	/**
	 * On a fresh install, vibration falls back to SETTING_VIVE_OFF and message speed falls back to
	 * SETTING_MSGSPEED_NORMAL.
	 */
	public static void loadSettingPrefer() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		ApiGameData.op_vibration = settings.getInt(KEY_NAME_VIBRATION, ApiGameData.SETTING_VIVE_OFF);
		ApiTraceLog.LogV("LOAD:VIBRATION = 【" + ApiGameData.op_vibration + "】");
		ApiGameData.op_msg_speed = settings.getInt(KEY_NAME_MSGSPEED, ApiGameData.SETTING_MSGSPEED_NORMAL);
		ApiTraceLog.LogV("LOAD:MSG_SPEED = 【" + ApiGameData.op_msg_speed + "】");
		// Here the default is the field's own current value. A missing key therefore leaves
		// op_text_bg_alpha at whatever ApiGameData already holds, with no fixed fallback.
		ApiGameData.op_text_bg_alpha = settings.getInt(KEY_NAME_BG_ALPHA_STATE, ApiGameData.op_text_bg_alpha);
		ApiTraceLog.LogV("LOAD:KEY_TEXT_BG_ALPHA_STATE = 【" + ApiGameData.op_text_bg_alpha + "】");
	}

	/**
	 * Writes to the scenario file, not the settings file. It first refreshes the play position
	 * fields from the script engine and then writes the whole current playthrough state.
	 */
	public static void saveScenarioStatus(boolean auto_save_flag) {
		// インスタンス取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SCENARIO, Context.MODE_PRIVATE);
		Editor editor = settings.edit();

		// スクリプトデータからゲームデータへ変更
		setPreferencePlayData();

		// setPreferencePlayData has just copied the script's game-text, scenario-text and line
		// counters into ApiGameData, so the three ids written below are the live position and not
		// the last saved one.
		editor.putBoolean(KEY_SCENARIO_MID_FLAG, ApiGameData.scenario_mid_flag);
		ApiTraceLog.LogV("SAVE:SCENARIO_MID = 【" + ApiGameData.scenario_mid_flag + "】");
		editor.putInt(KEY_NAME_GSTORY_ID, ApiGameData.gstory_type_id);
		ApiTraceLog.LogV("SAVE:GSTORY_TYPE_ID = 【" + ApiGameData.gstory_type_id + "】");
		editor.putInt(KEY_NAME_GENRE_ID, ApiGameData.genre_id);
		ApiTraceLog.LogV("SAVE:GENRE_ID = 【" + ApiGameData.genre_id + "】");
		editor.putString(KEY_NAME_SCENARIO_NAME, ApiGameData.game_name);
		ApiTraceLog.LogV("SAVE:SCENARIO_NAME = 【" + ApiGameData.game_name + "】");
		editor.putString(KEY_NAME_SCENARIO_ID, ApiGameData.app_name);
		ApiTraceLog.LogV("SAVE:SCENARIO_ID = 【" + ApiGameData.app_name + "】");
		editor.putInt(KEY_NAME_GAME_TEXT_ID, ApiGameData.play_game_text_id);
		ApiTraceLog.LogV("SAVE:GAME_TEXT_ID = 【" + ApiGameData.play_game_text_id + "】");
		editor.putInt(KEY_NAME_SCENARIO_TEXT_ID, ApiGameData.play_scenario_text_id);
		ApiTraceLog.LogV("SAVE:SCENARIO_TEXT_ID = 【" + ApiGameData.play_scenario_text_id + "】");
		editor.putInt(KEY_NAME_TEXT_LINE_ID, ApiGameData.play_text_line_id);
		ApiTraceLog.LogV("SAVE:TEXT_LINE_ID = 【" + ApiGameData.play_text_line_id + "】");
		// On an auto-save the choice array is not written, so the SELECT_SELECTED_n values from
		// the last manual save stay in the file.
		if(auto_save_flag==false)
		{
			// Writes one key per array slot. A shorter array than at an earlier save leaves the
			// old higher-index keys in place.
			int length = ApiGameData.select_selected.length;
			for (int i=0; i<length; i++) {
				editor.putInt(KEY_NAME_SELECT_SELECTED + i, ApiGameData.select_selected[i]);
				ApiTraceLog.LogV("SAVE:SELECT_SELECTED_" + i + " = 【" + ApiGameData.select_selected[i] + "】");
			}
		}
		editor.commit();
	}
	
	/**
	 * Restores only the mid-scenario flag; it defaults to false when nothing has been saved. The
	 * other scenario-file values written by saveScenarioStatus are not read back by any method
	 * here.
	 */
	public static void loadMidFlag() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SCENARIO, Context.MODE_PRIVATE);
		
		ApiGameData.scenario_mid_flag = settings.getBoolean(KEY_SCENARIO_MID_FLAG, false);
	}
	
	public static void saveDownloadScenarioFlag()
	{
		// インスタンス取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		
		// Stored as an int rather than a boolean, so callers may use values other than 0 and 1.
		editor.putInt(KEY_NAME_DOWNLOAD_SCENARIO_FLAG, ApiGameData.download_scenario_flag);
		ApiTraceLog.LogV("SAVE:DOWNLOAD_SCENARIO_FLAG = 【" + ApiGameData.download_scenario_flag + "】");
		editor.commit();
	}
	
	public static void loadDownloadScenarioFlag()
	{
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// A value of 0 means the flag has never been saved.
		ApiGameData.download_scenario_flag  = settings.getInt(KEY_NAME_DOWNLOAD_SCENARIO_FLAG, 0);
		ApiTraceLog.LogV("LOAD:DOWNLOAD_SCENARIO_FLAG = 【" + ApiGameData.download_scenario_flag + "】");
	}

	public static void saveCarrierId()
	{
		// インスタンス取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		
		editor.putInt(KEY_NAME_CARRIER_ID, ApiGameData.carrier_id);
		ApiTraceLog.LogV("SAVE:CARRIER_ID = 【" + ApiGameData.carrier_id + "】");
		editor.commit();
	}
	
	public static void loadCarrierId()
	{
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// A carrier id of 0 means no carrier has been saved yet.
		ApiGameData.carrier_id  = settings.getInt(KEY_NAME_CARRIER_ID, 0);
		ApiTraceLog.LogV("LOAD:CARRIER_ID = 【" + ApiGameData.carrier_id  + "】");
	}

	/**
	 * Starts a new scenario: it resets the script engine's position to 0, mirrors that zero
	 * position into ApiGameData, and records the story id, name and scenario number that were
	 * passed in. Nothing is written to storage here; a later saveScenarioStatus does that.
	 */
	public static void initPreferencePlayData(int st_gstory_id, String st_gen_name, String st_senario_no)
	{
		ApiScriptGameData.sptGameTextNo = 0;
		ApiScriptGameData.sptScnarioTextNo = 0;
		ApiScriptGameData.sptTextLine = 0;

		ApiGameData.gstory_type_id = st_gstory_id;
		ApiGameData.game_name = st_gen_name;
		ApiGameData.app_name = st_senario_no;
		ApiGameData.play_game_text_id = ApiScriptGameData.sptGameTextNo;
		ApiGameData.play_scenario_text_id = ApiScriptGameData.sptScnarioTextNo;
		ApiGameData.play_text_line_id = ApiScriptGameData.sptTextLine;
		
		int length = ApiGameData.select_selected.length;
		// Clears the choices two slots per pass, so the array length is expected to be even; for a
		// length of 6 the loop sets indices 0 and 1, then 2 and 3, then 4 and 5.
		for (int i=0; i<length; i+=2) {
			ApiGameData.select_selected[i] = 0;
			ApiGameData.select_selected[i+1] = 0;
		}
		
	}

	/**
	 * Copies the script engine's three position counters into ApiGameData. saveScenarioStatus
	 * relies on this running first so that it saves the live position.
	 */
	public static void setPreferencePlayData()
	{
		ApiGameData.play_game_text_id = ApiScriptGameData.sptGameTextNo;
		ApiGameData.play_scenario_text_id = ApiScriptGameData.sptScnarioTextNo;
		ApiGameData.play_text_line_id = ApiScriptGameData.sptTextLine;
	}

	// ログインフェーズ終了フラグ保存
	public static void saveLoginFlag() {
		// インスタンス取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();

		// The three flags come from static fields on ViewDlLogin, not from ApiGameData. They must
		// be set there before this is called.
		editor.putBoolean(KEY_NAME_FIRST_FLAG, ViewDlLogin.isfirstFlg);
		editor.putBoolean(KEY_NAME_BROWSER_FLAG, ViewDlLogin.isBrowserStartFlg);
		editor.putBoolean(KEY_NAME_DATA_DL_FLAG, ViewDlLogin.isDataDLFlg);
		ApiTraceLog.LogV("SAVE:MSG_SPEED = 【" + ApiGameData.op_msg_speed + "】");
		editor.commit();
	}
	
	public static void loadLoginFlag() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		// Each login flag defaults to false, so a fresh install behaves as if no login phase has
		// finished.
		ViewDlLogin.isfirstFlg				= settings.getBoolean(KEY_NAME_FIRST_FLAG, false);
		ViewDlLogin.isBrowserStartFlg	= settings.getBoolean(KEY_NAME_BROWSER_FLAG, false);
		ViewDlLogin.isDataDLFlg			= settings.getBoolean(KEY_NAME_DATA_DL_FLAG, false);
		ApiTraceLog.LogV("LOAD:MSG_SPEED = 【" + ApiGameData.op_msg_speed + "】");
	}
	
	/**
	 * Runs the account id and the two transfer ids through ApiConnectMgr.pass and stores only the
	 * results. The plain values never reach the file through this method.
	 */
	public static void saveAplUid() {
		// インスタンス取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		String act1, act2, act3;
		
		// ApiGameData.account, transferMainId and transferSubId must be set before this call; each
		// is passed through ApiConnectMgr.pass, which receives them as they are.
		act1 = ApiConnectMgr.pass(ApiGameData.account);
		act2 = ApiConnectMgr.pass(ApiGameData.transferMainId);
		act3 = ApiConnectMgr.pass(ApiGameData.transferSubId);
		
		editor.putString(define.PREF_USERID, act1);
		editor.putString(KEY_UID2, act2);
		editor.putString(KEY_UID3, act3);
		
		ApiTraceLog.LogD("[" + define.PREF_USERID + "] save uid");
		ApiTraceLog.LogD("[" + KEY_UID2 + "] save main");
		ApiTraceLog.LogD("[" + KEY_UID3 + "] save sub");
		editor.commit();
	}
	
	/**
	 * Rebuilds ApiGameData.account, and when possible the two transfer ids, from the stored
	 * values. It decodes them with ApiConnectMgr.decode and turns the bytes into strings with the
	 * Shift_JIS charset. A missing or empty user id sets the account to "" and leaves the transfer
	 * ids as they were.
	 */
	public static void loadAplUid() {
		// インスタンス取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// The editor is only committed inside the branch below, where the stored user id is
		// rewritten.
		Editor editor = settings.edit();
		String act1, act2, act3;
		byte[] bak1, bak2, bak3;
		
		act1 = settings.getString(define.PREF_USERID, "");
		act2 = settings.getString(KEY_UID2, "");
		act3 = settings.getString(KEY_UID3, "");
		
		if (act1 != null && act1.length() > 0) {
			// If the user id exists but either transfer id is empty, the stored id is passed
			// through ApiConnectMgr.pass once more and written back before decoding. The next load
			// then finds the rewritten value.
			if(act1.length() > 0 && (act2 == null || act2.length() <= 0 || act3 == null || act3.length() <= 0)){
				act1 = ApiConnectMgr.pass(act1);
				editor.putString(define.PREF_USERID, act1);
				editor.commit();
			}
			try {
				// A decoding failure is only printed. ApiGameData.account keeps the value it held
				// before this call and the method goes on.
				bak1 = ApiConnectMgr.decode(act1.getBytes());
				ApiGameData.account = new String(bak1, "SJIS");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The transfer ids are decoded only when both are non-empty; otherwise transferMainId
			// and transferSubId keep their current values.
			if(act2.length() > 0 && act3.length() > 0){
				try {
					bak2 = ApiConnectMgr.decode(act2.getBytes());
					bak3 = ApiConnectMgr.decode(act3.getBytes());
					ApiGameData.transferMainId = new String(bak2, "SJIS");
					ApiGameData.transferSubId = new String(bak3, "SJIS");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			/* 中身に数字以外が入っていたら再度デコードする */
			Pattern p = Pattern.compile("\\D");
			// \D matches any non-digit character. An account of "12345" is accepted as it is,
			// while one containing a letter, such as "12a45", is decoded a second time.
			Matcher m = p.matcher(ApiGameData.account);
			if (m.find()) {
				try {
					bak1 = ApiConnectMgr.decode(ApiGameData.account.getBytes());
					ApiGameData.account = new String(bak1, "SJIS");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ApiTraceLog.LogD("[" + define.PREF_USERID + "] load uid");
			ApiTraceLog.LogD("[" + KEY_UID2 + "] load main");
			ApiTraceLog.LogD("[" + KEY_UID3 + "] load sub");
		} else {
			// An empty stored id clears the in-memory account, so callers can check for "" to
			// detect that no user is registered.
			ApiGameData.account = "";
		}
	}

	public static void saveTapFlag() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		
		// Stores the in-memory tap flag as it is. loadTapFlag uses that same field as its default,
		// so a missing key leaves the value untouched.
		editor.putInt(KEY_TAP_FLAG, ApiGameData.tap_flag);
		editor.commit();
	}
	
	public static void loadTapFlag() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// A missing key keeps ApiGameData.tap_flag unchanged rather than resetting it.
		ApiGameData.tap_flag = settings.getInt(KEY_TAP_FLAG, ApiGameData.tap_flag);
		ApiTraceLog.LogV("ApiGameData.tap_flag:" + ApiGameData.tap_flag + " = 【" + ApiGameData.tap_flag + "】");
	}

	
	// ダウンロードデータ保存
	public static void savedlDataVer(String key , int version) {
		// The caller supplies the key, and it lives in the same settings file as the fixed keys
		// above. Passing a name such as "TUTORIAL" would therefore overwrite that flag.
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(key, version);
		ApiTraceLog.LogV(key + " = 【" + version + "】");
		editor.commit();
	}
	// ダウンロードデータ読み込み
	public static int loaddlDataVer(String key) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Returns 0 for a key that has never been saved. A caller comparing against a real version
		// number will treat that as older than any saved version.
		int temp =  settings.getInt(key, 0);
		ApiTraceLog.LogV("ApiGameData.tap_flag:" + ApiGameData.tap_flag + " = 【" + ApiGameData.tap_flag + "】");
		return temp;
	}
	
	public static void saveTutorialFlg() {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		
		// The tutorial state is an int, so it can hold more than two stages.
		editor.putInt(TUTORIAL_FLAG, ApiGameData.tutorialFlg);
		editor.commit();
		
		ApiTraceLog.LogD ("ApiGameData.tutorialFlg = 【" + ApiGameData.tutorialFlg + "】で保存しました");
	}
	public static void loadTutorialFlg() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// A missing key yields ApiGameData.PREFERENCE_DEF_TUTORIALFLG, not the field's current
		// value.
		ApiGameData.tutorialFlg = settings.getInt(TUTORIAL_FLAG, ApiGameData.PREFERENCE_DEF_TUTORIALFLG);
		//テスト用
		ApiTraceLog.LogD("MainView.gameMode = " + MainView.gameMode);
		ApiTraceLog.LogD("MainView.menuMode = " + MainView.menuMode);
	}
	
	public static void loadPlayName() {
		ApiTraceLog.LogD("loadPlayName");
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Both names default to "", so a caller can check for an empty string to see that no name
		// was ever saved.
		ApiGameData.last_name = settings.getString(KEY_NAME_LAST_NAME, "");
		ApiGameData.first_name = settings.getString(KEY_NAME_FIRST_NAME, "");
		ApiTraceLog.LogD("last_name = " + ApiGameData.last_name);
		ApiTraceLog.LogD("first_name = " + ApiGameData.first_name);
		//テスト用
		ApiTraceLog.LogD("MainView.gameMode = " + MainView.gameMode);
		ApiTraceLog.LogD("MainView.menuMode = " + MainView.menuMode);
	}

	public static void savePlayName() {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Both names are saved together. A null field is written through putString as it is, and
		// what getString later returns for it rests on the SharedPreferences implementation.
		editor.putString(KEY_NAME_LAST_NAME, ApiGameData.last_name);
		editor.putString(KEY_NAME_FIRST_NAME, ApiGameData.first_name);
		editor.commit();
	}

	/**
	 * ジャンル毎（各シーズン毎）にシナリオ・シナリオタイプ・GstoryIDを保存する
	 */
	public static void saveLatestScenario(String strScenario, int st_gstory_id, int st_gen_id) {
		//完結前の履歴データの保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		ApiTraceLog.LogD("saveLatestScenario：【genre_id】= " + st_gen_id + "【next_scenario】=" + strScenario);

		/**
		 * 各ジャンル（シーズン）で、シナリオ・シナリオタイプ・Gstory_idを保存
		 */
		switch(st_gen_id){
			// Season 1 writes to the unprefixed keys. A genre id that matches no case writes
			// nothing, but the empty edit below is still committed.
			case ApiGameData.GENRE_ID_SEASON1:
				editor.putString(KEY_LATEST_SCENARIO, strScenario);
				// The scenario type and gstory id come from the current ApiGameData fields, so
				// these must be set for this scenario before the call.
				editor.putString(KEY_NAME_SCENARIO_TYPE, ApiGameData.scenario_type_id);
				editor.putInt(KEY_SEASON1_GSTORY_ID, ApiGameData.gstory_type_id);
				break;
			case ApiGameData.GENRE_ID_SEASON2:
				editor.putString(KEY_SEASON2_LATEST_SCENARIO, strScenario);
				editor.putString(KEY_SEASON2_SCENARIO_TYPE_ID, ApiGameData.scenario_type_id);
				editor.putInt(KEY_SEASON2_GSTORY_ID, ApiGameData.gstory_type_id);
				break;
			case ApiGameData.GENRE_ID_SEASON3:
				editor.putString(KEY_SEASON3_LATEST_SCENARIO, strScenario);
				editor.putString(KEY_SEASON3_SCENARIO_TYPE_ID, ApiGameData.scenario_type_id);
				editor.putInt(KEY_SEASON3_GSTORY_ID, ApiGameData.gstory_type_id);
				break;
			case ApiGameData.GENRE_ID_EXTRASTORY:
				editor.putString(KEY_SUBSTORY_LATEST_SCENARIO, strScenario);
				editor.putString(KEY_SUBSTORY_SCENARIO_TYPE_ID, ApiGameData.scenario_type_id);
				editor.putInt(KEY_SUBSTORY_GSTORY_ID, ApiGameData.gstory_type_id);
				break;
		}
		editor.commit();
	}
	
	/**
	 * ジャンル毎に 最新シナリオ・シナリオタイプ・GstoryIDを読み込む
	 * @param genreId
	 */
	public static void loadLatestScenario(int genreId){
		ApiTraceLog.LogD("loadLatestScenario：【genre_id】= " + genreId);
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		/** ApiGameData に 最新シナリオ・シナリオタイプ・GstoryIDをセットする **/
		switch(genreId){
			// A genre id that matches no case leaves app_name, scenario_type_id and gstory_type_id
			// at their current values. Scenario strings default to "" and the gstory id defaults
			// to 0.
			case ApiGameData.GENRE_ID_SEASON1:
				ApiGameData.app_name = settings.getString(KEY_LATEST_SCENARIO, "");
				ApiGameData.scenario_type_id = settings.getString(KEY_NAME_SCENARIO_TYPE, "");
				ApiGameData.gstory_type_id = settings.getInt(KEY_SEASON1_GSTORY_ID, 0);			
				break;
			case ApiGameData.GENRE_ID_SEASON2:
				ApiGameData.app_name = settings.getString(KEY_SEASON2_LATEST_SCENARIO, "");
				ApiGameData.scenario_type_id = settings.getString(KEY_SEASON2_SCENARIO_TYPE_ID, "");
				ApiGameData.gstory_type_id = settings.getInt(KEY_SEASON2_GSTORY_ID, 0);			
				break;
			case ApiGameData.GENRE_ID_SEASON3:
				ApiGameData.app_name = settings.getString(KEY_SEASON3_LATEST_SCENARIO, "");
				ApiGameData.scenario_type_id = settings.getString(KEY_SEASON3_SCENARIO_TYPE_ID, "");
				ApiGameData.gstory_type_id = settings.getInt(KEY_SEASON3_GSTORY_ID, 0);			
				break;
			case ApiGameData.GENRE_ID_EXTRASTORY:
				ApiGameData.app_name = settings.getString(KEY_SUBSTORY_LATEST_SCENARIO, "");
				ApiGameData.scenario_type_id = settings.getString(KEY_SUBSTORY_SCENARIO_TYPE_ID, "");
				ApiGameData.gstory_type_id = settings.getInt(KEY_SUBSTORY_GSTORY_ID, 0);			
				break;
		}
		ApiTraceLog.LogD("loadLatestScenario genre_id        = " + genreId);
		ApiTraceLog.LogD("loadLatestScenario app_name        = " + ApiGameData.app_name);
		ApiTraceLog.LogD("loadLatestScenario scenario_type_id= " + ApiGameData.scenario_type_id);
		ApiTraceLog.LogD("loadLatestScenario gstory_type_id  = " + ApiGameData.gstory_type_id);
	}

	public static boolean loadStoryBuyData(int gstoryId, int bndSeason) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Builds one key per story and season: a gstoryId of 12 with bndSeason 3 gives
		// "KEY_BUY_FLAG_12_3". A pair that was never saved reads as not bought.
		return settings.getBoolean(String.format(KEY_STORY_BUY_FLAG, gstoryId, bndSeason), false);
	}
	
	public static void saveStoryBuyData(int gstoryId, int bndSeason, boolean isBought){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(String.format(KEY_STORY_BUY_FLAG, gstoryId, bndSeason), isBought);
		editor.commit();
	}

	public static void loadReturnAfterBuyData() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Reads GSTORY_TYPE_ID and GENRE_ID from the settings file, where saveReturnAfterBuyData
		// wrote them. The same key names in the scenario file are separate and are not read here.
		ApiGameData.gstory_type_id  = settings.getInt(KEY_NAME_GSTORY_ID,0);
		ApiGameData.genre_id		= settings.getInt(KEY_NAME_GENRE_ID,0);
		ApiGameData.sort_number		= settings.getInt(CHARA_SORT_NUMBER,0);
	}
	
	public static void saveReturnAfterBuyData(int gstoryType, int genreId, int sortNumber) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Saves where the user should return to after a purchase. These keys sit in the settings
		// file, so saveScenarioStatus, which writes the scenario file, does not overwrite them.
		editor.putInt(KEY_NAME_GSTORY_ID, gstoryType);
		editor.putInt(KEY_NAME_GENRE_ID, genreId);
		editor.putInt(CHARA_SORT_NUMBER, sortNumber);
		editor.commit();
	}
	
	public static boolean loadMailMagagineFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Defaults to true, so a user who never answered counts as opted in.
		return settings.getBoolean(KEY_MAIL_MAGAGINE_FLAG, true);
	}

	public static int loadMailMagagineFlagInt(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Maps the same boolean to 1 for true, and for a missing key, and to 0 for false.
		return settings.getBoolean(KEY_MAIL_MAGAGINE_FLAG, true) == false ? 0 : 1;
	}
	
	public static void saveMailMagagineFlag(boolean param) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(KEY_MAIL_MAGAGINE_FLAG, param);
		editor.commit();
	}
	
	public static String loadMailAddress(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Returns "" when no address has been stored.
		return settings.getString(KEY_MAIL_ADDRESS, "");
	}
	
	public static void saveMailAddress(String param){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_MAIL_ADDRESS, param);
		editor.commit();
	}
	
	public static boolean loadMailAddressSkipFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Defaults to true, so the address prompt counts as skipped until false is saved.
		return settings.getBoolean(KEY_MAIL_ADDRESS_SKIP_FLAG, true);
	}
	
	public static void saveMailAddressSkipFlag(boolean param){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(KEY_MAIL_ADDRESS_SKIP_FLAG, param);
		editor.commit();
	}
	
	public static boolean loadCharaMailFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Defaults to true when the flag has never been saved.
		return settings.getBoolean(KEY_CHARA_MAIL_FLAG, true);
	}
	
	public static int loadCharaMailFlagInt(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Returns 1 for true or an absent key, and 0 only after false has been saved.
		return settings.getBoolean(KEY_CHARA_MAIL_FLAG, true) == false ? 0 : 1;
	}
	
	public static void saveCharaMailFlag(boolean param){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(KEY_CHARA_MAIL_FLAG, param);
		editor.commit();
	}
	
	public static int loadUpdateDate(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// -1 marks "never saved" and cannot be mixed up with a stored value of 0.
		return settings.getInt(KEY_UPDATE_DATE, -1);
	}
	
	public static void saveUpdateDate(int param){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(KEY_UPDATE_DATE, param);
		editor.commit();
	}
	//キャラ選択チュートリアルフラグ読み込み
	public static int loadCharaChoiceTutoFlg() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Defaults to 1 when the key is absent. This class only reads the key; it never writes it.
		return settings.getInt(CHARA_CHOICE_TUTO_FLAG, 1);
	}
	
	public static void loadGstoryTapFlag(int genre_id ){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// No separator sits between the prefix and the number: genre 5 gives "KEY_GENRE_ID5".
		String Key = String.format(GSTORY_TAP_FLAG, genre_id);
		ApiTraceLog.LogD("Load Key:" + Key);
		// genre_id is used both in the key and as the array index, so it must be within the bounds
		// of save_display_gstory_id. Otherwise the array access throws.
		ApiGameData.save_display_gstory_id[genre_id] = settings.getInt(Key, 0);
	}
	public static void saveGstoryTapFlag(int Genre,int Gstory ){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
        // Uses the same key format as loadGstoryTapFlag, so the value saved for a genre is the one
        // that load reads back.
        String Key = String.format(GSTORY_TAP_FLAG, Genre);
		editor.putInt(Key, Gstory);
		editor.commit();
	}
	public static void saveFirstDownloadFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
        // Always stores 1, and no method here writes 0, so only clearing the file or removing the
        // key resets it.
        editor.putInt(KEY_FIRST_DOWNLOAD, 1);
		editor.commit();
	}
	public static int loadFirstDownloadFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		return settings.getInt(KEY_FIRST_DOWNLOAD, 0);
	}
	
	public static void saveEndTapCount(int TapCount)
	{
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
        // The count is written as given. Incrementing it is left to the caller, which normally
        // reads it back with loadEndTapCount first.
        editor.putInt(END_TAP_COUNT, TapCount);
        ApiTraceLog.LogV("SAVE:"  + TapCount);
        editor.commit();
	}
	
	public static int loadEndTapCount()
	{
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Returns 0 until a count has been saved.
		return settings.getInt(END_TAP_COUNT, 0);
	}
	
	/**
	 * 旧バージョンのプリファレンスデータ削除チェックを行ったステータスの保存
	 */
	public static void saveOldVersionKeyDeleteStatus(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Only ever set to true, and it lives in the settings file, so removePreferencesData
		// resets it to unsaved.
		editor.putBoolean(KEY_OLD_VERSION_KEY_DELETE, true);
		editor.commit();
	}

	/**
	 * 旧バージョンのプリファレンスデータ削除チェックを行ったステータス取得
	 */	
	public static boolean loadOldVersionKeyDeleteStatus(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// false means the old-version key check has not yet been recorded for this settings file.
		return settings.getBoolean(KEY_OLD_VERSION_KEY_DELETE, false);
	}
	
	//指定したKeyのデータをPreferenceから消す
	public static void removePreferenceData(String key){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Works only on the settings file. Keys in the scenario file cannot be removed through
		// this method.
		editor.remove(key);
		editor.commit();
	}
	
	//PreferenceからすべてのKeyのデータを抜き出す
	public static Set<String> getAllPreferenceKeys(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Returns the key set of the map that getAll() produced, so it reflects the settings file
		// at call time and is not updated by later edits.
		return settings.getAll().keySet();
	}
	
	public static long loadDispPopUpDate()
	{
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// 0 means no popup display time has been saved.
		return settings.getLong(POPUP_DISP_DATE, 0);
	}
	
	public static void saveDispPopUpDate(Long currentDate)
	{
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// The Long argument is unboxed for putLong, so passing null throws a NullPointerException
		// before anything is written.
		editor.putLong(POPUP_DISP_DATE, currentDate);
		editor.commit();
	}
	
	public static boolean loadQualityReviewFlag(int gstoryType, int bndSeason) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Uses the same pattern as the purchase flag: gstoryType 7 with bndSeason 2 gives
		// "KEY_QUALITY_REVIEW_FLAG_7_2". A missing key reads as false.
		String key = String.format(KEY_QUALITY_REVIEW_FLAG, gstoryType, bndSeason);
		return settings.getBoolean(key, false);
	}
	
	public static void saveQualityReviewFlag(int gstoryType, int bndSeason, boolean flagOn){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		String key = String.format(KEY_QUALITY_REVIEW_FLAG, gstoryType, bndSeason);
		Editor editor = settings.edit();
		editor.putBoolean(key, flagOn);
		editor.commit();
	} 

	//選択されているドメインのPreferenceを削除する
	public static void removePreferencesData(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Clears every key in the settings file for the current domain, including login flags, ids
		// and options. The scenario file is left untouched.
		editor.clear().commit();
	}
}
