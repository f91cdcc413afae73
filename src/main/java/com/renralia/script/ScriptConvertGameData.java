/*
 * Turns a scenario package into parsed game data. convertGameData reads bytes from an asset, a
 * resource or the saved download, then optionally indexes the images packed in front through
 * loadScenarioResouseData. It then hands the whole array to ScriptWbxmlParser. Image offsets and
 * sizes go into static ApiScriptGameData tables, along with the source kind, so later image
 * lookups reread the same bytes and slice them. preparePlayGameScenario runs the usual order:
 * download, convert from the saved file, start the game view.
 */
package com.renralia.script;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.define.define;
import com.renralia.view.ViewGame;

/**
 * シナリオゲームデータ変換クラス
 *
 */
public class ScriptConvertGameData {

	//--------------------------------
	//	DEFINE NEAT
	//--------------------------------
	private static final int FILE_NAME = 10;	//!< ファイル名
	/**
	 * Width of each entry's big-endian size field, read with getInt.
	 */
	private static final int FILE_SIZE = 4;		//!< サイズ

	/**
	 * シナリオリソースデータ読込み
	 * 
	 *
	 */
	public static final byte[] loadScenarioResouseData(byte[] byteData) {
		// Bytes 1 to 4 give the length of a leading block that is skipped; byte 0 is not read.
		// Example: 00 00 00 08 gives fsize 8, so the first entry starts at 5 + 8 = 13.
		int fsize = getInt(byteData, 1);
		int pos = 5 + fsize;
		String fname = null;
		int fname_dat;

		// The tables must already exist, since downloadScenarioFromSever creates them; clearing
		// drops the index of any earlier package.
		ApiScriptGameData.gameResTbl.clear();
		ApiScriptGameData.gameResPos.clear();
		ApiScriptGameData.gameResSize.clear();

		System.gc();

		try {

			// Each entry is 4 size bytes, 10 name bytes, then the data. An entry at 13 with size
			// 256 has its data at 27, and the next entry starts at 283. A truncated tail makes a
			// read run past the end and lands in the catch.
			while (pos < byteData.length - 1) {
				fsize = getInt(byteData, pos);
				pos += FILE_SIZE;
				// Decoded with the platform default charset; trim strips padding spaces and
				// control characters such as NUL.
				fname = new String(getByteLength(byteData, pos, FILE_NAME));
				fname = fname.trim();
				pos += FILE_NAME;
				//.datが含まれていたら除去
				fname_dat = fname.indexOf(".");
				// Keeps the part before the first dot, so "bg01.dat" is stored as "bg01"; a
				// repeated name overwrites the earlier entry.
				if(fname_dat != -1){
					fname = fname.substring(0, fname_dat);
				}
				// Offsets are absolute indexes into byteData, which is why the whole array is
				// returned unchanged and later reloaded for slicing.
				ApiScriptGameData.gameResPos.put(fname, Integer.valueOf(pos));
				ApiScriptGameData.gameResSize.put(fname, Integer.valueOf(fsize));
				ApiTraceLog.LogV("【Script】 img = <" + fname + "> pos = " + pos +  " / fsize = " + fsize);
				pos += fsize;
			}
		}
		catch (Exception e) {
			//エラー解析用
			StackTraceElement[] elems = e.getStackTrace();
			for (StackTraceElement elm : elems) {
				ApiTraceLog.LogE("StackTrace = " + elm.toString());
			}
			ApiTraceLog.LogE("loadScenarioResouseData = " + e.toString());
			ApiTraceLog.LogE("[byte] = " + byteData.length + " [pos] = " + pos);
			
			ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
			// Null makes convertGameData skip parsing and return false.
			return null;
		}

		System.gc();
		return byteData;
	}

