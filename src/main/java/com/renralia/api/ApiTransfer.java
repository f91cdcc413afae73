/*
 * Binds the saved account and transfer ids to a private file and checks them against each other.
 * saveTxtUserId writes an encoded "account_mainId_subId" string. userIdCompare first replaces a
 * legacy file with a new one, then decodes the file and compares it with the same string built
 * from ApiGameData. A mismatch, or a missing file while transfer ids exist, posts an error log,
 * wipes the preferences and the file, and asks ApiDlGetStatus for a user id with an empty account.
 */
package com.renralia.api;

import android.content.Context;

import com.renralia.dialog.ApiErrorDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ApiTransfer {
	private static  final String FILE_NAME = "C2iW8GgY.e8A";
	private static  final String OLD_FILE_NAME = "verification.txt";
	
	private static final String KEY_PLIST_DLAP_UID = "plist_dlap_uid";
	private static final String KEY_TEXT_DLAP_UID = "text_dlap_uid";

	public static void saveTxtUserId() {
		byte[] dlapCode;
		// Nothing is written without an account, and missing or empty transfer ids are fetched
		// first so they can be included.
		if (ApiGameData.account != null && ApiGameData.account.length() > 0) {
			
			if (ApiGameData.transferMainId != null && ApiGameData.transferMainId.length() > 0 && 
					ApiGameData.transferSubId != null && ApiGameData.transferSubId.length() > 0) {
				
			} else {
				ApiDlGetStatus.getUserId(ApiGameData.account);
			}
				
			// String.format prints null as "null", so ids still absent after the fetch are stored
			// as that text, for example "abc_null_null". The string is encoded by
			// ApiConnectMgr.pass before writing, and MODE_PRIVATE replaces any earlier file
			// content.
			String str = String.format("%s_%s_%s", ApiGameData.account, ApiGameData.transferMainId, ApiGameData.transferSubId);
			String dlapUid = ApiConnectMgr.pass(str);
			dlapCode = dlapUid.getBytes();
			try {
				BufferedOutputStream out = new BufferedOutputStream(ApiActivityMgr.getActivity().openFileOutput(FILE_NAME,Context.MODE_PRIVATE));
				out.write(dlapCode, 0, dlapCode.length);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
	}


	public static void userIdCompare() {
		String textIdentifier = "";
		byte[] savedata = null;
		String pIdentifier = String.format("%s_%s_%s",ApiGameData.account , ApiGameData.transferMainId, ApiGameData.transferSubId);

		if (ApiGameData.account != null && ApiGameData.account.length() > 0) {
			String inOldFilepath = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath() + "/" + OLD_FILE_NAME;
			
			File inOldFile = new File(inOldFilepath);
			
			
			
			String inFilepath = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath() + "/" + FILE_NAME;
			
			File inFile = new File(inFilepath);
			// 旧セーブファイル削除チェック
			if(inOldFile.exists()) {
				// 旧セーブファイル 存在あり
				// 旧セーブファイル削除
				ApiActivityMgr.getActivity().deleteFile(OLD_FILE_NAME);
				// 新セーブファイルを作成。
				saveTxtUserId();
			}
			// 挿し替え処理完了（新しいセーブファイルしか無い状態）
			
			if(inFile.exists()){
				// 新セーブファイル 存在あり
				try {

					BufferedInputStream in = new BufferedInputStream(
							ApiActivityMgr.getActivity().openFileInput(
							FILE_NAME));
					// The whole file is taken in one read of available() bytes.
					int r = in.available();
					savedata = new byte[r];
					in.read(savedata, 0, savedata.length);

					
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					
				}

				try {
					byte[] text;
					// If reading or decoding fails, textIdentifier stays empty. That can never
					// equal pIdentifier, because the formatted value always contains two
					// underscores, so a failure is handled as a mismatch.
					text = ApiConnectMgr.decode(savedata);
					textIdentifier = new String(text,"SJIS");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The stored account is the text before the first underscore, so "abc_12_34" gives
				// "abc", and an empty text gives an empty string.
				if (!textIdentifier.equals(pIdentifier)) {
					// ファイルが改ざんされている可能性がある（テキストIDと保存IDが合わない）
					// テキストファイルのユーザーIDを抽出
					String[] setData = textIdentifier.split("_");

					// エラーログ送信
					postErrorLog(ApiGameData.account,setData[0]);
					// 全部のプリファレンスを削除
					try {
						ApiPreferences.removePreferencesData();
						ApiActivityMgr.getActivity().deleteFile(FILE_NAME);
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					// 空文字をセットしてDLgetStatusを呼び出す
					ApiDlGetStatus.getUserId("");

				}
			} else {
				// account is already known to be non-empty here. Only when both transfer ids are
				// non-null does a missing file lead to the FILEREMOVE report; otherwise it is left
				// alone.
				if (ApiGameData.account.length() > 0 && ApiGameData.transferMainId != null && ApiGameData.transferSubId != null) {
					// ファイル存在しない　エラーログ送信（text_dlap_uidにFILEREMOVEと送る）
					postErrorLog(ApiGameData.account,"FILEREMOVE");
					// 全部のプリファレンスを削除
					try {
						ApiPreferences.removePreferencesData();
						ApiActivityMgr.getActivity().deleteFile(FILE_NAME);
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					ApiDlGetStatus.getUserId("");
				}
			}
		}
	}
	
	// エラー時にログを送る
	private static void postErrorLog(String prf,String txt){
		// The reply is not read. A JSON failure shows error dialog 1013, but the post is still
		// sent.
		JSONObject Jsondata = new JSONObject();				//送信データ格納用クラス。
		try {
			Jsondata.put(KEY_PLIST_DLAP_UID,		prf);			//Ｊｓｏｎセット
			Jsondata.put(KEY_TEXT_DLAP_UID,		txt);
			
		} catch (Exception e) {
			StackTraceElement[] stackList = e.getStackTrace();
			for(StackTraceElement stack : stackList){
				ApiTraceLog.LogE("StackTrace = " +  stack.toString());
			}
			ApiErrorDialog.CreateDialog(1013);
		}
		ApiConnectMgr.httpPostData(ApiDlConnectData.url_transfer_error_log, ApiGameData.ConnectCodeFlg, null, Jsondata);

	}
}
