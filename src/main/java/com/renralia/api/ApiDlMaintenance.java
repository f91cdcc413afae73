package com.renralia.api;

import com.renralia.define.define;

import org.json.JSONObject;

/**
 * メンテナンス中の確認
 */
public class ApiDlMaintenance {

	/**
	 * @return true while the server is in maintenance. No reply counts as not in maintenance; it
	 *         runs on the UI thread too, so a failure shows no dialog.
	 */
	public static boolean isMaintenance() {
		JSONObject reply = ApiCreateWiget.returnEncodingCode(
				ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_check_maintenance, ApiGameData.ConnectCodeFlg, null, new JSONObject()));
		return reply != null && reply.optInt(define.MAINTENANCE_FLAG_PARAM) == 1;
	}
}
