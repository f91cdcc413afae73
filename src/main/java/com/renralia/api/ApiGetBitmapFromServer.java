/*
 * Downloads image bytes with the shared retry loop and decodes them through ApiBitmapByte, either
 * from a file name on the image server or from a full URL. Both methods return null instead of a
 * bitmap when no bytes arrive; the full-URL variant also stops at once, without retry or dialog,
 * when the server returns nothing.
 */
package com.renralia.api;

import android.graphics.Bitmap;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.io.FileNotFoundException;

public class ApiGetBitmapFromServer {
	
	/**
	 * ビットマップの取得
	 * @param url_filename 画像ファイル名
	 * @return 取得したビットマップ
	 */
	public static Bitmap getBitmapFromImgName(
			String url_filename)
	{
		//リターン値を格納する変数
		Bitmap bitmap = null;
		byte[] buf = null;
		
		// データ取得
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) { // リトライしたらブレイク
			try {
				// The file name is appended to ApiDlConnectData.url_image_dl, the same base used
				// by ApiGetBinaryFromServer.
				buf = ApiConnectMgr.httpGetData(ApiDlConnectData.url_image_dl + url_filename, false, define.RECONNECT_GETBITMAP_FROMSERVER);

				if(null != buf) {
					ApiGameData.connectErrorCount = 0;
					break;
				}
			} catch (Exception e_data) {
				ApiTraceLog.LogV("getBitmapFromImgName:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIGETBITMAPFROMSERVER);
					e_data.printStackTrace();
					break;
				}
				//意図していない場所で接続エラーになった際のリトライフラグ
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_GETBITMAP_FROMSERVER);
				e_data.printStackTrace();
				while(!ApiGameData.reconnectFlg) {
					//リトライでtrueになるので待つ
				}
				if(ApiGameData.connectErrorFlg) {
					break;
				}
			}
		}

		//ロード
		bitmap = (buf != null) ? ApiBitmapByte.getBitmapFromByte(buf, 0, buf.length) : null;
		
		return bitmap;
	}

	/**
	 * Bitmap を フルURLから 取得する
	 * @param url_full_path イメージのフルURL
	 * @return 取得したビットマップ (取得できない場合はnull)
	 */
	public static Bitmap getBitmapFromFullPath(
			String url_full_path
			)
	{
		byte[] buf = null;

		// データ取得
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) { // 最大回数リトライしたらブレイク
			try {
				buf = ApiConnectMgr.httpGetData(url_full_path, false, define.RECONNECT_GETBITMAP_FROMSERVER);

				// A null body becomes FileNotFoundException so the first catch below ends the loop
				// without retrying, showing a dialog or resetting connectErrorCount.
				if(null == buf) {
					throw new FileNotFoundException();	// データが無い場合は例外発行
				}
				else {
					ApiGameData.connectErrorCount = 0;
					break;
				}
			}
			catch (FileNotFoundException e_noadd) {	// ファイルが存在しない場合はリトライせずに終了
				// This catch must precede the Exception catch, since Java rejects a subclass catch
				// after its superclass; it also ends the loop on a FileNotFoundException thrown by
				// httpGetData itself.
				ApiTraceLog.LogV("getBitmapFromFullPath:FileNotFoundException");
				break;
			} catch (Exception e_data) {
				ApiTraceLog.LogV("getBitmapFromFullPath:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_APIGETBITMAPFROMSERVER);
					e_data.printStackTrace();
					break;
				}
				//意図していない場所で接続エラーになった際のリトライフラグ
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT, define.RECONNECT_GETBITMAP_FROMSERVER);
				e_data.printStackTrace();
				while(!ApiGameData.reconnectFlg) {
					//リトライでtrueになるので待つ
				}
				if(ApiGameData.connectErrorFlg) {
					break;
				}
			}
		}

		// Decodes only when bytes arrived; otherwise null is returned without calling
		// ApiBitmapByte.
		return (buf != null) ? ApiBitmapByte.getBitmapFromByte(buf, 0, buf.length) : null;
	}

}
