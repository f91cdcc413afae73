/*
 * Draws a centred loading gauge made of a background panel, an empty bar over it, and a filled
 * meter cropped to the given percent, with optional message lines above and below. Both draw
 * methods first call setImagesProgess, which loads the three bitmaps lazily into static fields.
 * They take their text from the static pair set by setLoadMessage, so new text shows only on the
 * next draw after that call.
 */
package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGraphics;
import com.renralia.g.sryoko.en.R;

/**
 * DL時とか起動時とかのバーを表示させるのにつかってる
 *
 */
public class ViewProgressBar {

	// ローカル用 解像度
	private final static int DSPT_X = 800;
	private final static int DSPT_Y = 480;

	// ロードメッセージ
	private static String loadMessageU = null;
	/**
	 * Default lower message; the upper one starts as null, and a null line is skipped when
	 * drawing.
	 */
	private static String loadMessageL = "ダウンロード中";

	// プログレス用画像
	static public Bitmap	bmp_menuBg	= null;// プログレスバー背景
	static public Bitmap	bmp_progbar	= null;// プログレスバー
	static public Bitmap	bmp_progmeter	= null;// プログレスメーター

	public static final int ALLOW_SP = 3;

	public static int allow_anime=0;
	/**
	 * Steps 0, 1, 2 on each drawn drawProgDownload frame and picks one, two or three dots from its
	 * strArray.
	 */
	public static int download_anime=0;	// 3点リーダーのアニメ番号

	/**
	 * Lock object checked by drawProgDownload; it is used there without a null check, so it must
	 * be assigned before that method runs.
	 */
	public static ApiGraphics	gra				= null;

	/**
	 * プログレスバーとメッセージを表示する
	 *
	 * @param aGra 描画先
	 * @param aSize 進捗(%)
	 * @param aFlg 未使用
	 */
	public static void drawProg(ApiGraphics aGra ,int aSize ,boolean aFlg){
		setImagesProgess();

		// メッセージ分の高さを考慮しつつ全体的なサイズの設定
		final int i = (int)(DSPT_X * aGra.dSizeX - bmp_menuBg.getWidth() * aGra.dSizeX) / 2;
		final int j = (int)(DSPT_Y * aGra.dSizeY - bmp_menuBg.getHeight() * aGra.dSizeY) / 2;
		// h centres the bar vertically inside the panel and bx centres it horizontally, both as
		// offsets from the panel's corner.
		final int h = (int)(bmp_menuBg.getHeight() * aGra.dSizeY - bmp_progbar.getHeight() * aGra.dSizeY) / 2;
		// Meter crop width, multiplied before dividing so integer division keeps precision: a 300
		// px meter at 50 gives 150, at 100 the full width.
		final int is= (bmp_progmeter.getWidth() * (aSize)/100);
		final int bx = (int)(bmp_menuBg.getWidth() * aGra.dSizeX - bmp_progbar.getWidth() * aGra.dSizeX) / 2;

		aGra.drawImage(bmp_menuBg , i , j);
		aGra.drawImage(bmp_progbar, (i + bx ) , (j + h ));

		aGra.drawImage(
				bmp_progmeter,
				(i + bx ),
				(j + h ),
				0,
				0,
				is,
				bmp_progmeter.getHeight() );

		if(null != loadMessageU){
			// Text is centred on the unscaled 800 width, with its baseline one font height above
			// the bar's top baseline position.
			final int x = (DSPT_X - aGra.fontstringWidth(loadMessageU)) / 2;
			aGra.drawString(loadMessageU, x, j + h + aGra.fontAscent() - aGra.fontHeight() );
		}
		if(null != loadMessageL){
			final int x = (DSPT_X - aGra.fontstringWidth(loadMessageL)) / 2;
			// The lower line's baseline is the bar's top plus its scaled height plus the font
			// ascent, putting the text just under the bar.
			aGra.drawString(loadMessageL, x, (int)(j + h + bmp_progbar.getHeight() * aGra.dSizeY + aGra.fontAscent() ) );
		}
	}

	public static void drawProgDownload(ApiGraphics aGra ,int aSize){

		// Drawing happens only when gra.lock() returns false, and unlock is called at the end of
		// that branch.
		if(!gra.lock()){
			setImagesProgess();

			// メッセージ分の高さを考慮しつつ全体的なサイズの設定
			final int i = (int)(DSPT_X - bmp_menuBg.getWidth() * aGra.dSizeX) / 2;
			final int j = (int)(DSPT_Y - bmp_menuBg.getHeight() * aGra.dSizeY) / 2;
			// Unlike drawProg, the panel origin uses the unscaled 800x480 screen minus the scaled
			// panel size, and the bar is raised by one font height.
			final int h = (int)(bmp_menuBg.getHeight() * aGra.dSizeY - bmp_progbar.getHeight() * aGra.dSizeY) / 2 - aGra.fontHeight();
			int x = 0;
			final int is = (bmp_progmeter.getWidth() * (aSize)/100);
			final int bx = (int)(bmp_menuBg.getWidth() * aGra.dSizeX - bmp_progbar.getWidth() * aGra.dSizeX) / 2;

			aGra.drawImage(bmp_menuBg , i , j);
			aGra.drawImage(bmp_progbar, (i + bx ) , (j + h ));

			aGra.drawImage(
					bmp_progmeter,
					(i + bx ),
					(j + h ),
					0,
					0,
					is,
					bmp_progmeter.getHeight() );

			String  strArray[] = {"・","・・","・・・"};
			String lstr= null;		// 文字列の長さ取得用
	 		if(null != loadMessageU){
				x = (DSPT_X - aGra.fontstringWidth(loadMessageU)) / 2;
				aGra.drawString(loadMessageU, x, j + h + aGra.fontAscent() - aGra.fontHeight() );
			}
			if(null != loadMessageL){
				// Three full-width spaces reserve room for the dots, so the centred line keeps its
				// position as the dot count changes.
				lstr = loadMessageL + " ( "+aSize+"% )"+"　　　";		// 文字列の長さ取得
				x = (DSPT_X - aGra.fontstringWidth(lstr)) / 2;
				aGra.drawString(lstr, x, (int)(j + h + bmp_progbar.getHeight() * aGra.dSizeY + aGra.fontAscent() ) );

			}
			// Dots start where the reserved padding begins: the end of lstr minus the width of the
			// three spaces.
			aGra.drawString(strArray[download_anime], x +aGra.fontstringWidth(lstr)-aGra.fontstringWidth("　　　"), (int)(j + h + bmp_progbar.getHeight() * aGra.dSizeY + aGra.fontAscent() ) );

			if( ++download_anime > 2 ){
				download_anime = 0;
			}

			gra.unlock();
		}
	}

	public static void setLoadMessage(String aMessageU ,String aMessageL){
		loadMessageU = aMessageU;
		loadMessageL = aMessageL;
	}

	public static void setImagesProgess(){
		// Panel and bar are loaded together only when both are missing; the meter has its own
		// check.
		if(	null == bmp_menuBg &&
			null == bmp_progbar){
			bmp_menuBg = ApiBitmapByte.getBitmap(R.drawable.bg_gage);
			bmp_progbar = ApiBitmapByte.getBitmap(R.drawable.gage_no);
		}
		if(null == bmp_progmeter) bmp_progmeter = ApiBitmapByte.getBitmap(R.drawable.gage_full);
	}

	}
