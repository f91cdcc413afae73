/*
 * Builds and shows the log of past game text. initHistory loads the images, empties the two
 * parallel page vectors and computes the layout. setHistory then appends a page each time play
 * reaches the first line of a paragraph. After a load, loadHistory rebuilds the vectors instead by
 * replaying the script from its start along the recorded choices. drawHistory renders the page at
 * ApiMenuData.hist_vector_idx, and contolHistoryClick moves that index or closes the screen. The
 * page index, page count and close flags live in ApiMenuData, and initHistory must run before the
 * other methods because they use the vectors and bitmaps it creates.
 */
package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.script.ScriptGameText;
import com.renralia.script.ScriptScenarioText;

import java.math.BigDecimal;
import java.util.Vector;

public class ViewDlOptHistory {
	 private static final String FILE_BAR_LOG = "bar_menu_log";
	 private static final String FILE_BUTTON_ALLOW_LEFT = "button_left";
	 private static final String FILE_BUTTON_ALLOW_RIGHT = "button_right";

     // メニューの背景画像用変数		
	 private static final String FILE_BG_MENU = "bg_menu";	    

//-----------Game history scene Start----
	static private int historyGameTextNo;		// ゲーム文章テーブル番号格納変数
	/**
	 * Runs parallel to historyScenarioText: entry n of each gives the game text number and
	 * scenario index of page n, so both must always grow together.
	 */
	private static Vector<Integer> historyGameText;
	private static Vector<Integer> historyScenarioText;
	static private int historyTextLine;			// ゲーム文章中の適用中テキストの行番号格納変数
	//------------------------------------------------------------------------
	// 共通　
	//------------------------------------------------------------------------
	public static final int LEFT_ALLOW_HISTORY_X = 7;
	/**
	 * Arrow positions are in base-layout units and are multiplied by aGra.dSizeX or dSizeY both
	 * when drawn and when hit-tested, so drawing and touch stay aligned.
	 */
	public static final int LEFT_ALLOW_HISTORY_Y = 270;
	/** 75 from the right edge of the base draw area: 885 on the 960-wide landscape base */
	private static int RIGHT_ALLOW_HISTORY_X;
	private static final int RIGHT_ALLOW_HISTORY_Y = 270;
	/**
	 * Fraction of the display the background panel covers, and of the panel the title bar covers;
	 * the leftover margin is split evenly on both sides.
	 */
	private static final float SPACESCALE = 0.95f;
	private static int closeButtonImgWidth;
	private static int closeButtonImgHeight;
	/**
	 * Reference size the art is scaled from: the close button width by DISP_SIZE_X over 960, the
	 * title bar height by DISP_SIZE_Y over 540.
	 */
	private static final int STANDARD_WIDTH = 960;
	private static final int STANDARD_HEIGHT = 540;
	public static BigDecimal titleBarImgScalingX;
	public static BigDecimal titleBarImgScalingY;
	private static int  titleBarImgWidth;
	private static int titleBarImgHeight;
	    private static int titleBarImgX;    
	    private static int titleBarImgY;
	public static int bgImgwidth;
	public static int bgImgHeight;
	private static int bgImgX;    
	private static int bgImgY; 	
	/**
	 * First line of the current page to draw; reset to 0 on every page turn.
	 */
	private static int history_start_idx = 0;
	public static Bitmap bmp_history_allow_left;
	public static Bitmap bmp_history_allow_right;
	    /**
		 * 履歴画面の初期化
		 */
		public static void initHistory() {
			ApiTraceLog.LogD("initHistory = OK");
			// 左矢印画像の読込み
			if(ViewDlOptHistory.bmp_history_allow_left == null){
				ViewDlOptHistory.bmp_history_allow_left = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BUTTON_ALLOW_LEFT));
			}
			// 右矢印画像の読込み
			if(ViewDlOptHistory.bmp_history_allow_right == null){
				ViewDlOptHistory.bmp_history_allow_right = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BUTTON_ALLOW_RIGHT));
			}
			//メニュー背景画像の読込み			
			if(ApiMenuData.bg_img == null){				
				ApiMenuData.bg_img =  ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BG_MENU));																	
				}
			// ログタイトル画像の読込み
			if(ApiMenuData.title_history == null){
				ApiMenuData.title_history = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BAR_LOG));
			}        	        	
			        	
			 // Fresh vectors drop any earlier history, and hist_pager_count goes back to -1 so
			 // that the first page appended gets index 0.
			 historyGameText = new Vector<Integer>();
			 historyScenarioText = new Vector<Integer>();
			 
			 ApiMenuData.hist_vector_idx = 0;
			 historyGameTextNo = 0;    		// ゲーム文章テーブル番号格納変数
			 ApiMenuData.hist_scnarioText_no = 0;
		    historyTextLine = 0;    			// ゲーム文章中の適用中テキストの行番号格納変数
		    ApiMenuData.hist_pager_count = -1;

		    history_start_idx = 0;
		    RIGHT_ALLOW_HISTORY_X = ApiDispLayoutMgr.BASE_DRAW_AREA_X - 75;
		    
			// On a 960x540 display the panel is 912x513 at (24, 13), and the title bar is 866 wide
			// at x 47 and y 13 + 13 / 2 = 19.
			bgImgwidth = (int) (ApiGameData.DISP_SIZE_X * SPACESCALE);
			bgImgHeight = (int) (ApiGameData.DISP_SIZE_Y * SPACESCALE);
			bgImgX = (ApiGameData.DISP_SIZE_X - bgImgwidth) / 2;
			bgImgY = (ApiGameData.DISP_SIZE_Y - bgImgHeight) / 2;
			
			titleBarImgWidth = (int) (bgImgwidth * SPACESCALE);
			// The width follows the panel but the height keeps the bitmap's own height scaled by
			// display height over 540, so the two axes scale independently.
			titleBarImgHeight = (int) (ApiMenuData.title_history.getHeight() * ((float)ApiGameData.DISP_SIZE_Y / (float)STANDARD_HEIGHT));
			titleBarImgX = (ApiGameData.DISP_SIZE_X - titleBarImgWidth) / 2;
			titleBarImgY = ((bgImgY + bgImgY / 2));
			
			// The close bitmap is loaded here only to read its width; for example, a 60-pixel
			// image on a 1920-wide display gives 120, and copying the width into the height makes
			// the hit area square.
			closeButtonImgWidth = (int) (ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_close")).getWidth() * ((float)ApiGameData.DISP_SIZE_X / (float)STANDARD_WIDTH));
			closeButtonImgHeight = closeButtonImgWidth;
		}
	    
	    /**
	     * Only the first line of a paragraph (sptTextLine 0) adds a page, so a paragraph of
	     * several lines is one page. Every call records the line reached, which drawHistory uses
	     * to cut the last page short. The vectors come from initHistory, which must have run
	     * first.
	     */
	    public static void setHistory(int sptGameText,int sptScenarioText,int sptTextLine){
			ApiTraceLog.LogD("setHistory = OK");
			//段落が変わったときのみ、追加
			if(sptTextLine==0)
			{
		    	historyGameText.addElement(sptGameText);
		    	historyScenarioText.addElement(sptScenarioText);
		    	ApiMenuData.hist_pager_count++;
			}
	    	historyTextLine = sptTextLine;
	    }
	    		
	    /**
	     * ロードした分岐からここまでの履歴をロードする
	     */

		public static void loadHistory() {
			// After initHistory clears everything, each game text is walked from scenario 0,
			// following saved choices at branch points. Every scenario whose text_mode is not 1
			// becomes a page, until play_game_text_id and play_scenario_text_id are reached.
			ApiTraceLog.LogD("loadHistory = OK");

			//-----------Game history scene Start----
			int game_text_id = 1;//リロード時のゲームテキストID		 
			// Never changed, so every game text, including one reached by a branch jump, is walked
			// from its first scenario.
			int scenario_text_id = 0;//リロード時のシナリオテキストID
			int next_game_text_id = 0;

			// ヒストリーを初期化
			initHistory();
			
			//  ゲームテキストループ		
			for( int i = game_text_id; i <= ApiScriptGameData.gameScenarioTbl.size(); i ++){
			// A branch chosen in the previous game text overrides the loop's own i++. With
			// next_game_text_id 12, the pass that would handle i + 1 handles 12 instead, and the
			// loop goes on from 13.
			if(next_game_text_id != 0){
				i = next_game_text_id;
				next_game_text_id = 0;
				}
				
			ScriptGameText targetGameText = ApiScriptGameData.gameScenarioTbl.get(Integer.toString(i));
			ApiTraceLog.LogV("【LOAD】 ScriptGameText - " + i  + " = " + targetGameText.texts.size());
			
					
					// シナリオテキストループ
				for(int j=scenario_text_id; j<targetGameText.texts.size(); j++){

					ScriptScenarioText targetScenarioText = targetGameText.texts.get(j);

					// 分岐を読み込み、選択を決める
					if(String.valueOf(j).equals(targetGameText.select_begin_id)){
						// 選択肢＿スタート　テキスト＿ナンバー判定ここまで来た
						
						ApiTraceLog.LogV("【LOAD】 select_begin_id = " + targetGameText.select_begin_id);
								
						// select_selected is read as pairs of scenario number and 1-based choice.
						// The scan stops at the array end or at the first pair whose choice is 0;
						// otherwise it stops at the pair matching this game text's scenario_no.
						for (int index = 0; ; index+=2) {
							if(index < ApiGameData.select_selected.length && ApiGameData.select_selected[index + 1] != 0){
								if(ApiGameData.select_selected[index] == Integer.parseInt(targetGameText.scenario_no)){
									if(!targetGameText.select_next_no[ApiGameData.select_selected[index+1]-1].equals("")){
										// An empty select_next_no entry leaves next_game_text_id
										// at 0, so the walk continues with the next game text
										// number.
										next_game_text_id = Integer.parseInt(targetGameText.select_next_no[ApiGameData.select_selected[index+1]-1]);
									}
									if(!targetGameText.select_id[ApiGameData.select_selected[index+1]-1].equals("")){
										// For example, the pair {5, 2} on scenario_no "5" reads
										// select_next_no[1] and select_id[1]. The minus one
										// offsets the inner j++, so with select_id "7" the next
										// scenario handled is 7.
										j = Integer.parseInt(targetGameText.select_id[ApiGameData.select_selected[index+1]-1])-1;
									}
									
									break;
								}
							}else{
								break;
							}
						}
																			
					}
					
					// Scenarios with text_mode 1 get no page; any other appends to both vectors
					// together and raises the last page index.
					if(targetScenarioText.text_mode != 1){
	    	historyGameText.addElement(i);
	    	ApiTraceLog.LogV("【LOAD】 historyGameText = " + historyGameText);

	    	historyScenarioText.addElement(j);
	    	ApiTraceLog.LogV("【LOAD】 historyScenarioText = " + historyScenarioText);
	    	
	    	ApiMenuData.hist_pager_count++;
    		ApiTraceLog.LogV("【LOAD】 hist_pager_count = [" + ApiMenuData.hist_pager_count + "]");
					}
					// Stops on the scenario being played, so that it becomes the last page.
					if(i == ApiGameData.play_game_text_id && j == ApiGameData.play_scenario_text_id){
						break;
					}
				}
				// Ends the walk once the played game text is done, even when its exact scenario
				// was not met.
				if( i == ApiGameData.play_game_text_id){
					break;			
				}
				}
			// The saved line position, where drawHistory stops the last page.
			historyTextLine = ApiGameData.play_text_line_id;
		}
		
		/**
		 * ログ画面の描画を行う
		 * 
		 * @param aGra 描画用グラフィックオブジェクト
		 */
		public static void drawHistory(ApiGraphics aGra) {
			//イメージ背景の描画
			aGra.drawImage(ApiMenuData.bg_img, bgImgX, bgImgY, bgImgwidth, bgImgHeight);
			 // タイトル描画
			aGra.drawImage(ApiMenuData.title_history, titleBarImgX, titleBarImgY, titleBarImgWidth, titleBarImgHeight);
			 // 終了ボタン描画
			aGra.drawImage(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_close")), ApiGameData.DISP_SIZE_X - (bgImgX + closeButtonImgWidth), bgImgY, closeButtonImgWidth, closeButtonImgHeight);
			// Left margin: the title bar's x scaled by dSizeX plus one character width; the same
			// margin is taken off both sides to get the text width.
			int dispWidth = 0;					// 表示する幅
			int nowDrawYPos;					// 描画位置の計算値
			
			// Text and arrows are drawn once a page exists (the count is a last index).
			if (ApiMenuData.hist_pager_count >= 0){
				// gameScenarioTbl is keyed by the game text number as a string, so the page's
				// number is turned into that key below.
				historyGameTextNo = historyGameText.get(ApiMenuData.hist_vector_idx).intValue();

				ApiMenuData.hist_scnarioText_no = historyScenarioText.get(ApiMenuData.hist_vector_idx).intValue();
			    // アクセス対象のグローバル変数に代入（そのほか一通り）

				ApiScriptGameData.currentGameText = ApiScriptGameData.gameScenarioTbl.get("" + historyGameTextNo);
				// This overwrites the shared current game text and scenario, so any code reading
				// them after this call sees the page being viewed.
				ApiScriptGameData.currentScenarioText = ApiScriptGameData.currentGameText.texts.get(ApiMenuData.hist_scnarioText_no);

				
			    // 描画位置調整
				dispWidth = (int)((titleBarImgX * aGra.dSizeX)) + aGra.fontWidth();
				
				// Text starts one title bar height below the panel top. Each line first adds a
				// font height, then drawText returns the y after what it drew.
				nowDrawYPos = bgImgY + titleBarImgHeight + (int)(0.0f * aGra.dSizeY);
				
				aGra.setFont(ApiFont.getHistoryTextSize());
			    // Lines run from history_start_idx to the scenario's end, unless one of the two
			    // checks below ends the last page early.
			    for (int i = history_start_idx; i < ApiScriptGameData.currentScenarioText.texts.length; i++){
			    	// 話者に応じて文字色を設定
			    	if(ApiScriptGameData.currentScenarioText.headers[i] == 0){
			    		// Header 0 uses the contents color, and any other speaker uses the heroine
			    		// color.
			    		aGra.setColor(ApiGameData.CONTENTS_COLOR);
			    	}else{
			    		aGra.setColor(ApiGameData.HISTORY_HEROINE_COLOR);
			    	}

			    	// On the last page, lines past ApiScriptGameData.sptTextLine are not drawn, so
			    	// the log shows no text that play has not reached.
			    	if(i == ApiScriptGameData.sptTextLine+1 && ApiMenuData.hist_vector_idx == ApiMenuData.hist_pager_count){
			    		break;
			    	}
			    	
			    	nowDrawYPos += aGra.fontHeight();
			    	//ヘッダーを取得し表示
			    	
			    	nowDrawYPos = aGra.drawText(ApiScriptGameData.view_names[ApiScriptGameData.currentScenarioText.headers[i]], dispWidth+ApiMenuData.hist_animesion_px , nowDrawYPos , 
			    			ApiGameData.DISP_SIZE_X - (dispWidth*2)  , ApiScriptGameData.view_names[ApiScriptGameData.currentScenarioText.headers[i]].length(), (int)(aGra.dSizeY * 5.0f), false, false, 0);
			    	//本文を表示
			    	
			    	nowDrawYPos = aGra.drawText(ApiScriptGameData.currentScenarioText.texts[i], dispWidth+ApiMenuData.hist_animesion_px, nowDrawYPos,
			    			ApiGameData.DISP_SIZE_X - (dispWidth*2)  , ApiScriptGameData.currentScenarioText.texts[i].length(), (int)(aGra.dSizeY * 5.0f), false, false, 0);

			    	// When the last page is the scenario being played, drawing also stops after
			    	// historyTextLine, the line recorded by setHistory or loadHistory.
			    	if(ApiMenuData.hist_vector_idx == ApiMenuData.hist_pager_count && ApiGameData.play_scenario_text_id == ApiMenuData.hist_scnarioText_no)
			    	{
			    		if(i == historyTextLine){
				    		break;
				    	}
			    	}
					}
			// Drives the arrow wobble: (allow_anime >> 4) % 2 * 5 is 0 for 16 draws, then 5 for
			// 16, so each arrow steps 5 pixels outward and back.
			ApiScriptGameData.allow_anime++;
		    //ページ送り矢印の描画
			        if (ApiMenuData.hist_vector_idx != ApiMenuData.hist_pager_count) {
						// The right arrow shows on every page but the last and the left arrow from
						// the second page on, matching the bounds contolHistoryClick enforces.
						aGra.drawImage(ViewDlOptHistory.bmp_history_allow_right,
								 (int) (RIGHT_ALLOW_HISTORY_X * aGra.dSizeX) + (ApiScriptGameData.allow_anime >> 4) % 2 * 5,
								 (int) (RIGHT_ALLOW_HISTORY_Y * aGra.dSizeY));
					}
					if (ApiMenuData.hist_vector_idx > 0) {
						aGra.drawImage(ViewDlOptHistory.bmp_history_allow_left,
								 (int) (LEFT_ALLOW_HISTORY_X * aGra.dSizeX) - (ApiScriptGameData.allow_anime >> 4) % 2 * 5,
								 (int) (LEFT_ALLOW_HISTORY_Y * aGra.dSizeY));
					}
					// Restores the normal font after the history text size set before the lines.
					aGra.setFont(ApiFont.getNormalTextSize());
			}
			
		}

		    /**
		     * ログ画面の入力制御を行う
		     *
		     * @param aGra    描画用グラフィックオブジェクト
		     */
		    public static void contolHistoryClick(ApiGraphics aGra, int px, int py) {
				//矢印の領域をタップした場合、ページを送る
				//左へ遷移
		    	ApiTraceLog.LogD("領域Lx" + (int) (aGra.dSizeX * LEFT_ALLOW_HISTORY_X));
				ApiTraceLog.LogD("領域Lx" + (int) (aGra.dSizeX * LEFT_ALLOW_HISTORY_X) + bmp_history_allow_left.getWidth());
				ApiTraceLog.LogD("領域Ly" + (int) (aGra.dSizeY * LEFT_ALLOW_HISTORY_Y));
				ApiTraceLog.LogD("領域Ly" + (int) (aGra.dSizeY * LEFT_ALLOW_HISTORY_Y + bmp_history_allow_left.getHeight()));
				ApiTraceLog.LogD("領域Rx" + (int) (aGra.dSizeX * RIGHT_ALLOW_HISTORY_X));
				ApiTraceLog.LogD("領域Rx" + (int) (aGra.dSizeX * RIGHT_ALLOW_HISTORY_X) + bmp_history_allow_right.getWidth());
				ApiTraceLog.LogD("領域Ry" + (int) (aGra.dSizeY * RIGHT_ALLOW_HISTORY_Y));
				ApiTraceLog.LogD("領域Ry" + (int) (aGra.dSizeY * RIGHT_ALLOW_HISTORY_Y + bmp_history_allow_right.getHeight()));
				
				// Hit boxes start at the arrows' scaled positions and extend by the bitmap size.
				// The bounds are strict, so a touch exactly on an edge misses.
				if ((int) (LEFT_ALLOW_HISTORY_X * aGra.dSizeX) < px &&
						 px < (int) ((LEFT_ALLOW_HISTORY_X * aGra.dSizeX) + bmp_history_allow_left.getWidth()) &&
						(int) (LEFT_ALLOW_HISTORY_Y * aGra.dSizeY) < py &&
						 py < (int) ((LEFT_ALLOW_HISTORY_Y * aGra.dSizeY) + bmp_history_allow_left.getHeight())) {
					if (ApiMenuData.hist_vector_idx > 0) {
				    	ApiMediaMgr.startSoundEffect("se_04.ogg");
						// A page turn always starts the new page from its first line.
						history_start_idx = 0;
						ApiMenuData.hist_vector_idx--;
						ApiTraceLog.LogV("flickRight - hist_vector_idx = " + ApiMenuData.hist_vector_idx);
					}
					//右へ遷移
				}else if ((int) (aGra.dSizeX * RIGHT_ALLOW_HISTORY_X) < px &&
						px < ((RIGHT_ALLOW_HISTORY_X + bmp_history_allow_right.getWidth()) * aGra.dSizeX) &&
						(int) (RIGHT_ALLOW_HISTORY_Y * aGra.dSizeY) < py &&
						py < (int) ((RIGHT_ALLOW_HISTORY_Y + bmp_history_allow_right.getHeight()) * aGra.dSizeY)){
						// hist_pager_count is the last valid index, so paging forward stops on the
						// newest page.
						if (ApiMenuData.hist_vector_idx < ApiMenuData.hist_pager_count) {
							ApiMediaMgr.startSoundEffect("se_04.ogg");
							history_start_idx = 0;
							ApiMenuData.hist_vector_idx++;
							ApiTraceLog.LogV("flickLeft - hist_vector_idx = " + ApiMenuData.hist_vector_idx);
						}
				}
				else if (bgImgY < py && py < bgImgY + closeButtonImgHeight && 
						ApiGameData.DISP_SIZE_X - (bgImgX + closeButtonImgWidth) < px && 
						px < ApiGameData.DISP_SIZE_X - bgImgX){
					// The close button switches between two states. With history_flag clear and
					// play running, it sets initFlg and history_flag and clears the menu and
					// settings flags. With history_flag set, it clears it, sets setting_flag and
					// plays se_02.
					if ( !ApiMenuData.history_flag) {
						if (ApiScriptGameData.is_play_flag) {
							ApiMenuData.initFlg = true;						
							ApiMenuData.is_menu_flag = false;
							ApiMenuData.setting_flag = false;
							ApiMenuData.history_flag = true;	
							ApiTraceLog.LogD("History TOUCH 1");								
						}
					}else{
						ApiMediaMgr.startSoundEffect("se_02.ogg");
						ApiMenuData.setting_flag = true;
						ApiMenuData.history_flag = false;
						ApiTraceLog.LogD("History TOUCH 2");
					}
				}

						
		}		
}
