/*
 * Downloads raw bytes for an image file name from the image server, retrying on failure with the
 * same shared counters and dialogs as the other request classes, and returns null when nothing
 * arrives.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

public class ApiGetBinaryFromServer {

	/**
	 * バイナリを取得する
	 * @param url_filename 画像の名前
	 * @return 取得したバイナリ
	 */
	public static byte[] getBinaryFromImgName(
			String url_filename)
	{
		//リターン値を格納する変数
		byte[] binaryData = null;

		// データ取得
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) { // 最大回数リトライしたらブレイク
			try {
				//通信して値を取得する
				binaryData = ApiConnectMgr.httpGetData(
						ApiDlConnectData.url_image_dl + url_filename,
						false, 
						define.RECONNECT_GETBINARY_FROMSERVER);

				// A null result without an exception repeats the request without touching the
				// count; null is returned if the limit is reached or connectErrorFlg stops the
				// loop.
				if(null != binaryData) {
					ApiGameData.connectErrorCount = 0;
					break;
				}
			} catch (Exception e_data) {
				ApiTraceLog.LogV("ApiGetBinaryFromServer:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIGETBINARYFROMSERVER);
					e_data.printStackTrace();
					break;
				}
				//意図していない場所で接続エラーになった際のリトライフラグ
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_GETBINARY_FROMSERVER);
				e_data.printStackTrace();
				// Spins until another thread sets reconnectFlg to true, then connectErrorFlg
				// decides whether to stop.
				while(false == ApiGameData.reconnectFlg) {
					//リトライでtrueになるので待つ
				}
				if(true == ApiGameData.connectErrorFlg) {
					break;
				}
			}// Catch
		}//ファイルをダウンロード出来る最大リトライ回数

		return binaryData;
	}
}
