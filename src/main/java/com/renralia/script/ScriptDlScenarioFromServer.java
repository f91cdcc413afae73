/*
 * Downloads the scenario package over HTTP and saves it as "SCENARIO_FILE", the name
 * ScriptConvertGameData and ScriptGameText read later. It first replaces the three image index
 * tables with empty ones. It then retries the request through a dialog loop that shared
 * ApiGameData flags drive, and finally records success in download_scenario_flag and preferences.
 * Returns true only when bytes were both fetched and saved.
 */
package com.renralia.script;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.define.define;

import java.io.InterruptedIOException;
import java.util.Hashtable;

/**
 * シナリオゲームデータDLクラス
 *
 */
public class ScriptDlScenarioFromServer{

	/**
	 * Synchronized on the class, so concurrent callers run one at a time.
	 */
	public synchronized static boolean downloadScenarioFromSever() throws Exception{

		byte[] bytedata = null;
		ApiScriptGameData.gameResTbl = null;
		ApiScriptGameData.gameResPos = null;
		ApiScriptGameData.gameResSize = null;

		// Clearing this flag elsewhere aborts; it is checked after each request.
		ApiGameData.dl_execute_flag = true;

		String url;
		String filename;

		// The request goes to url_script_dl + gstory_type_id + "/" + scenario_type_id + "/" +
		// app_name + ".dat".
		try{
			//変数初期化
			ApiScriptGameData.gameResTbl = new Hashtable<String, byte[]>();
			ApiScriptGameData.gameResPos = new Hashtable<String, Integer>();
			ApiScriptGameData.gameResSize = new Hashtable<String, Integer>();

			System.gc();

			//引数指定分を取得
			url = ApiDlConnectData.url_script_dl + ApiGameData.gstory_type_id + "/" + ApiGameData.scenario_type_id;
			//ファイル名には.datがつく
			filename = ApiGameData.app_name + ".dat";

			System.gc();
		}
		catch (Exception e) {
			ApiGameData.download_scenario_flag = 0;

			//エラー解析用
			StackTraceElement[] elems = e.getStackTrace();
			for (StackTraceElement elm : elems) {
				ApiTraceLog.LogE("StackTrace = " + elm.toString());
			}
			ApiTraceLog.LogE("downloadScenarioFromSever = " + e.toString());
			ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTDLSCENARIOFROMSERVER);
			ApiPreferences.saveDownloadScenarioFlag();
			System.gc();
			return false;
		}

		// Ends on success, at the retry limit, or when no retry is chosen; this method only resets
		// connectErrorCount and never increments it.
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount){
			try {
				//HTTP接続通信
				bytedata = ApiConnectMgr.httpGetData(url + "/" + filename, false, define.RECONNECT_SCRIPTDLSCENARIO_FROMSERVER);

				//処理が止められている場合
				if(!ApiGameData.dl_execute_flag){
					// An abort goes through the catch below and is handled like a failed request.
					throw new InterruptedIOException();
				}

				// A null result repeats the request without changing the count.
				if(bytedata == null){
					continue;
				}
				ApiGameData.connectErrorCount = 0;
				break;
			} catch (Exception e) {
				//問題発生時はリトライ
				ApiTraceLog.LogV("downloadScenarioFromSever：Retry");
				//MAXリトライ回数を超えている場合は、エラー
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_SCRIPTDLSCENARIOFROMSERVER);
					e.printStackTrace();
					break;
				}
				//リトライの場合のダイアログ表示設定
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_SCRIPTDLSCENARIO_FROMSERVER);
				e.printStackTrace();

				//リトライダイアログでOKボタンがクリックされるまで待機
				while(ApiGameData.reconnectFlg == false)
					;

				//リトライしない場合
				if(ApiGameData.connectErrorFlg){
					break;
				}
			}
		}
		
		//取得データをファイルに保存
		if (bytedata != null) {
			try {
				// The flag is set to 1 and persisted only after the save returns.
				ApiBitmapByte.saveFileData("SCENARIO_FILE", bytedata);
				ApiGameData.download_scenario_flag = 1;
				ApiPreferences.saveDownloadScenarioFlag();
			}
			catch (Exception e) {
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTDLSCENARIOFROMSERVER);
				return false;
			}
		}
		else{
			// No bytes after the loop: returns false without changing download_scenario_flag.
			System.gc();
			return false;
		}
		return true;
	}
}