	/**
	 * シナリオゲームデータ変換
	 * 
	 * @param type		0:アセット	1:リソース	2:ファイル
	 * @param foldar	1:リソースを含む
	 * @param filename	ファイル名
	 */
	public static boolean convertGameData (int type, int foldar, String filename){
		// Returns false when no bytes were loaded, the parser could not be built or parse() failed
		// (after its dialog).
		byte[] byteData = null;
		ApiTraceLog.LogD("convertGameData start!!!");

		try {
			// Type 0 reads asset filename + ".dat". Type 1 parses filename as a resource id, and a
			// non-number throws into the outer catch. Type 2 ignores filename and reads
			// "SCENARIO_FILE". Any other type leaves byteData null.
			if(type == 0){
				byteData = ApiBitmapByte.getAssetDataForByte(filename + ".dat");
			}
			else if(type == 1){
				byteData = ApiBitmapByte.getResDataForByte(Integer.parseInt(filename));
			}
			else if(type == 2){
				try {
					byteData = ApiBitmapByte.loadFileData("SCENARIO_FILE");
				}
				catch(Exception e) {
					ApiTraceLog.LogV("appli Error...");
					e.printStackTrace();
					ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
				}
			}
			ApiTraceLog.LogD("convertGameData byteData get success!!!");
		}
		catch(Exception e) {
			ApiTraceLog.LogV("appli Error...");
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
		}

		// リソースは先頭に追加されているので外す
		if (foldar == 1) {
			try {
				// A null byteData throws at the first getInt, outside that method's try, so it
				// lands in the catch below and byteData stays null.
				byteData = loadScenarioResouseData(byteData);
			}
			catch(Exception e) {
				ApiTraceLog.LogV("appli Error...");
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
			}
		}

		// Set even when loading failed; ScriptGameText reads both values to choose where image
		// bytes are reloaded from.
		ApiScriptGameData.assets_or_file = type;
		ApiScriptGameData.res_type = foldar;

		if (byteData != null) {

			try {
				ScriptWbxmlParser wbp = new ScriptWbxmlParser(byteData);
				wbp.setScriptWbxmlPack(new ScriptWbxmlPack());
				ApiTraceLog.LogD("convertGameData parse start!!!");

				try {
					// 全部パースしちゃう
					wbp.parse();
				}
				catch(Exception e) {
					ApiTraceLog.LogV("appli Error...");
					e.printStackTrace();
					// A parse failure raises a different dialog code from the load failures and
					// returns at once.
					ApiErrorDialog.CreateDialog(define.EXCEPTION_APPKOIGAME);
					return false;
				}
				ApiTraceLog.LogD("convertGameData parse success!!!");
				System.gc();
			}
			catch(Exception e) {
				//エラー解析用
				StackTraceElement[] elems = e.getStackTrace();
				for (StackTraceElement elm : elems) {
					ApiTraceLog.LogE("StackTrace = " + elm.toString());
				}
				ApiTraceLog.LogE("WbxmlParser = " + e.toString());
				// Reached when building the parser or setting its pack throws; only logged, with
				// no dialog.
				return false;
			}
		}
		else{
			ApiTraceLog.LogE("Scenario byteData is NULL!");
			return false;
		}

		return true;
	}

	/**
	 * シナリオゲームデータ準備
	 * 
	 */
	public static void preparePlayGameScenario() {
		boolean bytedata_flag = false;
		ApiTraceLog.LogD("preparePlayGameScenario start!!!");

		// For "CLEAR_OTO" there is no download or conversion here, only setupGame.
		if (!ApiGameData.app_name.equals("CLEAR_OTO")) {
			//アプリのゲームデータを用意
			try {
				// The download may block on its retry dialog. If it throws an Error or Exception,
				// bytedata_flag stays false.
				ApiTraceLog.LogD("preparePlayGameScenario DL Scenario start!!!");
				//DL済みかどうか
				bytedata_flag = ScriptDlScenarioFromServer.downloadScenarioFromSever();
			}
			catch(OutOfMemoryError e) {
				//メモリ不足
				System.gc();
				ApiTraceLog.LogV("StackTrace = " + e.toString());
				ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_SCRIPTDLSCENARIOFROMSERVER);
			}
			catch(Exception e) {
				//エラー解析用
				StackTraceElement[] elems = e.getStackTrace();
				for (StackTraceElement elm : elems) {
					ApiTraceLog.LogE("StackTrace = " + elm.toString());
				}
				ApiTraceLog.LogV("appli Error...");
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
				ApiTraceLog.LogE("preparePlayGameScenario = " + e.toString());
			}
			ApiTraceLog.LogD("preparePlayGameScenario DL Scenario success!!!");

			// The && keeps convertGameData from running after a failed download; on success it
			// reads the saved file (type 2) with the resource index (foldar 1).
			if(bytedata_flag && convertGameData(2, 1, ApiGameData.app_name)){
				//シナリオデータを取得し、変換処理＆ゲーム開始を行う。
				ViewGame.setupGame();
			}else{
				//ダウンロード失敗 (or the saved file did not convert)
				ApiTraceLog.LogV("appli Error...");
				// Also reached after the catches above, because bytedata_flag stays false there.
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
			}
		}
		else {
			ViewGame.setupGame();
		}
	}

	/**
	 * Reads four bytes at pos as a big-endian signed int. For example, 00 00 01 02 gives 258, and
	 * a first byte of 0x80 or more gives a negative value. pos + 3 must lie inside dat.
	 */
	public static int getInt(byte[] dat, int pos) {
		int getpos = pos;
		int getdat = 0;
		getdat = (dat[getpos] & 0xff) << 24;
		getpos += 1;
		getdat |= (dat[getpos] & 0xff) << 16;
		getpos += 1;
		getdat |= (dat[getpos] & 0xff) << 8;
		getpos += 1;
		getdat |= (dat[getpos] & 0xff);

		return getdat;
	}

	/**
	 * Copies len bytes from pos into a new array; pos + len past the end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] getByteLength(byte[] dat, int pos, int len) {
		byte[] newdat = new byte[len];

		for (int i = 0; i < len; i++) {
			newdat[i] = dat[pos + i];
		}

		return newdat;
	}

}
