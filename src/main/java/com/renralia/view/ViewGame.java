/*
 * Drives one novel or anime scene screen. setupGame loads the saved play position and the shared
 * images, gameScenarioInit loads the current script line and resets per-line state, draw renders a
 * frame, and controlGameKeyEvent and decideSelectStr advance the script on taps and choices. State
 * is shared through static fields here and in ApiScriptGameData and ApiGameData. The phases are
 * gated by the gameStatus bit set, which effectAllEnd and isSetTextIndex switch between text,
 * choice, in-effect, out-effect and end of play. A ViewGame must be constructed before setupGame
 * or gameScenarioInit, because both read the static gra it assigns. relGame releases the scene's
 * bitmaps and tables, and the script table must be filled again before setupGame runs.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.debug.DebugPrintScript;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.draw.DrawBg;
import com.renralia.draw.DrawChara;
import com.renralia.draw.DrawSelectStr;
import com.renralia.draw.DrawText;
import com.renralia.draw.DrawTextWnd;
import com.renralia.effect.EffectBlinkImages;
import com.renralia.effect.EffectBrind;
import com.renralia.effect.EffectFadeBlack;
import com.renralia.effect.EffectFadeWhite;
import com.renralia.effect.EffectFlash;
import com.renralia.effect.EffectScrollBg;
import com.renralia.effect.EffectVibrateChara;
import com.renralia.effect.EffectVibratePhone;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.script.ScriptConvertGameData;

import java.util.Hashtable;

/**
 * ノベル描画関連の処理
 */
public class ViewGame {

	/** ぶるぶるエフェクト効果 */
	private EffectVibrateChara vibrateCharacter;

	/** グラフィックへのオブジェクト */
	private static ApiGraphics gra;
	
	/** ゲームのステータス */
	private static int gameStatus = ApiScriptGameData.GAME_STATUS_NONE_BIT;
	
	/** ぶるぶる待ち時間 */
	private static int vibratorTime = 300;
	
	/** ぶるぶるフラグ */
	private static boolean vibrator_flag = false;
	
	/** 点滅待ち時間 */
	private static int blinkTime;
	/**
	 * Frame countdown for the auto-skip mark in draw. It starts at 0, so the mark shows on the
	 * first skipping frame and then follows a cycle of 10 frames.
	 */
	private static int skipBlinkTime;
	
	/** スクロールフラグ */
	private static boolean scrollFlg;

	private static boolean viewGameEndFlg = false;

	/**
	 * The constructor
	 * @param aGra
	 */
	public ViewGame(final ApiGraphics aGra){
		// gra is static, so the most recent ViewGame decides which graphics scale the static
		// gameScenarioInit uses for background offsets.
		gra = aGra;
		// Each instance has its own character-shake state, which draw feeds with vibratorTime on
		// every frame outside the in-effect.
		vibrateCharacter = new EffectVibrateChara();
	}

	/**
	 *  ゲームステータスの設定
	 *  @param aStatus
	 */
	public static void setGameStatus(final int aStatus){
		// Adds bits without touching the others; e.g. status 0b0001 with aStatus 0b0100 becomes
		// 0b0101.
		gameStatus |= aStatus;
	}

	/**
	 *  ゲームステータスの判断
	 *  @param aStatus
	 *  @return
	 */
	public static boolean isGameStatus(final int aStatus){
		// True only if every bit of aStatus is set. With status 0b0101, aStatus 0b0101 gives true
		// and 0b0011 gives false; aStatus 0 always gives true.
		return ((gameStatus & aStatus) == aStatus)? true : false;
	}

	/**
	 *  ゲームステータスのどれかを判断
	 *  @param aStatus
	 *  @return
	 */
	public static boolean isAboutGameStatus(final int aStatus){
		// True if any bit of aStatus is set. With status 0b0101, aStatus 0b0011 gives true;
		// aStatus 0 always gives false.
		return ((gameStatus & aStatus) != 0)? true : false;
	}

	/**
	 *  ゲームステータスのリセット
	 *  @param aStatus
	 */
	public static void resetGameStatus(final int aStatus){
		// Clears just the given bits; e.g. status 0b0111 with aStatus 0b0011 leaves 0b0100.
		gameStatus &= ~aStatus;
	}

	/**
	 *  ゲーム準備
	 */
	public static void setupGame() {

		ViewDlIndicator.removeIndicator();
		// Starting from an empty bit set means no effect, choice or end-of-play bit left by a
		// previous play can block taps or drawing.
		gameStatus = ApiScriptGameData.GAME_STATUS_NONE_BIT;

		// The script cursor (game text, scenario text, script line) is taken from the saved play
		// position. textStrCnt 0 starts the line's reveal from its first character.
		ApiScriptGameData.sptGameTextNo = ApiGameData.play_game_text_id;
		ApiScriptGameData.sptScnarioTextNo = ApiGameData.play_scenario_text_id;
		ApiScriptGameData.sptTextLine = ApiGameData.play_text_line_id;
		ApiScriptGameData.textStrCnt = 0;
		try {
			ApiPreferences.loadSettingPrefer();
		} catch (Exception e) {
			// A failed settings load shows error 1038, but setup still continues.
			ApiTraceLog.LogV("appli Error...");
			e.printStackTrace();
			// エラー画面を起動
			ApiErrorDialog.CreateDialog(1038);
		}
		
		// ゲームで使う画像を取得
		setGameImages();

		// ノベル初期設定
		gameScenarioInit();
		// 履歴情報の初期化処理
		ViewDlOptHistory.initHistory();
		// 履歴に現在のテキストINDEXNOを保存
		try {
			// Lines in text_mode 1 are never written to the backlog; every setHistory call in this
			// class has the same test.
			if(ApiScriptGameData.game_currentScenarioText.text_mode != 1){
				ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo, ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
			}
			EffectBlinkImages.setSkipIcon();
		} catch (Exception e) {
			ApiTraceLog.LogV("appli Error...");
			e.printStackTrace();
			// エラー画面を起動
			ApiErrorDialog.CreateDialog(1038);
		}

		// These flags mark play as running with auto skip and paged text off, so the first
		// full-text tap advances through isSetTextIndex.
		ApiScriptGameData.is_game_flag = true;
		ApiScriptGameData.is_play_flag = true;
		ApiScriptGameData.auto_skip_flag = false;
		ApiScriptGameData.text_scroll_flag = false;

		System.gc();
	}

