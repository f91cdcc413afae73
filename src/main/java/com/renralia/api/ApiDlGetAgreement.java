package com.renralia.api;

import com.renralia.define.define;

import org.json.JSONObject;

/**
 * 利用規約への同意
 */
public class ApiDlGetAgreement {

	/**
	 * @return true when the server keeps the user's agreement to the current terms. No reply counts
	 *         as not agreed. It runs on the UI thread, so a failure shows no dialog.
	 */
	public static boolean policyAgreementCheck() {
		JSONObject reply = ApiCreateWiget.returnEncodingCode(
				ApiConnectMgr.httpPostData(ApiDlConnectData.url_policy_check_agreement, ApiGameData.ConnectCodeFlg, null, user()));
		return reply != null && reply.optInt(define.AGREEMENT_PARAM) == 1;
	}

	/**
	 * ＳＰに規約同意の結果を送信
	 */
	public static void policyAgreementReg() {
		JSONObject json = user();
		try {
			json.put(define.AGREEMENT_PARAM, 1);
		} catch (Exception e) {
			ApiTraceLog.LogE("policyAgreementReg Err = " + e.toString());
		}
		ApiConnectMgr.httpPostData(ApiDlConnectData.url_policy_reg_agreement, ApiGameData.ConnectCodeFlg, null, json);
	}

	private static JSONObject user() {
		JSONObject json = new JSONObject();
		try {
			json.put(define.DLAPUID_PARAM, ApiGameData.account);
		} catch (Exception e) {
			ApiTraceLog.LogE("policyAgreement Err = " + e.toString());
		}
		return json;
	}
}
