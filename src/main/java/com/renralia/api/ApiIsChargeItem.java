package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

/**
 * Asks the server whether the current story (gstory_type_id, scenario_type) is bought.
 */
public class ApiIsChargeItem {

	/**
	 * @return true when the server's buy_flag for the story's product id is "1"
	 */
	public static boolean isChargeItem() {
		// The product id is looked up by "<gstory_type_id>-<scenario_type>", as for the purchase.
		ApiGameData.product_id = ApiGameData.paymentIdJsonObject.optString(
				String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.scenario_type));
		byte[] data = null;
		// The callers run on the UI thread, where the retry dialog could not be answered, so a
		// failed request is sent again until the connection limit.
		while (3 != ApiGameData.connectErrorCount) {
			try {
				data = ApiConnectMgr.httpGetData(
						String.format(ApiDlConnectData.url_buy_check, ApiGameData.account, ApiGameData.product_id),
						ApiGameData.ConnectCodeFlg, define.RECONNECT_ISCHARGEITEM);
				if (data != null) {
					ApiGameData.connectErrorCount = 0;
					break;
				}
			} catch (Exception e) {
				ApiTraceLog.LogV("isChargeItem:Retry");
				if (3 == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_ISCHARGEITEM);
					return false;
				}
			}
		}
		try {
			JSONObject reply = ApiCreateWiget.returnEncodingCode(data);
			ApiGameData.buy_flag = reply.getString(define.BUYFLAG_PARAM);
		} catch (Exception e) {
			StackTraceElement[] trace = e.getStackTrace();
			for (StackTraceElement el : trace) {
				ApiTraceLog.LogE("StackTrace = " + el.toString());
			}
			ApiErrorDialog.CreateDialog(define.EXCEPTION_ISCHARGEITEM);
			return false;
		}
		ApiTraceLog.LogD("isChargeItem " + ApiGameData.product_id + " buy_flag = " + ApiGameData.buy_flag);
		return "1".equals(ApiGameData.buy_flag);
	}
}
