/*
 * Sizes the game's drawing surface to the device screen when the surface is created.
 * surfaceCreated picks portrait or landscape base dimensions and aspect steps from the current
 * configuration, then grows the base size in whole aspect steps up to the display size. From that
 * it derives scale factors, a scaling matrix, centred offsets, a draw area and a scaled font on
 * the main view. Results are left in static fields here and in ApiGameData, so the last call sets
 * the layout that other code reads.
 */
package com.renralia.api;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class ApiDispLayoutMgr {

	// 画面サイズからゲームレイアウトを変更する為のサーフェイス
	private static final int	QVGA_WIDTH	 = 320;
	private static final int	QVGA_HEIGHT	 = 480;
	
	private static final int	QHD_WIDTH	 = 540;
	private static final int	QHD_HEIGHT	 = 960;
	
	/**
	 * Aspect step used when growing the drawing size: each step adds this many pixels per axis,
	 * keeping a 9:16 or 16:9 shape.
	 */
	private static final int	DISP_RATIO_X_PORT = 9;	// 縦向きでの表示解像度比率
	private static final int	DISP_RATIO_Y_PORT = 16;
	private static final int	DISP_RATIO_X_LAND = 16;	// 横向きでの表示解像度比率
	private static final int	DISP_RATIO_Y_LAND = 9;
	/**
	 * Active values, chosen by surfaceCreated; they stay zero until it first runs.
	 */
	private static       int	DISP_RATIO_X;
	private static       int	DISP_RATIO_Y;
	
	private static final int	DRAW_AREA_X_PORT = QHD_WIDTH;	// 縦向きでのゲーム描画領域(基準解像度)
	private static final int	DRAW_AREA_Y_PORT = QHD_HEIGHT;
	private static final int	DRAW_AREA_X_LAND = QHD_HEIGHT;	// 横向きでのゲーム描画領域(基準解像度)
	private static final int	DRAW_AREA_Y_LAND = QHD_WIDTH;
	
	public  static       int	BASE_DRAW_AREA_X;	// 基準解像度
	public  static       int	BASE_DRAW_AREA_Y;
	
	/**
	 * Layout size the scale factors divide by; not final, but nothing in this class changes it, so
	 * it equals the draw-area size for each orientation.
	 */
	private static          float	DISP_FORMAT_X_PORT = QHD_WIDTH;		// 縦向きでのレイアウトサイズ(基準解像度)
	private static          float	DISP_FORMAT_Y_PORT = QHD_HEIGHT;
	private static          float	DISP_FORMAT_X_LAND = QHD_HEIGHT;	// 横向きでのレイアウトサイズ(基準解像度)
	private static          float	DISP_FORMAT_Y_LAND = QHD_WIDTH;
	                      	       
	private static          float	DISP_FORMAT_X;	// 基準解像度
	private static          float	DISP_FORMAT_Y;
	
	
	////////////////////////////////////////////////////////////////
	// サーフェイス設定
	////////////////////////////////////////////////////////////////
	public static void surfaceCreated(SurfaceHolder holder) {
		ApiTraceLog.LogD("--------layout サーフィス----------");
        // 現在の端末と基準解像度比率の決定
		if(isOrientationPortrait(ApiActivityMgr.getActivity().getResources().getConfiguration())){
        	BASE_DRAW_AREA_X	 = DRAW_AREA_X_PORT;
        	BASE_DRAW_AREA_Y	 = DRAW_AREA_Y_PORT;
        	DISP_RATIO_X		 = DISP_RATIO_X_PORT;
        	DISP_RATIO_Y		 = DISP_RATIO_Y_PORT;
    		DISP_FORMAT_X		 = DISP_FORMAT_X_PORT;
    		DISP_FORMAT_Y		 = DISP_FORMAT_Y_PORT;
        }
		else if(isOrientationLandScape(ApiActivityMgr.getActivity().getResources().getConfiguration())){
        	BASE_DRAW_AREA_X	 = DRAW_AREA_X_LAND;
        	BASE_DRAW_AREA_Y	 = DRAW_AREA_Y_LAND;
        	DISP_RATIO_X		 = DISP_RATIO_X_LAND;
        	DISP_RATIO_Y		 = DISP_RATIO_Y_LAND;
    		DISP_FORMAT_X		 = DISP_FORMAT_X_LAND;
    		DISP_FORMAT_Y		 = DISP_FORMAT_Y_LAND;
        }
        else {
        	BASE_DRAW_AREA_X	 = DRAW_AREA_X_PORT;
        	BASE_DRAW_AREA_Y	 = DRAW_AREA_Y_PORT;
        	DISP_RATIO_X		 = DISP_RATIO_X_PORT;
        	DISP_RATIO_Y		 = DISP_RATIO_Y_PORT;
    		DISP_FORMAT_X		 = DISP_FORMAT_X_PORT;
    		DISP_FORMAT_Y		 = DISP_FORMAT_Y_PORT;
        }
		
        // 表示サイズ取得
        Display disp = ((WindowManager) ApiActivityMgr.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        ApiGameData.DISP_SIZE_X	 = disp.getWidth();	// 画面解像度横
        ApiGameData.DISP_SIZE_Y	 = disp.getHeight();	// 画面解像度縦
        ApiTraceLog.LogV("DispSize: X = " + ApiGameData.DISP_SIZE_X + " Y = " + ApiGameData.DISP_SIZE_Y);

        // 端末の解像度が基準解像度以上の場合
        if(       ApiGameData.DISP_SIZE_X >= BASE_DRAW_AREA_X
               && ApiGameData.DISP_SIZE_Y >= BASE_DRAW_AREA_Y) {

            // 表示比率に基づき、基準サイズ以上かつ実サイズ以内の、倍数の大きい表示サイズになるように調整
        	int FixDispSizeX = BASE_DRAW_AREA_X;
        	int FixDispSizeY = BASE_DRAW_AREA_Y;
        	// Grows both axes together by one aspect step while the next step still fits on both;
        	// for a 1280x800 landscape screen the width limits it to 20 steps, giving 1280x720.
        	while(      DISP_RATIO_X + FixDispSizeX <= ApiGameData.DISP_SIZE_X
        			 && DISP_RATIO_Y + FixDispSizeY <= ApiGameData.DISP_SIZE_Y)
        	{
        		FixDispSizeX += DISP_RATIO_X;
        		FixDispSizeY += DISP_RATIO_Y;
        	}
        	// The real display size is overwritten here, so later code sees the fitted size, while
        	// the offsets below still read the raw size from disp.
        	ApiGameData.DISP_SIZE_X	 = FixDispSizeX;
        	ApiGameData.DISP_SIZE_Y	 = FixDispSizeY;
        }
        else {
        	// 基準解像度未満の場合は調整なし
        }
        ApiTraceLog.LogV("DispResize: X = " + ApiGameData.DISP_SIZE_X + " Y = " + ApiGameData.DISP_SIZE_Y);
    	
    	
		// 実サイズは調整した表示サイズと基準サイズとの比率
		ApiPackageMgr.getMainView().gra.dSizeX = ApiGameData.DISP_SIZE_X / DISP_FORMAT_X;
		ApiPackageMgr.getMainView().gra.dSizeY = ApiGameData.DISP_SIZE_Y / DISP_FORMAT_Y;
		// A fresh matrix replaces any earlier one, so a re-created surface does not stack scales.
		ApiPackageMgr.getMainView().matrix = new Matrix();
		ApiPackageMgr.getMainView().matrix.postScale(ApiPackageMgr.getMainView().gra.dSizeX, ApiPackageMgr.getMainView().gra.dSizeY);
		ApiTraceLog.LogV("Resize Raito: X = " + ApiPackageMgr.getMainView().gra.dSizeX + " Y = " + ApiPackageMgr.getMainView().gra.dSizeY);

        // 基準サイズを比率に基づいて調整
        ApiGameData.GAME_DRAW_AREA_X	 = (int)(BASE_DRAW_AREA_X * ApiPackageMgr.getMainView().gra.dSizeX);
        ApiGameData.GAME_DRAW_AREA_Y	 = (int)(BASE_DRAW_AREA_Y * ApiPackageMgr.getMainView().gra.dSizeY);
        ApiTraceLog.LogV("Draw Aria: X = " + ApiGameData.GAME_DRAW_AREA_X + " Y = " + ApiGameData.GAME_DRAW_AREA_Y);
    	
        // サーフェスの実サイズと調整した基準サイズと差分を中央表示に
        ApiPackageMgr.getMainView().gra.dispbscx = (disp.getWidth()  - ApiGameData.GAME_DRAW_AREA_X) / 2;
        ApiPackageMgr.getMainView().gra.dispbscy = (disp.getHeight() - ApiGameData.GAME_DRAW_AREA_Y) / 2;
        ApiTraceLog.LogV("Remain Draw Aria: X = " + ApiPackageMgr.getMainView().gra.dispbscx + " Y = " + ApiPackageMgr.getMainView().gra.dispbscy);
        
        // 機種判定
        if(disp.getWidth() == QHD_WIDTH && disp.getHeight() == QHD_HEIGHT) {
            ApiGameData.qHD   = 1;
        	ApiTraceLog.LogV("This Phone is 【qHD】!!");
        }
        else if(disp.getWidth() == QVGA_WIDTH && disp.getHeight() == QVGA_HEIGHT) {
            ApiGameData.QVGA   = 1;
        	ApiTraceLog.LogV("This Phone is 【QVGA】!!");
        }

        // Centres the fitted area inside the main view's own width and height, which may differ
        // from the display size used for the offsets above.
        ApiPackageMgr.getMainView().gra.setDrawArea(
            (ApiPackageMgr.getMainView().width  - ApiGameData.DISP_SIZE_X)/2,
            (ApiPackageMgr.getMainView().height - ApiGameData.DISP_SIZE_Y)/2,
            ApiGameData.DISP_SIZE_X,
            ApiGameData.DISP_SIZE_Y);
        ApiTraceLog.LogV("Draw Aria: ARIA SIZE = " + (ApiPackageMgr.getMainView().width - ApiGameData.DISP_SIZE_X)/2 + ", " + (ApiPackageMgr.getMainView().height - ApiGameData.DISP_SIZE_Y)/2 + ", " + ApiGameData.DISP_SIZE_X + ", " + ApiGameData.DISP_SIZE_Y);
        // Medium font size is scaled by the horizontal factor only.
        ApiPackageMgr.getMainView().gra.setFont((int)(ApiFont.FONT_MEDIUM * ApiPackageMgr.getMainView().gra.dSizeX));

	}
	
	
	////////////////////////////////////////////////////////////////
	// 画面向き判定
	////////////////////////////////////////////////////////////////
	/**
	 * 画面表示向判定：横
	 */
	public static boolean isOrientationLandScape(Configuration config) {
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 画面表示向判定：縦
	 */
	public static boolean isOrientationPortrait(Configuration config) {
		return config.orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	
}
