/*
 * Fetches user and status data from the DL server and copies the answers into static fields of
 * ApiGameData, which is also where most request inputs come from. Each method builds a JSONObject,
 * posts it through ApiConnectMgr inside the same retry loop, then reads the returned bytes via
 * ApiCreateWiget.returnEncodingCode. The loops share ApiGameData.connectErrorCount, reconnectFlg
 * and connectErrorFlg with the image download classes, so a count left by one request carries into
 * the next. getStatus and getUdid send ApiGameData.account as dlap_uid, which getUserId assigns
 * from its response.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiDlGetStatus {

	/**
	 * dlap_uidのidを取得する
	 * @param dlapUid dlap_uid
	 */
	public static void getUserId(String dlapUid) {
		// Posts the given dlap_uid; when the response's data00 object holds dlap_uid, main_id and
		// sub_id, they become account, transferMainId and transferSubId and are then persisted.
		byte[] b = null; 
		JSONObject result_json = new JSONObject();
		JSONObject Jsondata = new JSONObject();

		try {
			Jsondata.put("dlap_uid", dlapUid);
		}catch(Exception e) {
			//Do Nothing
		}

		// Repeats until a post returns bytes, the error count equals MAX_CONNECT_LIMIT, or
		// connectErrorFlg is set after a retry wait; this method itself only resets
		// connectErrorCount to 0. If the count already equals the limit on entry, the loop is
		// skipped and b stays null.
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try {
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_userId, ApiGameData.ConnectCodeFlg, define.RECONNECT_GETSTATUS, Jsondata);
				// A null result without an exception leaves the count unchanged and posts again.
				if(null != b) {
					ApiGameData.connectErrorCount = 0;
					break;
				}
			} catch (Exception e) {
				ApiTraceLog.LogV("getUserId:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIGETSTATUS);
					e.printStackTrace();
					break;
				}
				// Cleared before the timeout dialog appears so the wait below ends only on a new
				// signal; a true left over from an earlier retry would end it at once.
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_GETSTATUS);
				e.printStackTrace();
				// Busy-waits on the volatile reconnectFlg until another thread sets it to true;
				// connectErrorFlg then decides between stopping and posting again.
				while(!ApiGameData.reconnectFlg) {
					//リトライボタンを待つ
				}
				if(ApiGameData.connectErrorFlg) {
					break;
				}
			}
		}

		try {
			//返ってきたJsonをUTF-8にエンコーディング
			result_json = ApiCreateWiget.returnEncodingCode(b);
			if(null != result_json) {
				// getJSONObject and getString throw on a missing key, which skips both saves and
				// shows EXCEPTION_APIGETSTATUS; fields assigned before the missing one keep their
				// new values, e.g. account is updated even if sub_id is absent.
				ApiGameData.account  = result_json.getJSONObject("data00").getString("dlap_uid");  //DL管理の引き継ぎ用UID
				ApiGameData.transferMainId = result_json.getJSONObject("data00").getString("main_id");// 引き継ぎ用main_id
				ApiGameData.transferSubId = result_json.getJSONObject("data00").getString("sub_id");// 引き継ぎ用sub_id

				ApiPreferences.saveAplUid();
				ApiTransfer.saveTxtUserId();
			}
		}catch (Exception e) {
			// デバッグトレースログエラー内容表示
			StackTraceElement[] elements = e.getStackTrace();
			for (StackTraceElement element : elements) {
				ApiTraceLog.LogE("StackTrace = " + element.toString());
			}

			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIGETSTATUS);
		} finally {
			System.gc();
		}
	}
	
	/**
	 * ステータス取得
	 */
	public static void getStatus() {
		// Sends the user's names, mail settings, notification flags, banner type IDs and popup
		// timing, and stores banner paths and URLs, popup span, next story type, news and
		// incentive values from the response.
		byte[] b = null; 
		JSONObject Jsondata = new JSONObject();
		JSONObject result_json = new JSONObject();
		JSONArray  bannerTypeIdArray = new JSONArray();

		// パラメータ設定 ここから
		for(int i = 0; i < define.LEAD_IMAGE_PATH_ARRAY_PARAM.length; i++)
		{
			bannerTypeIdArray.put(define.LEAD_IMAGE_PATH_ARRAY_PARAM[i]);// バナー種別ID配置
		}
		// An exception in this block shows EXCEPTION_APIGETSTATUS but does not stop the method:
		// the loop below posts whatever keys were put before the failure, none at all if encoding
		// a name fails.
		try {
			// URLエンコード
			String fname = URLEncoder.encode(ApiGameData.first_name, "utf-8");
			String lname = URLEncoder.encode(ApiGameData.last_name, "utf-8");
			Jsondata.put("dlap_uid", ApiGameData.account);// DL管理のユーザID
			Jsondata.put("push_token", ApiGameData.push_token);// プッシュ通信用トークンデータ
			Jsondata.put("chara_mail_flag", ApiPreferences.loadCharaMailFlagInt());// 通知用フラグ
			Jsondata.put("user_lname", lname);// 苗字
			Jsondata.put("user_fname", fname);// 名前
			Jsondata.put("mail_address", ApiPreferences.loadMailAddress());//メールアドレス
			Jsondata.put("mag_flag", ApiPreferences.loadMailMagagineFlagInt()); //マガジン通知用フラグ
			// Putting a key again replaces its earlier value, so mag_flag and chara_mail_flag each
			// appear once in the request.
			Jsondata.put("mag_flag", ApiPreferences.loadMailMagagineFlagInt()); //マガジン通知用フラグ
			Jsondata.put("chara_mail_flag", ApiPreferences.loadCharaMailFlagInt()); //通知用フラグ
			Jsondata.put("banner_pattern_type", bannerTypeIdArray); //バナー種別ID
			Jsondata.put("current_time", System.currentTimeMillis()); //現在時刻
			Jsondata.put("last_time", ApiPreferences.loadDispPopUpDate()); //ポップアップの表示された時刻

			Jsondata.put("tutorial_flag", ApiGameData.tutorialFlg); //チュートリアル フラグ
		}catch (Exception e) {
			// デバッグトレースログエラー内容表示
			StackTraceElement[] elements = e.getStackTrace();
			for (StackTraceElement element : elements) {
				ApiTraceLog.LogE("StackTrace = " + element.toString());
			}

			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIGETSTATUS);
		}

		// Same retry rules as in getUserId: stop on non-null bytes, give up with a dialog at
		// MAX_CONNECT_LIMIT, otherwise wait for the retry signal.
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_data, ApiGameData.ConnectCodeFlg, define.RECONNECT_GETSTATUS, Jsondata);
				if(null != b) {
					ApiGameData.connectErrorCount = 0;
					break;
				}
			} catch (Exception e) {
				ApiTraceLog.LogV("getStatus:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIGETSTATUS);
					e.printStackTrace();
					break;
				}
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_GETSTATUS);
				e.printStackTrace();
				while(!ApiGameData.reconnectFlg) {
					//リトライボタンを待つ
				}
				if(ApiGameData.connectErrorFlg) {
					break;
				}

			}
		}

		try {
			//返ってきたJsonをUTF-8にエンコーディング
			result_json = ApiCreateWiget.returnEncodingCode(b);
			// Response suffixes 2, 3 and 4 map to NEW_BANNER_TYPE, OLD_BANNER_TYPE and
			// POP_BANNER_TYPE. optString and optInt never throw on a missing key but store the
			// library default, so e.g. a response without last_update sets updateDate to 0,
			// replacing its initial -1.
			if(null != result_json) {

				// パラメータ設定 ここから
				ApiGameData.lead_img_path_map.put(define.NEW_BANNER_TYPE, result_json.optString("lead_img_path_2"));
				ApiGameData.lead_img_path_map.put(define.OLD_BANNER_TYPE, result_json.optString("lead_img_path_3"));
				ApiGameData.lead_img_path_map.put(define.POP_BANNER_TYPE, result_json.optString("lead_img_path_4"));
				ApiGameData.lead_img_url_map.put(define.NEW_BANNER_TYPE, result_json.optString("lead_url_2"));
				ApiGameData.lead_img_url_map.put(define.OLD_BANNER_TYPE, result_json.optString("lead_url_3"));
				ApiGameData.lead_img_url_map.put(define.POP_BANNER_TYPE, result_json.optString("lead_url_4"));
				ApiGameData.pop_disp_span = result_json.optInt("pop_disp_span");
				ApiGameData.next_gstory_type_id = result_json.optInt("next_gstory_type_id");
				ApiGameData.last_scenario_name = result_json.optString("last_scenario_name");
				ApiGameData.displayUrl = result_json.optString("news_filename");
				ApiGameData.updateInformationFlag = result_json.optInt("news_flag");
				ApiGameData.incentiveFlg = result_json.optInt("incentive_flag");
				ApiGameData.updateDate = result_json.optInt("last_update");
			}
		}catch (Exception e) {
			// デバッグトレースログエラー内容表示
			StackTraceElement[] elements = e.getStackTrace();
			for (StackTraceElement element : elements) {
				ApiTraceLog.LogE("StackTrace = " + element.toString());
			}

			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIGETSTATUS);
		}

		System.gc();
	}
	
	/**
	 * 端末識別キーを送信する
	 */
	public static void getUdid() {
		// Posts account and udid to the device identification URL; no response body is read, so
		// success means httpPostVoid returned without throwing.
		JSONObject Jsondata = new JSONObject();


		try {
			Jsondata.put("dlap_uid", ApiGameData.account);// DL管理のユーザID
			Jsondata.put("device_identifier_key", ApiGameData.udid);// 端末識別キー
		}catch (Exception e) {
			// デバッグトレースログエラー内容表示
			StackTraceElement[] elements = e.getStackTrace();
			for (StackTraceElement element : elements) {
				ApiTraceLog.LogE("StackTrace = " + element.toString());
			}

			ApiErrorDialog.CreateDialog(define.EXCEPTION_APIGETSTATUS);
		}

		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				ApiConnectMgr.httpPostVoid(ApiDlConnectData.url_identify_device, ApiGameData.ConnectCodeFlg, null, Jsondata, false);
				ApiGameData.connectErrorCount = 0;
				break;
			} catch (Exception e) {
				// Uses the same Retry tag as getStatus, so log lines alone do not tell the two
				// requests apart.
				ApiTraceLog.LogV("getStatus:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIGETSTATUS);
					e.printStackTrace();
					break;
				}
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_GETSTATUS);
				e.printStackTrace();
				while(!ApiGameData.reconnectFlg) {
					//リトライボタンを待つ
				}
				if(ApiGameData.connectErrorFlg) {
					break;
				}
			}
		}

		// Reset on every exit path, including when connectErrorFlg ends the loop, so the next
		// request starts from zero.
		ApiGameData.connectErrorCount = 0;
		System.gc();
	}
}
