/*
 * Asks the server whether the installed version must be updated: posts the app version code as
 * JSON to the version-check URL and stores the returned update flag in ApiMenuData.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlForceUpdate {
								
	/**
	 * 強制アップデート用のバージョン判定
	 */
	public static void getForceUpdateVersion()
	{
		JSONObject jsondata     = new JSONObject();

		// If building the request fails, an error dialog is created but the post still runs.
		try {
			jsondata.put("apl_ver", ApiActivityMgr.getVersionCode());
		} catch (Exception e) {
	    	StackTraceElement[] ste = e.getStackTrace();
	        for (StackTraceElement element : ste) {
	        	ApiTraceLog.LogE("StackTrace = " + element.toString());
	        }
	        ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLFORCEUPDATE);
		}
		byte[] response = ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_check_version, ApiGameData.ConnectCodeFlg, null, jsondata);
		if (response != null) {
			try {
				JSONObject play_data = ApiCreateWiget.returnEncodingCode(response);
				// optInt yields 0 when the key is absent, and a null response leaves the flag
				// unchanged.
				ApiMenuData.force_update_flag = play_data.optInt(define.UPDATEFLAG_PARAM);
			} catch (Exception e) {
				ApiErrorDialog.CreateDialog(define.EXCEPTION_APIDLFORCEUPDATE);
			}
		}
	}
}
