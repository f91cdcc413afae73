/*
 * Supplies text sizes scaled by the main view's horizontal factor and loads the game's typeface by
 * unpacking a bundled zip asset into the app's files directory. The size constants are fixed at
 * compile time; only the get methods depend on the current view.
 */
package com.renralia.api;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApiFont {
	//フォントウェイト
	// 画面サイズの係数
	private static final int FONT_QVGA_WEIGHT = 6;
	private static final int FONT_qHD_WEIGHT = 2;
	private static final int FONT_HISTORY_WEIGHT = 2;
	private static final int FONT_BIG_WEIGHT = 7;
	
	// フォント係数
	public static final int FONT_MEDIUM = 21 + FONT_qHD_WEIGHT*3; // 中
	public static final int FONT_SMALL = 15 + FONT_qHD_WEIGHT*3; // 小
	public static final int FONT_LARGE = 21 + FONT_qHD_WEIGHT*4; // 大
	public static final int FONT_SMALL_HISTORY = FONT_SMALL-FONT_HISTORY_WEIGHT;	// 会話履歴画面 小
	public static final int FONT_MEDIUM_HISTORY = FONT_MEDIUM-FONT_HISTORY_WEIGHT;	// 会話履歴画面 中
	public static final int FONT_LARGE_HISTORY = FONT_LARGE-FONT_HISTORY_WEIGHT;	// 会話履歴画面 大
	public static final int FONT_SMALL_SNDCATE	= FONT_SMALL+2;	// 周回 小
	public static final int FONT_MEDIUM_SNDCATE	= FONT_MEDIUM+2; // 周回 中
	public static final int FONT_LARGE_SNDCATE	= FONT_LARGE+2; // 周回 大
	public static final int FONT_SMALL_TO_BIG	= FONT_SMALL+FONT_BIG_WEIGHT; // 拡大用 小
	public static final int FONT_MEDIUM_TO_BIG	= FONT_MEDIUM+FONT_BIG_WEIGHT; // 拡大用 中
	public static final int FONT_LARGE_TO_BIG	= FONT_LARGE+FONT_BIG_WEIGHT; // 拡大用 大
	
	// 定数
	private static final int KILO = 1024;
	
	/**
	 * 通常フォントサイズを取得
	 * @return フォントサイズ
	 */
	public static int getNormalTextSize() {
		// Multiplies by gra.dSizeX and truncates toward zero, e.g. 27 × 1.5 = 40.5 becomes 40;
		// getMainView must return a non-null view with gra set.
		return (int)(FONT_MEDIUM*
				ApiPackageMgr.getMainView().gra.dSizeX);	
	}
	
	/**
	 * 履歴フォントサイズを取得
	 * @return フォントサイズ
	 */
	public static int getHistoryTextSize() {
		return (int)(FONT_MEDIUM_HISTORY*
				ApiPackageMgr.getMainView().gra.dSizeX);
	}
	
	/**
	 * ビックフォントサイズを取得
	 * @return フォントサイズ
	 */
	public static int getBigTextSize() {
		return (int)(FONT_MEDIUM_TO_BIG*
				ApiPackageMgr.getMainView().gra.dSizeX);
	}
	
	
	/**
	 * フォント読み込み
	 * @return 新字体フォント
	 */
	public static Typeface setFontType() {
		Typeface typeface;
		
		try
		{
			// Assetsから対象パスを特定
			InputStream is = ApiPackageMgr.getAppKoiGame().getAssets().open("cinecaption227.zip",
															AssetManager.ACCESS_STREAMING);
			
			// Zipを解凍
			ZipInputStream zis = new ZipInputStream(is);
			// Only the first entry is extracted; it is written under its own name in the files
			// directory, overwriting any earlier copy, in 1024-byte chunks until read returns -1.
			ZipEntry ze = zis.getNextEntry();
			
			String path = null;
			if (null != ze)
			{
				FileOutputStream fos = null;
				path = ApiPackageMgr.getAppKoiGame().getFilesDir().toString() + "/" + ze.getName();
				fos = new FileOutputStream(path, false);
	
				int size;
				byte[] buffer = new byte[KILO];
				
				while ((size = zis.read(buffer, 0, buffer.length)) > -1)
				{
					fos.write(buffer, 0, size);
				}
	
				fos.close();
	
				zis.closeEntry();
			}
			zis.close();
			
			typeface = Typeface.createFromFile(path);
		}catch (Exception e) {
			// Any failure while opening, unpacking or loading falls back to the system default
			// typeface instead of propagating.
			typeface = Typeface.DEFAULT;
		}
		
		return typeface;
	}
}
