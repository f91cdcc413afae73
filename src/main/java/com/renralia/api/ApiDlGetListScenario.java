/*
 * Fetches story-selection data from the server: the top-level genre list, a genre's sub list, a
 * genre's scenario list, per-character display settings and the per-app genre display state. Every
 * method follows the same path. It builds a JSON request carrying ApiGameData.account as dlap_uid,
 * posts it through ApiConnectMgr.httpPostData in a retry loop driven by
 * ApiGameData.connectErrorCount, and decodes the reply with ApiCreateWiget.returnEncodingCode. It
 * then copies the parts it needs into public static fields here or into ApiGameData. All state is
 * static and shared, so a successful call replaces what earlier calls stored, and callers read
 * results from those fields after the call returns.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiDlGetListScenario {
	// genre
	public static JSONObject[] AppliListStory;
	public static int[] GENRE_DISPLAY_FLAG;

	public final static String KEY_GENRE = "genre";
	/**
	 * Genre object of the latest getDlGenreList reply; its entry count sizes AppliListStory and
	 * GENRE_DISPLAY_FLAG.
	 */
	private static JSONObject play_data_genre;

	// prologue
	private static JSONObject prologue_data;

	// itemId
	public static final String KEY_ITEM_ID = "item_id";
	/**
	 * Decoded reply shared by the three hierarchical methods and getCharacterDisplayFlag; each
	 * sets it from the response and clears it in its finally block, so it is null between calls.
	 */
	public static JSONObject play_data;
	public static final String KEY_PAYMENT_ID = "item";

	/**
	 * getDlGenreList looks these keys up by position. Only four exist, so a genre object with a
	 * fifth entry makes the lookup throw ArrayIndexOutOfBoundsException, which the outer catch
	 * there turns into the error dialog.
	 */
	public static final String[] snded_genre_name = { "genre00", "genre01",
			"genre02", "genre03" };
	public static JSONObject getdata;
	public static JSONArray tpa_genre_list;
	public static JSONObject tpa_genre_sub_list;
	public static JSONObject tp_scenario_list;
	public static JSONObject tp_genre_list;
	public static JSONArray tpa_scenario_list;
	public static JSONObject tp_genre_sub_list;
	private static final String CONF_CONTINUE = "continue";
	private static final String CONF_PROLOGUE = "prologue";
	/**
	 * Parallel to genre_name and genre_list: index i of each describes the same element of the
	 * first-level genre_list array.
	 */
	public static String[] genre_id;
	private static final String CONF_SCENARIO_NAME = "scenario_name";
	private static final String CONF_SCENARIO_ID = "scenario_id";
	private static final String CONF_GSTORY_TYPE_ID = "gstory_type_id";
	public static String[] genre_name;

	public static JSONObject[] genre_list;
	private static final String CONF_CHARA_IMAGE = "chara_story_image_file_name"; // キャラクターアイコン画像ファイル名
	private static final String CONF_BG_IMAGE = "image_file_name"; // キャラクター背景画像ファイル名
	private static final String CONF_CHAR_TYPE = "chara_type"; // キャラクタータイプ
	private static final String CONF_SORT_NUMBER = "sort_number"; // 受信ソートナンバー
	/**
	 * Format for the per-character keys in the display reply: index 0 gives "scenario00", index 12
	 * gives "scenario12".
	 */
	private static final String CONF_CHARA_DISPLAY_FLAG = "scenario%02d"; // キャラクター表示、非表示状態
	private static final String CONF_DISPLAY_NEW_FLAG = "new_flag"; // 新着フラグ
	private static final String CONF_PAYMENT_FLAG = "payment_flag"; // キャラクター有料課金可否
	/**
	 * Same key as CONF_DISPLAY_GSTORY. In getCharacterDisplayFlag its value keys every ApiGameData
	 * map; in getDlGenreList it is read as an int per genre.
	 */
	private static final String CONF_CHARA_ID = "m_gstory_type_id"; // キャラクターID
	private static final String CONF_DISPLAY_FLAG = "display_flag"; // 表示フラグ
	private static final String CONF_DISPLAY_GSTORY = "m_gstory_type_id"; // スートボックス表示ID
	private static final String CONF_GENRE_ID = "m_genre_id"; // ジャンルID
	
	public static final String snded_story_name = "story%02d";
	/****************************************************************
	 * 関数名 : getHierarchicalFstList 機能 : 第一階層の情報取得処理(ネットワークアクセス)
	 ****************************************************************/
	public static void getHierarchicalFstList() {
		byte b[] = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			// Only this request carries pos; the second- and third-level requests post genre_id to
			// the same url_get_list instead.
			Jsondata.put("pos", "0");
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		}
		// The loop ends only by break or by connectErrorCount equalling MAX_CONNECT_LIMIT. This
		// class only ever resets the count to 0, so reaching the limit depends on code outside
		// this class raising it.
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_list,ApiGameData.ConnectCodeFlg, define.RECONNECT_DLGET_LISTSCENARIO, Jsondata);
				// A null reply is retried at once, with no dialog and no change to the count here.
				if (b == null) {
					continue;
				}
				// Success clears the count so the next request starts with a full retry budget;
				// the break below then leaves b holding the reply.
				ApiGameData.connectErrorCount = 0;
			} catch (Exception e) {
				ApiTraceLog.LogV("getHierarchicalFstList：Retry");
				
				// At the limit the count is reset and an error dialog is shown. Control then falls
				// to break with b still null, and parsing below runs anyway.
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIDLLISTSCENARIO);
					e.printStackTrace();
				}
				else{
					// The flag is cleared before the retry dialog appears, so the empty loop below
					// spins until another thread sets reconnectFlg to true. connectErrorFlg then
					// chooses between retrying (false) and leaving through break (true).
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_DLGET_LISTSCENARIO);
					e.printStackTrace();
					while(!ApiGameData.reconnectFlg){
					}
					if(!ApiGameData.connectErrorFlg)
						continue;
				}
			}
			break;
		}

		// Runs whatever the loop's outcome; a null decoded object skips every field update below.
		try {
			// 取得データをJSONに変換
			play_data = ApiCreateWiget.returnEncodingCode(b);

			if (play_data != null) {
				// getJSONArray throws if genre_list is missing, sending control to the catch with
				// genre_list, genre_id and genre_name untouched.
				tpa_genre_list = play_data.getJSONArray("genre_list");
				genre_list = new JSONObject[tpa_genre_list.length()];
				genre_id = new String[tpa_genre_list.length()];
				genre_name = new String[tpa_genre_list.length()];

				for (int i = 0; i < tpa_genre_list.length(); i++) {
					genre_list[i] = tpa_genre_list.getJSONObject(i);
					genre_id[i] = genre_list[i].optString("m_genre_id");
					genre_name[i] = genre_list[i].optString("name");
				}

				tpa_genre_sub_list = play_data.getJSONObject("genre_sub_list");

				JSONObject[] sub_genre_data = new JSONObject[tpa_genre_list
						.length()];
				JSONObject[] sub_prologue = new JSONObject[tpa_genre_list
						.length()];
				JSONObject[] sub_continue = new JSONObject[tpa_genre_list
						.length()];

				String[] pro_scenario_name = new String[tpa_genre_list.length()];
				String[] pro_scenario_id = new String[tpa_genre_list.length()];
				String[] pro_gstory_type_id = new String[tpa_genre_list
						.length()];

				String[] sub_scenario_name = new String[tpa_genre_list.length()];
				String[] sub_scenario_id = new String[tpa_genre_list.length()];
				String[] sub_gstory_type_id = new String[tpa_genre_list
						.length()];

				// Each genre's sub-list entry is found by its m_genre_id. optJSONObject gives null
				// for an id with no entry, and the next getJSONObject call then throws
				// NullPointerException, ending the loop in the catch.
				for (int i = 0; i < tpa_genre_list.length(); i++) {
					sub_genre_data[i] = tpa_genre_sub_list
							.optJSONObject(genre_id[i]);
					sub_prologue[i] = sub_genre_data[i]
							.getJSONObject(CONF_PROLOGUE);
					pro_scenario_name[i] = sub_prologue[i]
							.getString(CONF_SCENARIO_NAME);
					pro_scenario_id[i] = sub_prologue[i]
							.getString(CONF_SCENARIO_ID);
					pro_gstory_type_id[i] = sub_prologue[i]
							.getString(CONF_GSTORY_TYPE_ID);

					sub_continue[i] = sub_genre_data[i]
							.getJSONObject(CONF_CONTINUE);
					sub_scenario_name[i] = sub_prologue[i]
							.getString(CONF_SCENARIO_NAME);
					sub_scenario_id[i] = sub_prologue[i]
							.getString(CONF_SCENARIO_ID);
					sub_gstory_type_id[i] = sub_prologue[i]
							.getString(CONF_GSTORY_TYPE_ID);

				}

			}
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		} finally {
			// Clears the decoded reply on every outcome; the genre fields assigned above stay set
			// for callers.
			play_data = null;
			getdata = null;
			System.gc();
		}
	}

	/****************************************************************
	 * 関数名 : getHierarchicalSndList 機能 : 第二階層の情報取得処理(ネットワークアクセス)
	 ****************************************************************/
	public static void getHierarchicalSndList(String genre_id) {
		byte b[] = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id", ApiGameData.genre_id);
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		}
		// Same retry protocol as getHierarchicalFstList: null replies retry silently, exceptions
		// go through the reconnect dialog and the shared flags.
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_list,ApiGameData.ConnectCodeFlg, define.RECONNECT_DLGET_LISTSCENARIO, Jsondata);
				if (b == null) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch (Exception e) {
				ApiTraceLog.LogV("getHierarchicalSndList：Retry");
				
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIDLLISTSCENARIO);
					e.printStackTrace();
				}
				else{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_DLGET_LISTSCENARIO);
					e.printStackTrace();
					while(!ApiGameData.reconnectFlg){
					}
					if(!ApiGameData.connectErrorFlg)
						continue;
				}
			}
			break;
		}

		try {
			// 取得データをJSONに変換
			play_data = ApiCreateWiget.returnEncodingCode(b);

			if (play_data != null) {
				// Only genre_sub_list is kept. A reply without it throws to the catch and leaves
				// the previous tp_genre_sub_list in place.
				tp_genre_sub_list = play_data.getJSONObject("genre_sub_list");
				System.gc();
			}
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		} finally {
			play_data = null;
			System.gc();
		}
	}

	/****************************************************************
	 * 関数名 : getHierarchicalTrdList 機能 : 第三階層の情報取得処理(ネットワークアクセス)
	 ****************************************************************/
	public static void getHierarchicalTrdList(String genre_id) {
		byte b[] = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id", genre_id);
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		}
		// Same retry protocol as the other list requests, posting this method's genre_id to
		// url_get_list.
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_list,ApiGameData.ConnectCodeFlg, define.RECONNECT_DLGET_LISTSCENARIO, Jsondata);
				if (b == null) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch (Exception e) {
				ApiTraceLog.LogV("getHierarchicalTrdList：Exception");
				
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIDLLISTSCENARIO);
					e.printStackTrace();
				}
				else{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_DLGET_LISTSCENARIO);
					e.printStackTrace();
					while(!ApiGameData.reconnectFlg){
					}
					if(!ApiGameData.connectErrorFlg)
						continue;
				}
			}
			break;
		}

		try {
			// 取得データをJSONに変換
			play_data = ApiCreateWiget.returnEncodingCode(b);

			if (play_data != null) {
				// Keeps only scenario_list; a missing key throws to the catch, and the earlier
				// tp_scenario_list remains.
				tp_scenario_list = play_data.getJSONObject("scenario_list");
			}
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		} finally {
			play_data = null;
			System.gc();
		}
	}

	/****************************************************************
	 * 関数名 : getCharacterDisplayFlag 機能 : キャラクターの表示非表示状態を取得する処理(ネットワークアクセス)
	 ****************************************************************/
	public static void getCharacterDisplayFlag(String genre_id) {
		byte b[] = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id", genre_id);
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		}
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				
				// The extra-story genre, matched as the decimal string of GENRE_ID_EXTRASTORY, is
				// posted to its own URL; other genres use url_get_scenario. The same test below
				// decides whether payment flags are recorded.
				if (genre_id.equals(String.valueOf(ApiGameData.GENRE_ID_EXTRASTORY))) {
					b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_scenario_extra, ApiGameData.ConnectCodeFlg, define.RECONNECT_DLGET_LISTSCENARIO, Jsondata);
				}
				else{
					b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_scenario,ApiGameData.ConnectCodeFlg, define.RECONNECT_DLGET_LISTSCENARIO, Jsondata);
				}
				if (b == null) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch (Exception e) {
				ApiTraceLog.LogV("getCharacterDisplayFlag：Retry");
				
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIDLLISTSCENARIO);
					e.printStackTrace();
				}
				else{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_DLGET_LISTSCENARIO);
					e.printStackTrace();
					while(!ApiGameData.reconnectFlg){
					}
					if(!ApiGameData.connectErrorFlg)
						continue;
				}
			}
			break;
		}

		try {
			// 取得データをJSONに変換
			play_data = ApiCreateWiget.returnEncodingCode(b);

			if (play_data != null) {
				// New maps are created for each decoded reply, so entries from a previously
				// requested genre are dropped. LinkedHashMap keeps insertion order, which follows
				// the scenario index.
				ApiGameData.characterDisplayFlag = new LinkedHashMap<String, String>();
				ApiGameData.characterSortNumber = new LinkedHashMap<String, String>();
				ApiGameData.characterType = new LinkedHashMap<String, String>();
				ApiGameData.paymentFlag = new LinkedHashMap<String, String>();
				ApiGameData.characterId = new LinkedHashMap<String, String>();
				ApiGameData.characterBgImage = new LinkedHashMap<String, String>();
				ApiGameData.characterIconImage = new LinkedHashMap<String, String>();
				int count = 0;
				// Walks scenario00 to scenario(N-1), where N is the reply's top-level key count.
				// Any key outside that sequence leaves an index unmatched, and getJSONObject
				// throws, ending the walk in the catch with the maps partly filled.
				for (int i = 0; i < play_data.length(); i++) {
					tp_scenario_list = play_data
							.getJSONObject(String.format(CONF_CHARA_DISPLAY_FLAG, i));
					ApiTraceLog.LogV("character_display_flag_list[" + i + "] = "
							+ tp_scenario_list);
					// Every per-character map is keyed by this id. A repeated id overwrites the
					// earlier values but keeps the entry's first position.
					String charaId = tp_scenario_list
							.getString(CONF_CHARA_ID);
					ApiGameData.characterDisplayFlag.put(
							charaId,
							tp_scenario_list.getString(CONF_DISPLAY_FLAG));
					ApiGameData.characterSortNumber.put(charaId,
							tp_scenario_list.getString(CONF_SORT_NUMBER));
					ApiGameData.characterType.put(charaId,
							tp_scenario_list.getString(CONF_CHAR_TYPE));
					ApiGameData.characterBgImage.put(charaId,
							tp_scenario_list.getString(CONF_BG_IMAGE));
					ApiGameData.characterIconImage.put(charaId,
							tp_scenario_list.getString(CONF_CHARA_IMAGE));
					// characterId maps position to id, "0", "1" and so on in reply order, letting
					// callers walk characters by index.
					ApiGameData.characterId.put(""+i, charaId);
					
					// paymentFlag is filled only for the extra-story genre and stays empty for any
					// other genre.
					if (genre_id.equals(String.valueOf(ApiGameData.GENRE_ID_EXTRASTORY))) {
						ApiGameData.paymentFlag.put(
								charaId,
								tp_scenario_list
										.getString(CONF_PAYMENT_FLAG));
					}
					
					ApiTraceLog.LogD("count" + count);
					
					// count starts at 0 and advances once per pass, so it equals i here and writes
					// the same key as above.
					ApiGameData.characterId.put(""+count, charaId);
					count++;

				}

			}
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		} finally {
			// The maps filled above stay in ApiGameData; only the decoded reply is cleared.
			play_data = null;
			System.gc();
		}
	}

	/****************************************************************
	 * 関数名 : getDlGenreList 機能 : アプリ毎に表示状態を取得する処理
	 * パラメータ : 無し
	 ****************************************************************/
	public static void getDlGenreList() {

		byte b[] = null;

		JSONObject Jsondata = new JSONObject();
		JSONObject genreDetaJsonObject = new JSONObject();

		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		}
		// Same retry protocol as the list requests, posting to url_genre_list_data with only
		// dlap_uid.
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_genre_list_data,ApiGameData.ConnectCodeFlg, define.RECONNECT_DLGET_LISTSCENARIO, Jsondata);
				if (b == null) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch (Exception e) {
				ApiTraceLog.LogV("getDlGenreList:Retry");
				
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIDLLISTSCENARIO);
					e.printStackTrace();
				}
				else{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_DLGET_LISTSCENARIO);
					e.printStackTrace();
					while(!ApiGameData.reconnectFlg){
					}
					if(!ApiGameData.connectErrorFlg)
						continue;
				}
			}
			break;
		}

		try {
			// 取得データをJSONに変換
			genreDetaJsonObject = ApiCreateWiget.returnEncodingCode(b);

			if (genreDetaJsonObject != null) {
				// optJSONObject gives null when the genre key is missing; the length call below
				// then throws NullPointerException, caught by the outer catch.
				play_data_genre = genreDetaJsonObject.optJSONObject(KEY_GENRE);
				AppliListStory = new JSONObject[play_data_genre.length()];
				GENRE_DISPLAY_FLAG = new int[play_data_genre.length()];

				// Entries are read by position as genre00, genre01 and so on, whatever keys the
				// object actually holds; a missing one yields null.
				for (int i = 0, len = play_data_genre.length(); i < len; i++) {
					AppliListStory[i] = play_data_genre.optJSONObject(snded_genre_name[i]);
					// This inner catch takes only JSONException, such as a missing or non-integer
					// field, so one bad genre shows the dialog and the loop moves on to the next.
					try {
						// m_genre_id is 1-based: id 1 fills slot 0 and id 3 fills slot 2. An id of
						// 0, or one past the array length, throws an index exception the inner
						// catch does not handle, so the outer catch ends the whole method.
						ApiGameData.genreDisplayFlag[AppliListStory[i].getInt(CONF_GENRE_ID) - 1] = AppliListStory[i].getInt(CONF_DISPLAY_FLAG);
						ApiGameData.genreDisplayNewFlag[AppliListStory[i].getInt(CONF_GENRE_ID) - 1] = AppliListStory[i].getInt(CONF_DISPLAY_NEW_FLAG);
						ApiGameData.gstory_displayid[AppliListStory[i].getInt(CONF_GENRE_ID) - 1] = AppliListStory[i].getInt(CONF_CHARA_ID);
					} catch (JSONException e) {
						// エラーの詳細を表示
						StackTraceElement el[] = e.getStackTrace();
						for (StackTraceElement l : el) {
							ApiTraceLog.LogE("StackTrace = " + l.toString());
						}
						// 例外発生時のエラーダイアログ表示
						ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
					}
				}

				prologue_data = genreDetaJsonObject.optJSONObject("prologue");

				// プロローグは "1" からの連番キーで格納されている
				for (int i = 1; i < prologue_data.length() + 1; i++) {
					// A gap in the numbering yields null here and a NullPointerException on the
					// next line, caught by the outer catch.
					JSONObject prologue_season = prologue_data.optJSONObject(String.valueOf(i));

					// Slot 0 is never written. With three prologue entries, slots 1 to 3 are
					// filled, so both arrays need at least count+1 elements. optInt and optString
					// fall back to defaults instead of throwing when a field is missing.
					ApiGameData.prologueTypeId[i] = prologue_season.optInt("type");
					ApiGameData.prologueScenarioId[i] = prologue_season.optString("id");

					ApiTraceLog.LogD("Genre_Prologue" + ApiGameData.prologueTypeId[i]);
					ApiTraceLog.LogD("Genre_Prologue" + ApiGameData.prologueScenarioId[i]);
				}
				prologue_data = null;
				// Stored as received, or null when the key is absent; these keys match
				// KEY_PAYMENT_ID and KEY_ITEM_ID.
				ApiGameData.paymentIdJsonObject = genreDetaJsonObject.optJSONObject("item");
				ApiGameData.itemIdJsonObject = genreDetaJsonObject.optJSONObject("item_id");
				 
			}
		} catch (Exception e) {
			// エラーの詳細を表示
			StackTraceElement el[] = e.getStackTrace();
			for (StackTraceElement l : el) {
				ApiTraceLog.LogE("StackTrace = " + l.toString());
			}
			// 例外発生時のエラーダイアログ表示
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLGETLISTSCENARIO);
		}
		// Cleared here too, because this method has no finally and the assignment inside the try
		// is skipped when an exception is thrown earlier.
		prologue_data = null;
		System.gc();

	}
}
