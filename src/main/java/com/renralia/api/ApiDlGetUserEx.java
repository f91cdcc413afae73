package com.renralia.api;

import com.renralia.define.define;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 匿名ユーザの登録
 */
public class ApiDlGetUserEx {

	/**
	 * Registers this device's anonymous user with the server: a new user id when none is kept,
	 * the same one otherwise. The id is kept with ApiPreferences.saveAplUid, with its transfer ids
	 * and in the id file through ApiTransfer.saveTxtUserId. It runs on the UI
	 * thread, so a failure shows no dialog and leaves the id as it was.
	 */
	public static void registrationUserEx() {
		JSONObject json = new JSONObject();
		try {
			Locale locale = Locale.getDefault();
			json.put(define.DLAPUID_PARAM, ApiGameData.account == null ? "" : ApiGameData.account);
			json.put(define.APPVER_PARAM, ApiActivityMgr.getVersionCode());
			json.put(define.PUSH_TOKEN_PARAM, ApiGameData.push_token);
			json.put(define.DEVICE_TIME_PARAM, System.currentTimeMillis());
			json.put(define.TIME_ZONE_NUMBER_PARAM, TimeZone.getDefault().getRawOffset() / 3600000);
			json.put(define.COUNTRY_CODE_PARAM, locale.getCountry());
			json.put(define.LANGUAGE_CODE_PARAM, locale.getLanguage());

			JSONObject reply = ApiCreateWiget.returnEncodingCode(
					ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_reg_device_ex, ApiGameData.ConnectCodeFlg, null, json));
			if (reply != null && reply.optString(define.DLAPUID_PARAM).length() > 0) {
				ApiGameData.account = reply.optString(define.DLAPUID_PARAM);
				ApiPreferences.saveAplUid();
				ApiTransfer.saveTxtUserId();
			}
		} catch (Exception e) {
			ApiTraceLog.LogE("registrationUserEx Err = " + e.toString());
		}
	}
}