	/**
	 *  ゲーム画像の設定
	 */
	public static void setGameImages() {

		// Each image loads only while its field is null, so a repeated setup keeps the loaded
		// bitmaps and reloads them only after relGame has recycled and nulled them.
		if (ApiScriptGameData.bmp_select == null) {
			ApiScriptGameData.bmp_select = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_choice"));
			ApiTraceLog.LogD("ch_box = OK");
		}

		if (ApiScriptGameData.bmp_allow_up == null) {
			ApiScriptGameData.bmp_allow_up = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_arrow_up"));
			ApiTraceLog.LogD("l_allow_up = OK");
		}
		if (ApiScriptGameData.bmp_allow_down == null) {
			ApiScriptGameData.bmp_allow_down = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_arrow_down"));
			ApiTraceLog.LogD("l_allow_down = OK");
		}
		if (ApiScriptGameData.img_mark_hayaokuri == null) {
			ApiScriptGameData.img_mark_hayaokuri = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("speed"));
		}
	}
	
	/**
	 *  ゲーム解除
	 */
	public static void relGame() {

		// BGM stops before anything is released.
		ApiMediaMgr.stopSoundBgm();
		ApiTraceLog.LogV("sound stop out");
		// The table is replaced here and then cleared and set to null further down, so after this
		// method gameScenarioTbl is null and must be filled again before gameScenarioInit runs.
		ApiScriptGameData.gameScenarioTbl = new Hashtable<>();

		// scriptAppFlag 0 selects the novel image set of single character bitmaps; any other value
		// selects the anime set of five-slot arrays.
		if(ApiScriptGameData.scriptAppFlag == 0){ // Novel

			// Novel character images are released only when a scenario text has been loaded. The
			// backgrounds, window, UI and menu images below are released in either mode.
			if(ApiScriptGameData.game_currentScenarioText != null){
				if (ApiScriptGameData.cg_backImg1 != null) {
					ApiScriptGameData.cg_backImg1.recycle();
					ApiScriptGameData.cg_backImg1 = null;
				}
				if (ApiScriptGameData.cg_charImgL != null) {
					ApiScriptGameData.cg_charImgL.recycle();
					ApiScriptGameData.cg_charImgL = null;
				}
				if (ApiScriptGameData.cg_charImgLB != null) {
					ApiScriptGameData.cg_charImgLB.recycle();
					ApiScriptGameData.cg_charImgLB = null;
				}
				if (ApiScriptGameData.cg_charImgR != null) {
					ApiScriptGameData.cg_charImgR.recycle();
					ApiScriptGameData.cg_charImgR = null;
				}
				if (ApiScriptGameData.cg_charImgRB != null) {
					ApiScriptGameData.cg_charImgRB.recycle();
					ApiScriptGameData.cg_charImgRB = null;
				}
			}
		}else{ // Anime
			// Slots 0 to 4 of each anime array are recycled and nulled; the arrays themselves
			// stay.
			for(int cur_char=0; cur_char<5; cur_char++){
				if (ApiScriptGameData.cg_accessory1Img[cur_char] != null) {
					ApiScriptGameData.cg_accessory1Img[cur_char].recycle();
					ApiScriptGameData.cg_accessory1Img[cur_char] = null;
				}
				if (ApiScriptGameData.cg_charImgL30[cur_char] != null) {
					ApiScriptGameData.cg_charImgL30[cur_char].recycle();
					ApiScriptGameData.cg_charImgL30[cur_char] = null;
				}
				if (ApiScriptGameData.cg_charImgR30[cur_char] != null) {
					ApiScriptGameData.cg_charImgR30[cur_char].recycle();
					ApiScriptGameData.cg_charImgR30[cur_char] = null;
				}
				if (ApiScriptGameData.cg_accessory2Img[cur_char] != null) {
					ApiScriptGameData.cg_accessory2Img[cur_char].recycle();
					ApiScriptGameData.cg_accessory2Img[cur_char] = null;
				}
			}
		}

		// Each release recycles and then nulls its field, so the null checks make a second relGame
		// call, as at the end of play, skip fields already freed.
		if (ApiScriptGameData.cg_backImg1 != null) {
			ApiScriptGameData.cg_backImg1.recycle();
			ApiScriptGameData.cg_backImg1 = null;
		}
		if (ApiScriptGameData.cg_backImg2 != null) {
			ApiScriptGameData.cg_backImg2.recycle();
			ApiScriptGameData.cg_backImg2 = null;
		}

		if (ApiScriptGameData.bmp_textWndImg != null) {
			ApiScriptGameData.bmp_textWndImg.recycle();
			ApiScriptGameData.bmp_textWndImg = null;
		}

		if(ApiScriptGameData.bmp_select != null) {
			ApiScriptGameData.bmp_select.recycle();
			ApiScriptGameData.bmp_select = null;
		}

		if (ApiScriptGameData.bmp_allow_up != null) {
			ApiScriptGameData.bmp_allow_up.recycle();
			ApiScriptGameData.bmp_allow_up = null;
		}
		if (ApiScriptGameData.bmp_allow_down != null) {
			ApiScriptGameData.bmp_allow_down.recycle();
			ApiScriptGameData.bmp_allow_down = null;
		}

		if(ApiMenuData.bg_img != null) {
			ApiMenuData.bg_img.recycle();
			ApiMenuData.bg_img = null;
		}

		if(ApiMenuData.title_history != null) {
			ApiMenuData.title_history.recycle();
			ApiMenuData.title_history = null;
		}

		if(ApiScriptGameData.img_mark_hayaokuri != null) {
			ApiScriptGameData.img_mark_hayaokuri.recycle();
			ApiScriptGameData.img_mark_hayaokuri = null;
		}

		// The resource tables are cleared before being dropped; gameResSize is only dropped.
		if (ApiScriptGameData.gameResTbl != null) {
			ApiScriptGameData.gameResTbl.clear();
			ApiScriptGameData.gameResTbl = null;
		}

		if (ApiScriptGameData.gameResPos != null) {
			ApiScriptGameData.gameResPos.clear();
			ApiScriptGameData.gameResPos = null;
		}

		if (ApiScriptGameData.gameResSize != null) {
			ApiScriptGameData.gameResSize = null;
		}

		if (ApiScriptGameData.gameScenarioTbl != null) {
			ApiScriptGameData.gameScenarioTbl.clear();
			ApiScriptGameData.gameScenarioTbl = null;
		}

		if (ApiScriptGameData.imageNames != null) {
			ApiScriptGameData.imageNames.clear();
			ApiScriptGameData.imageNames = null;
		}
		if (ApiScriptGameData.soundNames != null) {
			ApiScriptGameData.soundNames.clear();
			ApiScriptGameData.soundNames = null;
		}

		// game_currentScenarioText is not cleared here, so the novel branch of a later
		// gameScenarioInit still sees the last scenario text loaded.
		if (ApiScriptGameData.currentGameText != null) {
			ApiScriptGameData.currentGameText = null;
		}

		if (ApiScriptGameData.currentScenarioText != null) {
			ApiScriptGameData.currentScenarioText = null;
		}

		if (ApiScriptGameData.game_currentGameText != null) {
			ApiScriptGameData.game_currentGameText = null;
		}

		ApiTraceLog.LogD("relGame = OK");
		System.gc();
	}

	/**
	 * テキストの更新
	 */
	public static void gameScenarioInit() {

		// A saved game text id of 0 is replaced by 1 in both the cursor and the saved id. Any
		// other id keeps the cursor that setupGame copied.
		if(ApiGameData.play_game_text_id == 0){
			ApiScriptGameData.sptGameTextNo = 1;
			ApiGameData.play_game_text_id = ApiScriptGameData.sptGameTextNo;
		}

		// Game texts are keyed by the decimal string of their number; e.g. game text 3 is stored
		// under "3".
		ApiScriptGameData.game_currentGameText = ApiScriptGameData.gameScenarioTbl.get(Integer.toString(ApiScriptGameData.sptGameTextNo));
		// On a missing entry only an error is logged. The whole reset below is skipped, so status
		// bits, indices and the current line stay as they were.
		if(ApiScriptGameData.game_currentGameText == null){
			ApiTraceLog.LogE("game_currentGameText is NULL!");
		}else{
			if(ApiScriptGameData.scriptAppFlag == 0){ // Novel
				// Character images are freed only once a scenario text has been loaded before.
				if(ApiScriptGameData.game_currentScenarioText != null){
					if (ApiScriptGameData.cg_charImgL != null) {
						ApiScriptGameData.cg_charImgL.recycle();
						ApiScriptGameData.cg_charImgL = null;
					}
					if (ApiScriptGameData.cg_charImgLB != null) {
						ApiScriptGameData.cg_charImgLB.recycle();
						ApiScriptGameData.cg_charImgLB = null;
					}
					if (ApiScriptGameData.cg_charImgR != null) {
						ApiScriptGameData.cg_charImgR.recycle();
						ApiScriptGameData.cg_charImgR = null;
					}
					if (ApiScriptGameData.cg_charImgRB != null) {
						ApiScriptGameData.cg_charImgRB.recycle();
						ApiScriptGameData.cg_charImgRB = null;
					}
				}
			}else{ // Anime
				for(int cur_char=0; cur_char<5; cur_char++){
					if (ApiScriptGameData.cg_accessory1Img[cur_char] != null) {
						ApiScriptGameData.cg_accessory1Img[cur_char].recycle();
						ApiScriptGameData.cg_accessory1Img[cur_char] = null;
					}
					if (ApiScriptGameData.cg_charImgL30[cur_char] != null) {
						ApiScriptGameData.cg_charImgL30[cur_char].recycle();
						ApiScriptGameData.cg_charImgL30[cur_char] = null;
					}
					if (ApiScriptGameData.cg_charImgR30[cur_char] != null) {
						ApiScriptGameData.cg_charImgR30[cur_char].recycle();
						ApiScriptGameData.cg_charImgR30[cur_char] = null;
					}
					if (ApiScriptGameData.cg_accessory2Img[cur_char] != null) {
						ApiScriptGameData.cg_accessory2Img[cur_char].recycle();
						ApiScriptGameData.cg_accessory2Img[cur_char] = null;
					}
				}
			}
			// Both backgrounds are freed on every successful lookup, and controlGameKeyEvent calls
			// this method on every advance, including a plain next line.
			if (ApiScriptGameData.cg_backImg1 != null) {
				ApiScriptGameData.cg_backImg1.recycle();
				ApiScriptGameData.cg_backImg1 = null;
			}
			if (ApiScriptGameData.cg_backImg2 != null) {
				ApiScriptGameData.cg_backImg2.recycle();
				ApiScriptGameData.cg_backImg2 = null;
			}
			try {
				// On failure the error dialog is shown and the method returns with the images
				// already freed and game_currentScenarioText unchanged.
				ApiScriptGameData.game_currentScenarioText = ApiScriptGameData.game_currentGameText.getScenarioText(ApiScriptGameData.sptScnarioTextNo, 1);
			} catch (Exception e) {
				ApiTraceLog.LogV("appli Error...");
				e.printStackTrace();
				// エラー画面を起動
				ApiErrorDialog.CreateDialog(1038);
				return;
			}
			ApiTraceLog.LogV("【Script】 ApiScriptGameData.sptGameTextNo = " + ApiScriptGameData.sptGameTextNo
					+ ", ApiScriptGameData.sptScnarioTextNo = "
					+ ApiScriptGameData.sptScnarioTextNo);
			
			ApiScriptGameData.backImgX = 0;
			// gra.dSizeY * 0f evaluates to 0, so the Y offset starts at the top edge. gra must
			// already be set by the constructor.
			ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0f);
			
			// A second background is loaded only for scrolling lines, and only when cg_backImg1 is
			// present at this point.
			if(ApiScriptGameData.game_currentScenarioText.text_scroll != 0) {
				if(ApiScriptGameData.scriptAppFlag == 0){ // Novel
					if ((ApiScriptGameData.cg_backImg1 != null) && (ApiScriptGameData.game_currentScenarioText.text_scroll == 9)) {
						// Novel scroll 9 replaces the character before the first dot with b:
						// bg01a.png gives bg01b.png, and bg01.png gives bg0b.png. The substring
						// runs outside the try, so text_backImg needs a dot that is not its first
						// character.
						String buf = ApiScriptGameData.game_currentScenarioText.text_backImg.substring(0,
								ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".") - 1);
						buf = buf.concat("b"
								+ ApiScriptGameData.game_currentScenarioText.text_backImg.substring(ApiScriptGameData.game_currentScenarioText.text_backImg
										.indexOf(".")));
						try {
							ApiScriptGameData.cg_backImg2 = ApiScriptGameData.game_currentGameText.getScenarioBitmap(buf);
						} catch (Exception e) {
							ApiTraceLog.LogV("appli Error...");
							e.printStackTrace();
							// エラー画面を起動
							ApiErrorDialog.CreateDialog(1038);
						}
					}
				}else{ // Anime
					if(ApiScriptGameData.cg_backImg1 != null){
						// Only an "a" just before the dot takes this branch: "bg01a.png" gives
						// "bg01b.png", and "bg_park01b.png" goes on to give "bg_park01a.png".
						if(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf("a.") != -1){
							String buf =ApiScriptGameData.game_currentScenarioText.text_backImg.substring(0,
									ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")-1);
							buf=buf.concat("b"+ApiScriptGameData.game_currentScenarioText.text_backImg.substring(ApiScriptGameData.game_currentScenarioText.text_backImg
									.indexOf(".")));
							try {
								ApiScriptGameData.cg_backImg2 = ApiScriptGameData.game_currentGameText.getScenarioBitmap(buf);
							} catch (Exception e) {
								ApiTraceLog.LogV("appli Error...");
								e.printStackTrace();
								// エラー画面を起動
								ApiErrorDialog.CreateDialog(1038);
							}
						}else if(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf("b") != -1){
							// Any b anywhere in the name reaches this branch, not only one before
							// the dot. The character before the dot becomes a, so bg01c.png, which
							// has a b in "bg", gives bg01a.png.
							String buf =ApiScriptGameData.game_currentScenarioText.text_backImg.substring(0,
									ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")-1);
							buf=buf.concat("a"+ApiScriptGameData.game_currentScenarioText.text_backImg.substring(ApiScriptGameData.game_currentScenarioText.text_backImg
									.indexOf(".")));
							try {
								ApiScriptGameData.cg_backImg2 = ApiScriptGameData.game_currentGameText.getScenarioBitmap(buf);
							} catch (Exception e) {
								ApiTraceLog.LogV("appli Error...");
								e.printStackTrace();
								// エラー画面を起動
								ApiErrorDialog.CreateDialog(1038);
							}
						}
					}
				}
			}

			// The new line's reveal restarts from its first character.
			ApiScriptGameData.textStrCnt = 0;

			// Choice state is reset: the cursor goes to the first option, select_ok to -1, and no
			// blink is in progress.
			ApiScriptGameData.selectedIndex = 0;
			ApiScriptGameData.selectCount = 0;
			ApiScriptGameData.selectViewIdx = 0;
			ApiScriptGameData.select_ok = -1;

			ApiScriptGameData.noSelectCount = 10*50;
			ApiScriptGameData.onSelectBlinkEffect = false;
			ApiScriptGameData.noSelect = false;

			// After a choice is confirmed, draw counts this down once per frame, so the
			// confirmation blink lasts 100 frames unless no-stop mode cuts it short.
			blinkTime = 100;

			// selectCount becomes the number of leading non-empty choices. {"A","B",""} counts 1,
			// 2, then 3, which is decremented back to 2. A full array gives its length, and an
			// empty first entry leaves 0.
			if(!ApiScriptGameData.game_currentGameText.select[0].equals("")) {
				for (int i = 0; i < ApiScriptGameData.game_currentGameText.select.length; i++) {
					ApiScriptGameData.selectCount = i + 1;

					if (ApiScriptGameData.game_currentGameText.select[i].equals("")) {
						ApiScriptGameData.selectCount--;
						break;
					}
				}
			}
			
			// For the new line the blind position is reset, the flash count set to 20, phone
			// vibration rearmed and the character shake time set back to 300.
			ApiScriptGameData.game_brindPos = 0;
			ApiScriptGameData.flashCount = 20;
			vibratorTime = 300;
			vibrator_flag = false;
			ApiScriptGameData.charLXpos = -15;
			ApiScriptGameData.charRXpos = 465;

			// Only codes 4 and 5 set the fade start colour: 0 for the black fade-in chosen by
			// drawEffectIn and 255 for the black fade-out chosen by drawEffectOut. Other codes
			// keep the previous fadeColor.
			switch(ApiScriptGameData.game_currentScenarioText.text_brind){
				case 4:
					ApiScriptGameData.fadeColor = 0;
				break;
				case 5:
					ApiScriptGameData.fadeColor = 255;
				break;
				default :
				break;
			}

			// GAME_EFFIN_END_BIT is kept, so the in-effect does not replay on each line of one
			// scenario text. isSetTextIndex clears it when moving to the next scenario text, and
			// setupGame clears all bits.
			setGameStatus(ApiScriptGameData.GAME_STATUS_DISPTEXT_BIT);
			resetGameStatus(ApiScriptGameData.GAME_EFFIN_BIT | ApiScriptGameData.GAME_EFFOUT_BIT
					| ApiScriptGameData.GAME_STATUS_DISPTEXTEND_BIT);

			// スクロールの初期設定
			ApiScriptGameData.backImgX = 0;
			ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0f);
			ApiScriptGameData.backImgX2 = 0;
			ApiScriptGameData.backImgY2 = (int) (gra.dSizeY * 0f);

			// Each scroll code puts the main background one scaled width or height off screen and
			// the second copy the same distance on the other side. For code 9, width 480 at dSizeX
			// 1.5 gives backImgX 720 and backImgX2 -720. Codes outside 9 to 12 leave both at 0,
			// and codes 9 to 12 need cg_backImg1 to be loaded.
			if(ApiScriptGameData.game_currentScenarioText.text_scroll != 0){

				if(ApiScriptGameData.game_currentScenarioText.text_scroll == 9){//画面左へ流す
					ApiScriptGameData.backImgX = 0+(int)(ApiScriptGameData.cg_backImg1.getWidth()*gra.dSizeX);
					ApiScriptGameData.backImgY = (int)(gra.dSizeY * 0f);
					ApiScriptGameData.backImgX2 = 0-(int)(ApiScriptGameData.cg_backImg1.getWidth()*gra.dSizeX);
					ApiScriptGameData.backImgY2 = (int)(gra.dSizeY * 0f);
				}else if(ApiScriptGameData.game_currentScenarioText.text_scroll == 10){//画面右へ流す
					ApiScriptGameData.backImgX = 0-(int)(ApiScriptGameData.cg_backImg1.getWidth()*gra.dSizeX);
					ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0f);
					ApiScriptGameData.backImgX2 = 0+(int)(ApiScriptGameData.cg_backImg1.getWidth()*gra.dSizeX);
					ApiScriptGameData.backImgY2 = (int) (gra.dSizeY * 0f);
				}else if(ApiScriptGameData.game_currentScenarioText.text_scroll == 11){//画面下へ流す
					ApiScriptGameData.backImgX = 0;
					ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0f)
											   + (int)(ApiScriptGameData.cg_backImg1.getHeight()*gra.dSizeY);
					ApiScriptGameData.backImgX2 = 0;
					ApiScriptGameData.backImgY2 = (int) (gra.dSizeY * 0f)
											    - (int)(ApiScriptGameData.cg_backImg1.getHeight()*gra.dSizeY);
				}else if(ApiScriptGameData.game_currentScenarioText.text_scroll == 12){//画面上へ流す
					ApiScriptGameData.backImgX = 0;
					ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0f)
											   - (int)(ApiScriptGameData.cg_backImg1.getHeight()*gra.dSizeY);
					ApiScriptGameData.backImgX2 = 0;
					ApiScriptGameData.backImgY2 = (int) (gra.dSizeY * 0f)
											    + (int)(ApiScriptGameData.cg_backImg1.getHeight()*gra.dSizeY);
				}
			}

			// A voice value containing a dot is played as BGM when sound is on and leaves the BGM
			// unchanged when sound is off. An empty value, or one without a dot, stops the BGM.
			if (ApiScriptGameData.game_currentScenarioText.text_voice.length() != 0) {
				final String bgm = ApiScriptGameData.game_currentScenarioText.text_voice;
				ApiTraceLog.LogV("bgm :'" + ApiScriptGameData.game_currentScenarioText.text_voice + "'");
				if (bgm.indexOf(".") != -1) {
					if (ApiGameData.SoundFlg) {
						ApiMediaMgr.startSoundBgm(bgm);
					}
				} else {

					ApiMediaMgr.stopSoundBgm();

				}
			} else {
				ApiMediaMgr.stopSoundBgm();
			}

			// テキストとエフェクトのカレントを設定
            ApiScriptGameData.current_scenario_text = ApiScriptGameData.game_currentScenarioText.texts[ApiScriptGameData.sptTextLine];
			// sptTextLine must index texts. controlGameKeyEvent compares textStrCnt with
			// scenario_text_length to decide whether a tap finishes the reveal or advances.
			ApiScriptGameData.scenario_text_length = ApiScriptGameData.game_currentScenarioText.texts[ApiScriptGameData.sptTextLine].length();
			
			ApiTraceLog.LogD("gameScenarioInit = OK");
			System.gc();
		}
	}

	/**
	 * ゲーム進行メイン処理
	 * @param aGra
	 */
	public void draw(final ApiGraphics aGra) {

		// 背景描画
		DrawBg.drawBg(aGra);
		
		// Phone and character shake run only while no in-effect is in progress. vibratePhone is
		// retried each frame until it returns true, and gameScenarioInit rearms it for the next
		// line.
		if (!isGameStatus(ApiScriptGameData.GAME_EFFIN_BIT)) {
			if(!vibrator_flag){
				vibrator_flag = EffectVibratePhone.vibratePhone(vibrator_flag);
			}
			// The shake countdown is passed in and its updated value stored back. The shaken x
			// positions replace the character positions set in gameScenarioInit.
			vibratorTime = vibrateCharacter.characterVibrator(vibratorTime);
			ApiScriptGameData.charRXpos = vibrateCharacter.getRightX();
			ApiScriptGameData.charLXpos = vibrateCharacter.getLeftX();
		}
		// 立ち絵描画
		DrawChara.drawCharacter(aGra);

		// テキスト枠描画
		if(ApiScriptGameData.game_currentScenarioText.text_mode != 1 ){
			// Lines in text_mode 1 draw neither the text window nor the text.
			DrawTextWnd.drawTextWnd(aGra);
		}

		// Text is hidden while any in-effect, out-effect or choice bit is set.
		if (!isAboutGameStatus(ApiScriptGameData.GAME_EFFIN_BIT
				| ApiScriptGameData.GAME_EFFOUT_BIT
				| ApiScriptGameData.GAME_SELECT_BIT)) {
			if(ApiScriptGameData.game_currentScenarioText.text_mode != 1 ){
				// テキスト描画
				DrawText.drawText(aGra);
			}
		}
		
		if (isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {
			// While a choice is shown, auto skip is stopped every frame, a black band is filled
			// and the return button's listeners are detached; they are restored when the
			// confirmation blink ends.
			ApiScriptGameData.auto_skip_flag = false;
			aGra.setColor(Color.BLACK);
			aGra.fillRop(0, (int) (0 * gra.dSizeY), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220);
			if(ViewDlGame.buttonReturn != null){
				ViewDlGame.buttonReturn.setOnTouchListener(null);
				ViewDlGame.buttonReturn.setOnClickListener(null);
			}
			// 選択枝
			DrawSelectStr.drawSelectString(aGra);
		}

		if(isGameStatus(ApiScriptGameData.GAME_SELECTBLINK_BIT)){
			// blinkTime reaches 0 after 100 frames counted from its reset in gameScenarioInit, and
			// no-stop mode ends the blink on its first frame.
			blinkTime--;
		    if (blinkTime <= 0 || ApiGameData.noStopFlag == ApiGameData.NO_STOP_FLAG_NO_STOP) {
				ApiScriptGameData.sptTextLine = 0;
				resetGameStatus(ApiScriptGameData.GAME_SELECT_BIT
						| ApiScriptGameData.GAME_SELECTBLINK_BIT);
				
				// These listeners were removed while the choice was shown.
				if(ViewDlGame.buttonReturn != null){
					ViewDlGame.buttonReturn.setOnTouchListener(ViewDlGame.buttonOnTouchListener);
					ViewDlGame.buttonReturn.setOnClickListener(ViewDlGame.buttonGameMenuOnClickListener);
				}
				
				gameScenarioInit();
			}

		}

		// イン・アウトエフェクト描画
		if (!isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT)) {
			// The in-effect is drawn every frame until effectAllEnd sets GAME_EFFIN_END_BIT.
			// drawEffectIn also drives the background scroll.
			drawEffectIn(aGra);
		}

		// The out-effect runs while GAME_EFFOUT_BIT is set; isEffectOutFlag sets that bit on the
		// last line of a code 7 text.
		if (isGameStatus(ApiScriptGameData.GAME_EFFOUT_BIT)) {
			drawEffectOut(aGra);
		}

		// 早送り時マーク
		// At the end of play relGame() has released the mark before this frame draws.
		if (ApiGameData.ThrowTextFlg && ApiScriptGameData.img_mark_hayaokuri != null) {
			ApiTraceLog.LogD("Dsize"+0.82f*gra.dSizeX);
			// The mark is placed from the right edge by three image widths less speedDisplayX,
			// scaled by dSizeX, and drawn at 0.85 of that scale.
			gra.drawImage(ApiScriptGameData.img_mark_hayaokuri,
					ApiGameData.GAME_DRAW_AREA_X - (int)((ApiScriptGameData.img_mark_hayaokuri.getWidth()*3 - ApiGameData.speedDisplayX) * gra.dSizeX),
					(int)(ApiGameData.speedDisplayY * gra.dSizeY), 0.85f*gra.dSizeX);
		}

		// オートスキップ時マーク
		if(ApiScriptGameData.auto_skip_flag) {
			// With the counter running 10, 9 … 0, the mark is hidden for four frames (9 to 6) and
			// shown for six (5 to 0), after which the counter is reset to 10.
			skipBlinkTime--;
			if(skipBlinkTime <= 5) {
				// The mark is centred by halving the space left over after its scaled size.
				gra.drawImage(EffectBlinkImages.img_skip,
						(ApiGameData.GAME_DRAW_AREA_X - (int)(EffectBlinkImages.img_skip.getWidth()*gra.dSizeX)) / 2,
						(ApiGameData.GAME_DRAW_AREA_Y - (int)(EffectBlinkImages.img_skip.getHeight()*gra.dSizeY))/ 2);
			}
			if(skipBlinkTime <= 0) {
				skipBlinkTime = 10;
			}
		}
		
		// デバッグ文字列の描画
		if (isGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT) && ApiTraceLog.isDebuggable()) {
			// Debug text needs both the status bit and a debuggable build.
			DebugPrintScript.debugPrint(aGra);
		}
	}

	/**
	 *  キーﾀｯﾁ処理
	 */
	public void controlGameKeyEvent() {

		// A tap is ignored during the choice blink, while any in-effect bit is set, and while an
		// out-effect runs without having ended. The last clause calls isEffectOutFlag only while
		// GAME_EFFOUT_END_BIT is clear. On the last line of a code 7 text it sets GAME_EFFOUT_BIT
		// and swallows that tap; the first tap after effectAllEnd reports the end goes through.
		if (!isGameStatus(ApiScriptGameData.GAME_SELECTBLINK_BIT)	&& (!isAboutGameStatus(ApiScriptGameData.GAME_EFFIN_BIT))
				&& ((!isGameStatus(ApiScriptGameData.GAME_EFFOUT_BIT))	|| isGameStatus(ApiScriptGameData.GAME_EFFOUT_END_BIT))
				&& (isGameStatus(ApiScriptGameData.GAME_EFFOUT_END_BIT) || !isEffectOutFlag())){

			// The first tap on a partly revealed line shows it in full; the next tap advances.
			if (ApiScriptGameData.textStrCnt < ApiScriptGameData.scenario_text_length) {
				ApiScriptGameData.textStrCnt = ApiScriptGameData.scenario_text_length;
			} else {

				// With text_scroll_flag set, the same line continues as a new page holding
				// remain_scenario_text instead of advancing.
				if (!ApiScriptGameData.text_scroll_flag) {
					// After the end of play GAME_CONNECT_BIT stays set until setupGame, so further
					// taps do nothing.
					if (!isGameStatus(ApiScriptGameData.GAME_CONNECT_BIT)) {
						if (isSetTextIndex()) {

							// isSetTextIndex has moved the cursor or set the choice bit, and the
							// new position is loaded here. At a choice point the same scenario
							// text is reloaded.
							gameScenarioInit();

							// 履歴に現在のテキストINDEXNOを保存
							try {
								// The choice point itself is not logged; decideSelectStr logs the
								// chosen branch.
								if((!isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) && 
								   (ApiScriptGameData.game_currentScenarioText.text_mode != 1)){
									ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo,ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
								}
							} catch (Exception e) {
								ApiTraceLog.LogV("appli Error...");
								// エラー画面を起動
								ApiErrorDialog.CreateDialog(1038);
								e.printStackTrace();
							}
						}
					}
				} else {

					// テキストとエフェクトのカレントを設定
					ApiScriptGameData.textStrCnt = 0;
					ApiScriptGameData.current_scenario_text = ApiScriptGameData.remain_scenario_text;
					ApiScriptGameData.scenario_text_length = ApiScriptGameData.current_scenario_text.length();
				}
			}
		}
	}

	/**
	 *  イン・アウトエフェクト描画
	 * @param aGra グラフィックへのオブジェクト
	 */
	private void drawEffectIn(final ApiGraphics aGra) {

		// The background scroll runs before the in-effect. The tests below exclude each other, so
		// the flash (text_flush 8) plays only when text_brind is not 2, 6 or 4.
		EffectScrollBg.scrollBackground(aGra);
		// イン効果処理
		if(ApiScriptGameData.game_currentScenarioText.text_brind == 2) {//縦開き表示
			EffectBrind.EffectBrindIn(aGra);
		}else if(ApiScriptGameData.game_currentScenarioText.text_brind == 6) {//白フェード表示
			EffectFadeWhite.EffectFadeWhiteIn();
		}else if(ApiScriptGameData.game_currentScenarioText.text_brind == 4) {//黒フェード表示
			EffectFadeBlack.EffectFadeBlackIn();
		}else if(ApiScriptGameData.game_currentScenarioText.text_flush == 8) {//フラッシュ表示
			EffectFlash.drawFlash(aGra);
		}
	}

	/**
	 *  イン・アウトエフェクト描画
	 * @param aGra グラフィックへのオブジェクト
	 */
	private void drawEffectOut(final ApiGraphics aGra) {

		// Out-effects use codes 3, 5 and 7; any other code draws nothing here.
		if (ApiScriptGameData.game_currentScenarioText.text_brind == 3) {
			EffectBrind.EffectBrindOut(aGra);
		}else if(ApiScriptGameData.game_currentScenarioText.text_brind == 5){
			EffectFadeBlack.EffectFadeBlackOut();
		}else if(ApiScriptGameData.game_currentScenarioText.text_brind == 7) {
			EffectFadeWhite.EffectFadeWhiteOut();
		}
	}

	/**
	 * アウトエフェクトの実行判断
	 * @return アウトエフェクトの実行判断
	 */
	private boolean isEffectOutFlag() {
		
		try {
			if (ApiScriptGameData.sptTextLine + 1 == ApiScriptGameData.game_currentScenarioText.texts.length) {
				if(ApiScriptGameData.game_currentScenarioText.text_brind == 7) {
					setGameStatus(ApiScriptGameData.GAME_EFFOUT_BIT);
					return true;
				}
			}
		}catch (Exception e) {
			// On an exception the error dialog is shown, and returning false lets the tap proceed.
			ApiTraceLog.LogV("appli Error...");
			// エラー画面を起動
			ApiErrorDialog.CreateDialog(1038);
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 *  スクロール完了フラグ
	 * @param type スクロールフラグ
	 */
	public static void effectAllEnd(final int type) {

		// Types 10, 12, 13, 15 and 17 report the end of an in-effect, and 11, 14 and 16 the end of
		// an out-effect; other types are ignored.
		switch(type){
			case 10:
			case 12:
			case 13:
			case 15:
			case 17:
				if(ApiScriptGameData.scriptAppFlag == 0){ // Novel
					// A novel scroll 9 with a second background, or with a background wider than
					// the draw area, is not finished until backImgX + GAME_DRAW_AREA_X <= 0. With
					// an area of 720, backImgX -700 keeps the in-effect running and -720 ends it.
					if ((ApiScriptGameData.game_currentScenarioText.text_scroll == 9)
							&& (ApiScriptGameData.cg_backImg2 != null
							|| ApiScriptGameData.cg_backImg1.getWidth() > ApiGameData.GAME_DRAW_AREA_X)) {
						
						if (ApiScriptGameData.backImgX + ApiGameData.GAME_DRAW_AREA_X > 0) {
							break;
						}
					}
				}else{ // Anime
					int text_scroll = ApiScriptGameData.game_currentScenarioText.text_scroll;
					// In anime mode the end is held back while scrollFlg is set.
					if(scrollFlg)
						break;
				}
				// Swapping the in-progress bit for the end bit stops drawEffectIn and lets taps
				// through.
				resetGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
				setGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT);
				break;
			case 11:
			case 14:
			case 16:
				// The out-effect bit is kept; the end bit alone lets controlGameKeyEvent advance.
				setGameStatus(ApiScriptGameData.GAME_EFFOUT_END_BIT);
				break;
			default:
				break;
		}
	}

	/**
	 *  テキストインデックス設定し
	 * @return
	 */
	private boolean isSetTextIndex() {
		boolean result = false;
		try {
			// Three cases: another line in this scenario text, another scenario text in this game
			// text that is not marked as the end, or the end of the game text.
			if (ApiScriptGameData.game_currentScenarioText.texts.length > ApiScriptGameData.sptTextLine + 1) {
				ApiScriptGameData.sptTextLine++;
				ApiScriptGameData.textStrCnt = 0;
			} else if (ApiScriptGameData.game_currentGameText.texts.size() > ApiScriptGameData.sptScnarioTextNo + 1
				&& !ApiScriptGameData.game_currentScenarioText.isEnd) {

				// At the scenario text that opens the choices only the choice bit is set and the
				// cursor stays put, so draw shows the choices and decideSelectStr picks the next
				// scenario text.
				if (ApiScriptGameData.game_currentScenarioText.text_no.equals(ApiScriptGameData.game_currentGameText.select_begin_id)) {
					setGameStatus(ApiScriptGameData.GAME_SELECT_BIT);
				} else {
					
					ApiScriptGameData.textStrCnt = 0;

					// Moving to the next scenario text clears every effect bit, including
					// GAME_EFFIN_END_BIT, so that text's in-effect plays.
					ApiScriptGameData.sptScnarioTextNo++;
					ApiScriptGameData.sptTextLine = 0;

					resetGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT
							| ApiScriptGameData.GAME_EFFIN_BIT
							| ApiScriptGameData.GAME_EFFOUT_BIT
							| ApiScriptGameData.GAME_EFFOUT_END_BIT);

					// 白フェード処理用
					ApiScriptGameData.game_brindPos = 0;
					ApiScriptGameData.fadeColor = 0;
				}

			} else {
				// An empty next_no ends play: sound and auto skip stop, GAME_CONNECT_BIT blocks
				// further taps, the scenario data is released, and the rest runs in a Runnable
				// posted to the app's handler.
				if (ApiScriptGameData.game_currentGameText.next_no.equals("")) {

					ApiScriptGameData.auto_skip_flag = false;
					ApiGameData.SoundFlg = false;
					ApiMediaMgr.stopSoundBgm();
					setGameStatus(ApiScriptGameData.GAME_CONNECT_BIT);
					ApiTraceLog.LogD("isSetTextIndex()");
					
					ApiGameData.set_flag = 1;
					// The scenario is released before the Runnable is posted, so the two never
					// release at once. The relGame() call inside it finds most fields already
					// null; every release there is null-checked, so repeating it is tolerated.
					relGame();
					// post queues the Runnable instead of running it inline.
					ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
						public void run() {
							// With free_limit_flag "1" a dialog is shown and its OK button moves
							// to the menu. Otherwise data is released and a ViewGameProgress task
							// is started with "5" as its fourth argument.
							if (ApiGameData.free_limit_flag.equals("1")){
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
								alertDialogBuilder.setMessage(define.FREE_LIMIT_SCENARIO_MSG);
								// create layout
								TextView tv = new TextView(ApiActivityMgr.getContext());
								alertDialogBuilder.setView(tv);
								// set dialog message
								alertDialogBuilder.setNeutralButton(define.COMMON_OK, new DialogInterface.OnClickListener(){
									public void onClick(final DialogInterface dialog, final int which)
									{
										ApiTrackRemarketing.trackFreeRead();//マーケ追跡
										MainView.setMenuMode(33);
										ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
										
										ApiGameData.paymentGuideFlg = true;
										ApiGameData.SoundFlg = true;
										
										ViewDlIndicator.setIndicator();
										ApiScriptGameData.auto_skip_flag = false;
										ApiScriptGameData.is_play_flag = false;
										ApiMenuData.setting_flag = false;
										ApiGameData.free_limit_flag = "0";
										ViewDlGame.destroy();
										ViewGame.relGame();
									}
								});
								// The dialog cannot be dismissed with back or an outside tap, so
								// OK is the way out.
								alertDialogBuilder.setCancelable(false);
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							}else{
								ApiScriptGameData.auto_skip_flag = false;
								ApiScriptGameData.is_play_flag = false;
								ApiMenuData.setting_flag = false;
								ApiGameData.free_limit_flag = "0";
								ViewDlGame.destroy();
								ViewGame.relGame();
								
								ApiPackageMgr.getMainView().gameProgressObj = new ViewGameProgress();
								ApiPackageMgr.getMainView().gameProgressObj.execute(new String[] {
										null, null, null, String.valueOf(5) });
							}
						}
					});
					if(!ApiGameData.free_limit_flag.equals("1")){
						ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.GAME_LOADING);
						System.gc();
					}
					if(viewGameEndFlg){
						viewGameEndFlg = false;
					}
					
					// GAME_LOADING is requested whatever free_limit_flag holds. result is still
					// false, so the caller does not reinitialise the released scenario.
					ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.GAME_LOADING);
					System.gc();
					return result;

				} else {

					transNextScenarioSheet();

					ApiScriptGameData.sptScnarioTextNo = 0;
					ApiScriptGameData.sptTextLine = 0;

					gameScenarioInit();
											
					System.gc();
				}
			}
		} catch (Exception e) {
			ApiTraceLog.LogV("appli Error...");
			e.printStackTrace();
			// エラー画面を起動
			ApiErrorDialog.CreateDialog(1038);
			return result;
		}
		
		// Every other path returns true. A caught exception returns false above, so the caller
		// does not reinitialise on partly updated indices.
		result = true;
		
		return result;
	}
	
	/**
	 * 次のシナリオフラグ
	 */
	private void transNextScenarioSheet() {
		
		// next_no, scenario_no and any matching select_next_no entry must be numeric; a parse
		// failure reaches the catch in isSetTextIndex.
		if (!ApiScriptGameData.game_currentGameText.next_no.equals(""))
			ApiScriptGameData.sptGameTextNo = Integer.parseInt(ApiScriptGameData.game_currentGameText.next_no);

		// select_selected holds pairs of (text number, 1-based choice). The scan stops at the
		// first pair whose choice is 0. A match whose select_next_no is not "" overrides next_no.
		// For example, pair {3,2} with scenario_no "3" uses select_next_no[1].
		for (int index = 0; index < ApiGameData.select_selected.length; index += 2) {
			 if (ApiGameData.select_selected[index + 1] == 0) break;

			  if (ApiGameData.select_selected[index] == Integer.parseInt(ApiScriptGameData.game_currentGameText.scenario_no)
					  && !ApiScriptGameData.game_currentGameText.select_next_no[ApiGameData.select_selected[index + 1] - 1].equals("")) {
				    ApiScriptGameData.sptGameTextNo = Integer.parseInt(ApiScriptGameData.game_currentGameText.select_next_no[ApiGameData.select_selected[index + 1] - 1]);
				    break;
			  }
		}
	}

	/**
	 * 次のシナリオをダウンロードする
	 */
	public static void downLoadNextScenario(final String aNextScenario) {
		
		// By default the current story type and game name are kept and only the scenario id
		// changes.
		int gstoryTypeId = ApiGameData.gstory_type_id;
		String gameName = ApiGameData.game_name;
		String scenarioId = aNextScenario;
		try {
			// 選択肢
			if (aNextScenario.equals("CLEAR")) {
				gstoryTypeId = 0;
				gameName = "";
				scenarioId = "0";
			} else if (aNextScenario.equals("TICKET_U")) {
				gstoryTypeId = 0;
				gameName = "";
				scenarioId = "0";
			} else if (aNextScenario.equals("NOT_FOUND")
					|| aNextScenario.equals("TICKET_E")) {
				gstoryTypeId = 0;
				gameName = "";
				scenarioId = "0";
			}
		} catch (Exception e) {
			// A null aNextScenario throws in equals. The catch shows the dialog, and the call
			// continues with scenarioId null.
			ApiTraceLog.LogV("appli Error...");
			// エラー画面を起動
			ApiErrorDialog.CreateDialog(1038);
			e.printStackTrace();
		}
		// Play data is reset first, then the scenario status and download flag are cleared and
		// saved, and preparePlayGameScenario runs after both saves.
		ApiPreferences.initPreferencePlayData(gstoryTypeId, gameName, scenarioId);
		
		try {
			ApiGameData.scenario_mid_flag = false;
			ApiPreferences.saveScenarioStatus(false);
		} catch (Exception e) {
			ApiTraceLog.LogV("appli Error...");
			e.printStackTrace();
			// エラー画面を起動
			ApiErrorDialog.CreateDialog(1038);
		}
		ApiTraceLog.LogV("次のシナリオへ");
		
		ApiGameData.download_scenario_flag = 0;
		ApiPreferences.saveDownloadScenarioFlag();
		ScriptConvertGameData.preparePlayGameScenario();
	}

	/**
	 * 選択肢の選択状態の決定
	 */
	public void decideSelectStr() {

		// Starts the confirmation blink; draw counts it down and then loads the chosen scenario
		// text.
		ApiScriptGameData.onSelectBlinkEffect = true;
		setGameStatus(ApiScriptGameData.GAME_SELECTBLINK_BIT);
		// The choice is stored in the first pair whose text number is 0, as (game text number,
		// 1-based choice). The bound length-1 keeps index i+1 inside the array, and with no free
		// pair nothing is stored.
		for (int i = 0; i < ApiGameData.select_selected.length-1; i += 2) {
			if (ApiGameData.select_selected[i] == 0) {
				// 選択されたテキストのIDと選択番号を保存
				ApiGameData.select_selected[i] = (byte)ApiScriptGameData.sptGameTextNo;
				ApiGameData.select_selected[i + 1] = (byte)(ApiScriptGameData.selectedIndex + 1);
				break;
			}
		}

		// select_id is 1-based: "4" sets sptScnarioTextNo to 3.
		final int nextScene = Integer.parseInt(ApiScriptGameData.game_currentGameText.select_id[ApiScriptGameData.selectedIndex]);
		ApiTraceLog.LogV("NEXT SCENE = 【" + nextScene + "】");
		ApiScriptGameData.sptScnarioTextNo = nextScene - 1;
		ApiScriptGameData.sptTextLine = 0;
		// 履歴に現在のテキストINDEXNOを保存
		if(ApiScriptGameData.game_currentScenarioText.text_mode != 1 ){
			// The chosen branch is logged at its first line before the blink ends.
			ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo,
										ApiScriptGameData.sptScnarioTextNo,
										ApiScriptGameData.sptTextLine);
		}

	}
}
