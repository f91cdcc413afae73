/*
 * Reports the player's current story state to the server and loads the reply into the shared
 * ApiGameData fields. The request carries the account, story type, set flag, scenario and the
 * answered choices read from select_selected. It is posted through ApiConnectMgr inside a retry
 * loop that works with the error dialogs through connectErrorCount, reconnectFlg and
 * connectErrorFlg. The reply's scenario, flags and next ids then overwrite game state, and a
 * cleared scenario moves the current genre, story type and scenario type on to the next ones.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSetStatus {
	public static void getDlSetStatus(){
		byte[] result = null;
		JSONObject Jsondata = new JSONObject();				//送信データ格納用クラス。
		JSONObject JsonChoiceAnswer = new JSONObject();		//Postするデータを格納するクラス
		JSONObject retdata;
		// select_selected holds flat (choice id, answer) pairs, and the bound length-1 keeps i+1
		// in range, so an odd trailing element is ignored. Copying stops at the first pair whose
		// answer is 0: {3,2,5,1,7,0,9,4} gives {"3":"2","5":"1"}, and the pair starting with 9 is
		// never read.
		for(int i = 0; i < ApiGameData.select_selected.length-1; i = i + 2){
			if(ApiGameData.select_selected[i + 1] != 0){
				try {
					JsonChoiceAnswer.put(Integer.toString(ApiGameData.select_selected[i])		, Integer.toString( ApiGameData.select_selected[i + 1]));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				break;
			}
		}
		try {
			Jsondata.put("dlap_uid", 			ApiGameData.account);
			Jsondata.put("gstory_type_id", 		ApiGameData.gstory_type_id);
			Jsondata.put("set_flag", 			ApiGameData.set_flag);
			Jsondata.put("scenario_id", 		ApiGameData.app_name);
			Jsondata.put("choice_answer", 		JsonChoiceAnswer);
		} catch (Exception e) {
			StackTraceElement[] stackList = e.getStackTrace();
			for(StackTraceElement stack : stackList){
				ApiTraceLog.LogE("StackTrace = " +  stack.toString());
			}
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APISETSTATUS);
		}
		// connectErrorCount is only reset to 0 in this method, so leaving the loop depends on the
		// breaks below or on the count being changed by the calls made inside it.
		while(ApiGameData.connectErrorCount!=define.MAX_CONNECT_LIMIT){
			try {
				ApiTraceLog.LogD("b:"+Jsondata);
				result = ApiConnectMgr.httpPostData(ApiDlConnectData.url_set_status, ApiGameData.ConnectCodeFlg,define.RECONNECT_SET_STATUS, Jsondata);		//Post接続を試みる。リターンまでループ
				// A null reply restarts the loop without changing any counter.
				if(null==result){																														//リターンが無い場合は再接続
					continue;
				}
				ApiGameData.connectErrorCount = 0;
				break;
			} catch (Exception e) {
				ApiTraceLog.LogV("getDlSetStatus:Retry");
				if(define.MAX_CONNECT_LIMIT==ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APISETSTATUS);
					e.printStackTrace();
					break;
				}
				else{
					// reconnectFlg is cleared before the reconnect dialog is shown, and this
					// thread then spins until the flag becomes true again. If connectErrorFlg is
					// true at that point the request is abandoned; otherwise the post is tried
					// again.
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT,define.RECONNECT_SET_STATUS);				//再接続を求めるダイアログの表示
					e.printStackTrace();
					while(ApiGameData.reconnectFlg==false){}
					if(ApiGameData.connectErrorFlg==true){
						break;
					}
				}
			}
		}
		try {
			retdata = ApiCreateWiget.returnEncodingCode(result);							//データを取得
			if(retdata != null){
				ApiTraceLog.LogV("play_data:"+retdata);
				ApiGameData.next_scenario_id		= retdata.optString("scenario_id");			//	シナリオID　（次回掲出予定のシナリオIDが取得される）
																							//	=next_scenario_id
				ApiGameData.scenario_type_id		= retdata.optString("m_scenario_type_id");	//　シナリオ種別ID
				// optString returns an empty string for a missing key, and parseInt throws on it.
				// The catch below then shows the error dialog, and the fields already assigned
				// above keep their new values.
				ApiGameData.gstory_type_id 			= Integer.parseInt(retdata.optString("m_gstory_type_id"));
				ApiGameData.chara_choice_flag		= retdata.optString("root_clear");			//分岐クリアフラグ
				ApiGameData.scenario_clear_flag		= retdata.optString("story_clear");			//シナリオクリアフラグ。1の場合は、当該シナリオを完走済であることを指す。
				ApiGameData.story_save_flag			= retdata.optString("save_flag");			//途中経過セーブフラグ。
				ApiGameData.free_limit_flag			= retdata.optString("free_limit_flag");		//無料限定コンテンツフラグ
				ApiGameData.next_genre_id 			= Integer.parseInt(retdata.optString("next_m_genre_id"));
				ApiGameData.next_gstory_type_id 	= Integer.parseInt(retdata.optString("next_m_gstory_type_id"));
				ApiGameData.next_scenario_type 		= Integer.parseInt(retdata.optString("next_scenario_type"));

				ApiTraceLog.LogV("**********getDlStoryList****");
				ApiTraceLog.LogV("ApiGameData.next_scenario:"+ApiGameData.next_scenario_id);
				ApiTraceLog.LogV("ApiGameData.chara_choice_flag:"+ApiGameData.chara_choice_flag);
				ApiTraceLog.LogV("ApiGameData.scenario_type_id:"+ApiGameData.scenario_type_id);
				ApiTraceLog.LogV("ApiGameData.gstory_type_id:"+ApiGameData.gstory_type_id);
				ApiTraceLog.LogV("ApiGameData.scenario_clear_flag:"+ApiGameData.scenario_clear_flag );
				ApiTraceLog.LogV("ApiGameData.story_save_flag:"+ApiGameData.story_save_flag);
				ApiTraceLog.LogV("ApiGameData.free_limit_flag:"+ApiGameData.free_limit_flag);
				ApiTraceLog.LogV("ApiGameData.next_genre_id:"+ApiGameData.next_genre_id);
				ApiTraceLog.LogV("ApiGameData.next_gstory_type_id:"+ApiGameData.next_gstory_type_id);
				ApiTraceLog.LogV("ApiGameData.next_scenario_type:"+ApiGameData.next_scenario_type);
				ApiTraceLog.LogV("*********************************");

				// The next ids are promoted only when the scenario is cleared and all three are
				// nonzero. For example, story_clear "1" with next ids 2, 5 and 3 sets genre_id 2,
				// gstory_type_id 5 and scenario_type_id "3", replacing the value read from
				// m_gstory_type_id.
				if(ApiGameData.scenario_clear_flag.equals("1") &&
						ApiGameData.next_genre_id != 0 &&
						ApiGameData.next_gstory_type_id != 0 &&
						ApiGameData.next_scenario_type != 0 ){

					ApiGameData.genre_id = ApiGameData.next_genre_id;
					ApiGameData.gstory_type_id = ApiGameData.next_gstory_type_id;
					ApiGameData.scenario_type_id = String.valueOf(ApiGameData.next_scenario_type);
					ApiTraceLog.LogV("Clear genre_id:"+ApiGameData.genre_id);
					ApiTraceLog.LogV("Clear gstory_type_id:"+ApiGameData.gstory_type_id);
					ApiTraceLog.LogV("Clear scenario_type_id:"+ApiGameData.scenario_type_id);
				}

			}
		} catch (Exception e) {
			StackTraceElement[] stackList = e.getStackTrace();
			for(StackTraceElement stack : stackList){
				ApiTraceLog.LogE("StackTrace = " +  stack.toString());
			}
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APISETSTATUS);
		}
		System.gc();
	}
}
