/*
 * Runs a game's screen loop on a SurfaceView: one background thread reads the static gameMode
 * (and, inside MENU and LOGIN, menuMode) on each pass and calls the static init and draw routines
 * of the matching screen classes, drawing through the ApiGraphics object gra. Surface creation
 * calls startThread, which builds the helper objects once and starts the loop thread. Touches
 * arrive on the UI thread and write into the shared key array and static script-state fields,
 * which the loop thread reads in getKey. Screens change when code on either thread calls
 * setNextGameMode or setMenuMode; the static helpers at the end post dialogs to the activity's
 * handler and pick the next mode.
 */
package com.renralia.g.sryoko.en;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlForceUpdate;
import com.renralia.api.ApiDlMaintenance;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMemoryCheck;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.define.ViewDl;
import com.renralia.define.define;
import com.renralia.script.ScriptConvertGameData;
import com.renralia.view.ViewDlChapter;
import com.renralia.view.ViewDlCharaProfile;
import com.renralia.view.ViewDlGame;
import com.renralia.view.ViewDlGameMenu;
import com.renralia.view.ViewDlGameSettings;
import com.renralia.view.ViewDlGetDownloadList;
import com.renralia.view.ViewDlIndicator;
import com.renralia.view.ViewDlInternalWebView;
import com.renralia.view.ViewDlLogin;
import com.renralia.view.ViewDlLogo;
import com.renralia.view.ViewDlMenuExtraStoryList;
import com.renralia.view.ViewDlMenuSettings;
import com.renralia.view.ViewDlMenuStoryChoice;
import com.renralia.view.ViewDlOptHistory;
import com.renralia.view.ViewDlPopUp;
import com.renralia.view.ViewDlSceneExtraWebView;
import com.renralia.view.ViewDlStoryChoiceIcon;
import com.renralia.view.ViewDlStoryIntroduction;
import com.renralia.view.ViewDlTitle;
import com.renralia.view.ViewDlTitleScreen;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewGame;
import com.renralia.view.ViewGameProgress;
import com.renralia.view.ViewProgressBar;
import com.renralia.view.ViewWebSite;
import com.ralverix.view.ViewDlMenuHelp;
import com.ralverix.view.ViewDlMenuHelpFAQ;

/**
 * The view is its own Runnable, and setThread passes the MainView registered with ApiPackageMgr to
 * a new Thread, so run executes off the UI thread while onTouchEvent runs on it.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener, Runnable{

	/**
	 * While true, run polls every 100 ms and skips drawing; the constructor resets it to false.
	 */
	public static boolean		threadSleep		= false;
	/**
	 * The loop runs while this is true; the ERROR mode and the exception handler in run clear it.
	 */
	public static boolean		thread;
	/**
	 * Frame budget for GAME mode: 1000/60 is about 16.67 ms, so GAME passes are held to roughly 60
	 * per second.
	 */
	private static final float	SLEEP			= 1000.0f/60.0f ;		// msec
	public static boolean		Loading_flag	= false;
	public int width, height;

	/**
	 * Count of answers to the review dialog, loaded from preferences; the dialog appears only
	 * while it is below 5.
	 */
	static int TapCount=0 ;
	/**
	 * Values and index for the key array: slot KEY_SELECT holds KEY_PUSH while a select press
	 * waits for getKey to consume it.
	 */
	private static final int KEY_NOPUSH = 0;
	private static final int KEY_PUSH = 1;
	private static final int KEY_SELECT = 0;

	/**
	 * Sub-screen selector read in MENU and LOGIN modes; it is static so the static helpers below
	 * can change it.
	 */
	public static int  menuMode = 0;
	/**
	 * Top-level mode read by run's switch and by onTouchEvent; a new value takes effect on the
	 * next pass.
	 */
	public static int  gameMode = 0;

	public static boolean   resumeFlag = false;
	public ApiGameData gameDataObj;
	public ViewDlLogo  logoViewObj;
	public ViewDlTitle   menuViewObj;
	public ViewGame    gameViewObj;
	public ApiDispLayoutMgr dispLayoutMgrObj;
	private static final int MAX_KEY = 10;
	/**
	 * Only slot KEY_SELECT is read or written here; the UI thread sets it on taps and the loop
	 * thread sets and clears it.
	 */
	public int[] key = new int[MAX_KEY];
	public ApiGraphics gra;
	public Thread th;
	/**
	 * Timestamps for GAME-mode pacing; in_time starts at 0, so the first GAME pass does not wait.
	 */
	private long in_time ;
	private long out_time ;
	/**
	 * Touch position relative to the drawing origin, kept for the lift handling that follows a
	 * press.
	 */
	private int px ;
	private int py ;
	public Matrix matrix;
	public ScriptConvertGameData convertGameDataObj;
	public ViewGameProgress gameProgressObj;
	public ViewProgressBar ProgressBarObj;
	public ViewDlCharaProfile charaProfileObj;
	public ViewDlOptHistory historyObj;
	public ViewDlGetDownloadList gamedlgameObj;
	public ViewDlInternalWebView internalWebViewObj;
	/**
	 * When true, a lift does not pick a choice; every ACTION_DOWN sets it back to false.
	 */
	private boolean onFlickSelectFlag = false;
	public AppKoiGame akg;
	/** Handlers of the UI thread (MainView is made on it) */
	public final Handler mHandler = new Handler();
	public final Handler reviewHandler = new Handler();

	/**
	 * <p>コンストラクタ</p>
	 * <p>各種コンポーネントのインスタンス化、必要なメンバ変数の初期化を行う。</p>
	 *
	 * @param akg
	 */
	public MainView(AppKoiGame akg) {
		// The superclass context comes from ApiActivityMgr rather than from the akg argument.
		super(ApiActivityMgr.getActivity());
		this.akg = akg;
		// Both loop flags are set before the holder callback is added, so the thread started from
		// surfaceCreated enters its loop at once.
		threadSleep = false;
		thread = true;
        getHolder().addCallback(this);
        getHolder().setFixedSize(getWidth(), getHeight());
        // The graphics wrapper is built from this view's holder by the language definition and is
        // shared by every screen routine.
        gra = define.LANGUAGE.getApiGraphics(getHolder());
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 画面の変更
		ApiTraceLog.LogD("surfaceChanged");
		// Keeps the latest surface size; these fields are not read anywhere else in this class.
		this.width=width;
     	this.height=height;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// 描画領域生成
		ApiTraceLog.LogD("surfaceCreated");
		width=getWidth();
		height=getHeight();
		// The layout manager receives the holder before the loop thread is started below.
		ApiDispLayoutMgr.surfaceCreated(holder);
		// Each surface creation calls startThread, and startThread always creates and starts a new
		// Thread.
		startThread();
		// Both double-press flags are set to true each time the surface is created.
		ApiMenuData.key_double_flag = true;
		ApiMenuData.btn_double_flag = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// 描画領域破棄
	}
	/**
	 * メニューモードの設定
	 *
	 * @param mode メニューモード
	 */
	public static void setMenuMode(int mode){
		menuMode = mode;
	}

	/*
	 * メニューモードの取得
	 *
	 */
	public static int getMenuMode(){
		return menuMode;
	}

	/**
	 *
	 * @return
	 */
	public static int getRDlTop() {
		// Returns the layout resource id used for the download top screen.
		return com.renralia.g.sryoko.en.R.layout.view_dl_snded_title;
	}

	/**
	 * <p>スレッドの処理</p>
	 * <p>ゲーム中のゲーム画面と通常画面への描画処理と画面解像度の対応、</p>
	 * <p>ゲームの状態遷移への処理を行う。</p>
	 * <p>メイン処理</p>
	 */
	public void run() {
		// Any Exception thrown inside the loop ends it in the catch below, which logs the stack
		// trace, shuts down gra and finishes the activity.
		try{
			while (thread) {
				
				// Pause is checked once per outer pass, so a pass already drawing finishes before
				// the wait starts.
				while (threadSleep) {
					Thread.sleep(100);
				}
				// A frame is handled only when gra.lock() returns false, and the finally below
				// unlocks it whichever case runs or throws.
				if(!gra.lock()){
					try{
						switch(gameMode) {
							/* 通信テスト用テキスト */
						case ApiGameData.SETUP:
							DebugChangeActualTest.setConnectUrl();
							break;
							/* ジングル */
						case ApiGameData.LOGO:
							logoViewObj.draw(gra);
							break;
						// WEB goes straight to LOADING, so the progress task is started on the
						// next pass.
						case ApiGameData.WEB:
							setNextGameMode(ApiGameData.LOADING);
							break;
							/* メニュー */
						case ApiGameData.MENU:
							// MENU clears the screen to black on every pass before the sub-screen
							// draws, and it stops the game BGM each pass, restarting the menu BGM
							// when SoundFlg is set.
							gra.setColor(Color.BLACK);
							gra.clrea();
							ApiMediaMgr.stopSoundBgm();
							if(ApiGameData.SoundFlg){								
								ApiMediaMgr.startMenuModeBGM("bgm01");
							}
							//サインアップ
							if (getMenuMode() == 31) {
								// Each menu sub-screen follows the same pattern: init runs only on
								// passes where is_menu_flag is set, and draw runs on every pass
								// while menuMode matches; the checks are separate ifs, so only the
								// block for the current value acts.
								if (ApiMenuData.is_menu_flag) {
									ViewDl.MENU_SIGN_UP_NAME.init(gra);
								}
								ViewDl.MENU_SIGN_UP_NAME.draw(gra);
							}
							//メニュータイトル
							if (getMenuMode() == 0){
								if(ApiMenuData.is_menu_flag){
									ViewDlTitle.init(gra);
								}
								ViewDlTitle.draw(gra);
							}
							//お知らせ画面
							if( ApiGameData.updateInformationFlag == 1 && ApiGameData.tutorialFlg == 0 && ViewDlTitle.endInitFlag ){
								// The popup banner is shown when the title screen asks for it and
								// either no banner has been shown yet or the last popup has ended;
								// popUpViewFlag being false keeps it from being re-initialised
								// while visible.
								if(ViewDlTitle.isDispPopUpFlag() && (!ApiGameData.showedPopUpBanner || ViewDlPopUp.popUpEndFlag)){
									if(ViewDlPopUp.popUpViewFlag == false){
										ApiGameData.showedPopUpBanner = true;
										ViewDlPopUp.init(gra);
										ViewDlPopUp.draw(gra);
									}
								} else if(!ApiGameData.showedUpdateInfo && ViewDlPopUp.popUpViewFlag == false){
									// Otherwise the news page is shown, at most once per
									// showedUpdateInfo cycle, and only while no popup is visible.
									ApiMenuData.initFlg = false;
									// The news URL is built only when none is set yet, from the
									// display URL, the account and the contents id, so a URL set
									// elsewhere is kept.
									if(ViewDlInternalWebView.getInternalWebViewURL().equals("")){
										//URLの作成
										String news_url = String.format(ApiDlConnectData.url_news, ApiGameData.displayUrl, ApiGameData.account, define.APPLI_CONTENTS_ID);
										ViewDlInternalWebView.setInternalWebViewURL(news_url);
									}
									if(ApiMenuData.is_menu_flag){
										//URL間移動時はお知らせ画像を一度非表示にする。
										if(ViewDlInternalWebView.internalWebView != null){
											// Any existing web view is torn down before init
											// creates a fresh one for the new page.
											ViewDlInternalWebView.destroy();
										}
										ApiGameData.showedUpdateInfo = true;
										ViewDlInternalWebView.init(gra);
									}
									ViewDlInternalWebView.draw(gra);
								}
							}
							//Help
							if (getMenuMode() == 36){
								if(ApiMenuData.is_menu_flag){
									ViewDlMenuHelp.init(gra);
								}
								ViewDlMenuHelp.draw(gra);
							}
							//FAQ
							if (getMenuMode() == 37){
								if(ApiMenuData.is_menu_flag){
									ViewDlMenuHelpFAQ.init(gra);
								}
								ViewDlMenuHelpFAQ.draw(gra);
							}
							//STORY CHOICE
							if (getMenuMode() == 29){
								if(ApiMenuData.is_menu_flag){
									ViewDlMenuStoryChoice.init(gra);
								}
								ViewDlMenuStoryChoice.draw(gra);
							}
							//EXTRA STORY CHOICE
							if (getMenuMode() == 39){
								if(ApiMenuData.is_menu_flag){
									ViewDlMenuExtraStoryList.init(gra);
								}
								ViewDlMenuExtraStoryList.draw(gra);
							}
							//EXTRA STORY INTRODUCTION
							if (getMenuMode() == 42){
								if(ApiMenuData.is_menu_flag){
									ViewDlStoryIntroduction.init(gra);
								}
								ViewDlStoryIntroduction.draw(gra);
							}
							//EXTRA SCENE INTRODUCTION
							if (getMenuMode() == 41){
								// Mode 41 only initialises its web view here; nothing is drawn to
								// gra for it in this loop.
								if(ApiMenuData.is_menu_flag){
									ViewDlSceneExtraWebView.init(gra);
								}
							}
							
							//キャラクタープロフィール
							if (getMenuMode() == 33){
								if(ApiMenuData.is_menu_flag){
									ViewDlCharaProfile.init(gra);
								}
								ViewDlCharaProfile.draw(gra);
							}
							if (getMenuMode() == 5){
								if(ApiMenuData.is_menu_flag){
								}
							}
							//storyChoice
							if (getMenuMode() == 6){
								if(ApiMenuData.is_menu_flag){
									ViewDlStoryChoiceIcon.init(gra);
								}
								// Mode 6 draws its icons only while no progress dialog exists and
								// initFlg is set, so the icons stay hidden during loading.
								if (AppKoiGame.progressDialog == null) {
									if (ApiMenuData.initFlg){
										ViewDlStoryChoiceIcon.draw(gra);
									}
								}
							}else if(getMenuMode() == 35){
								//シナリオ選択画面
								if(ApiMenuData.is_menu_flag){
									// Mode 35 is tested with else-if, so it can act only when mode
									// 6 did not.
									ViewDlChapter.init(gra);
								}
							}
							if (getMenuMode() == 7){
								if (ApiMenuData.is_menu_flag){
								}
							}
							if (getMenuMode() == 8){
								if (ApiMenuData.is_menu_flag){
								}
							}
							if (getMenuMode() == 9){
								if (ApiMenuData.is_menu_flag){
								}
							}
							if (getMenuMode() == 10){
								if (ApiMenuData.is_menu_flag){
								}
							}
							if (getMenuMode() == 11){
								if (ApiMenuData.is_menu_flag){
								}
							}
							if (getMenuMode() == 12){
								if (ApiMenuData.is_menu_flag){
								}
							}
							if (getMenuMode() == 13){
								if (ApiMenuData.is_menu_flag){
								}
							}
							//受信ボックス
							if (getMenuMode() == 15){
								if (ApiMenuData.is_menu_flag){
									ViewDl.MAIL_INFO_ONCE.init(gra);
								}
							}
							//受信一覧
							if (getMenuMode() == 16){
								if (ApiMenuData.is_menu_flag){
									ViewDl.MAIL_INFO.init(gra);
								}
							}
							if (getMenuMode() == 17){
								if (ApiMenuData.is_menu_flag){
								}
							}
							if (getMenuMode() == 18){
								if (ApiMenuData.is_menu_flag){
								}
							}
							if (getMenuMode() == 22){
								if (ApiMenuData.is_menu_flag){
								}
							}
							//設定
							if (getMenuMode() == 14){
								if (ApiMenuData.is_menu_flag){
									ViewDlMenuSettings.init(gra);
								}
								ViewDlMenuSettings.draw(gra);
							}
							//プレイ名変更
							if (getMenuMode() == 32){
								if (ApiMenuData.is_menu_flag){
									ViewDl.CHANGE_PLAY_NAME.init(gra);
								}
								ViewDl.CHANGE_PLAY_NAME.draw(gra);
							}
							if (getMenuMode() == 34){
								if (ApiMenuData.is_menu_flag){
								}
							}
							break;
						case ApiGameData.GAME:
							ApiMediaMgr.stopMenuModeBGM();
							// Automatic advance runs only when none of the choice, menu or history
							// status bits is set.
							if (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_SELECT_BIT | ApiScriptGameData.GAME_DISPMENU_BIT | ApiScriptGameData.GAME_DISPHISTORY_BIT )) {
								// Any noStopFlag other than NO_STOP_FLAG_OFF forces auto-skip,
								// which then presses select on every pass.
								if(ApiGameData.noStopFlag != ApiGameData.NO_STOP_FLAG_OFF){
									ApiScriptGameData.auto_skip_flag = true;
								}
								if(ApiScriptGameData.auto_skip_flag){
									key[KEY_SELECT] = KEY_PUSH;
								}else if(ApiGameData.ThrowTextFlg && (ApiGameData.op_msg_speed == 1 || ApiGameData.op_msg_speed == 2 || ApiGameData.op_msg_speed == 3) && ApiScriptGameData.is_play_flag){
									// Timed text advance at speeds 1 to 3: msg_next_time counts
									// down once per pass, and at zero select is pressed and the
									// counter is reloaded from MsgTime[speed-1]. For example, at
									// speed 2 with MsgTime[1] = 120, about 120 passes, or two
									// seconds at 60 passes per second, pass between advances.
									if(ApiGameData.msg_next_time > 0){
										ApiGameData.msg_next_time--;
										ApiTraceLog.LogD("ApiGameData.msg_next_time" + ApiGameData.msg_next_time);
									}else{
										if(ApiGameData.msg_next_time <= 0){
											key[KEY_SELECT] = KEY_PUSH;
											ApiGameData.msg_next_time = ApiGameData.MsgTime[ApiGameData.op_msg_speed - 1];
										}
									}
								}
							} else {
								// In no-stop mode a visible choice is answered automatically: the
								// first option (index 0) is chosen and the choice sound plays
								// once, because noSelect is cleared.
								if(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT) && ApiGameData.noStopFlag == ApiGameData.NO_STOP_FLAG_NO_STOP){
									key[KEY_SELECT] = KEY_NOPUSH;
									if( ApiScriptGameData.noSelect ) {
										ApiMediaMgr.startSoundEffect("se_03.ogg");
										ApiScriptGameData.noSelect = false;
										ApiScriptGameData.selectedIndex = 0;
										ApiTraceLog.LogV("【SELECT Skip】 selectedIndex = " + ApiScriptGameData.selectedIndex);
										gameViewObj.decideSelectStr();
									}
								}
							}
							// The pending press is consumed before drawing, so a tap or an
							// auto-advance affects this same frame.
							getKey();
							// During play, the scene and its overlay are drawn only while
							// game_main_menu is set; otherwise the menu overlays below are drawn.
							if( ApiScriptGameData.is_play_flag == true ) {
								if(ApiMenuData.game_main_menu){
									if(ApiMenuData.is_menu_flag){
										ViewDlGame.init(gra);
									}
									gra.setColor(Color.BLACK);
									gra.clrea();
									gameViewObj.draw(gra);
									ViewDlGame.draw(gra);
								}
							}else{
								gra.setColor(Color.BLACK);
								gra.fillRop(0, (int)(-200 * gra.dSizeY) ,ApiDispLayoutMgr.BASE_DRAW_AREA_X,960, 220 );  // 現在状態表示領域を黒で塗り潰す
								if(ApiMenuData.interrupt_flag){
								}
								// Only one overlay draws per pass, in this priority: in-game menu,
								// then game settings, then history.
								if(ApiMenuData.setting_flag){
									if(ApiMenuData.is_menu_flag){
										ViewDlGameMenu.init(gra);
									}
									gra.fillRop(0, (int)(-200 * gra.dSizeY) ,ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220 );  // 現在状態表示領域を黒で塗り潰す
									ViewDlGameMenu.draw(gra);
								}else if(ApiMenuData.menu_setting_flag){
									if(ApiMenuData.is_menu_flag){
										ViewDlGameSettings.init(gra);
									}
									gra.fillRop(0, (int)(-200 * gra.dSizeY) ,ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220 );  // 現在状態表示領域を黒で塗り潰す
									ViewDlGameSettings.draw(gra);
								}else if(ApiMenuData.history_flag){
									gra.fillRop(0, (int)(-200 * gra.dSizeY) ,ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220 );  // 現在状態表示領域を黒で塗り潰す
									ViewDlOptHistory.drawHistory(gra);
								}
							}
							// スレッドウェイト
							do {
								// Spins on the clock until more than SLEEP ms have passed since
								// the last GAME frame; if a frame took 5 ms, this waits about 11.7
								// ms more.
								out_time = System.currentTimeMillis();
							} while (out_time - in_time <= MainView.SLEEP);
							// The next frame's budget is measured from here, so time spent outside
							// GAME mode is not counted.
							in_time = System.currentTimeMillis();
							break;
							/* gameProgress */
	
						case ApiGameData.LOADING:
							// The progress task is created and executed on the UI thread through
							// the activity's handler, with the story type id, game name, app name
							// and "0" as its string arguments.
							ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
								public void run() {
									ApiPackageMgr.getMainView().gameProgressObj = new ViewGameProgress();
									ApiPackageMgr.getMainView().gameProgressObj.execute(new String[]{String.valueOf(ApiGameData.gstory_type_id),ApiGameData.game_name,ApiGameData.app_name,String.valueOf(0)});
								}
							});
							// Switching to GAME_LOADING right away makes this post happen once per
							// LOADING request; GAME_LOADING only clears the screen until another
							// mode is set.
							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.GAME_LOADING);
							break;
						case ApiGameData.GAME_LOADING:
								if( ApiScriptGameData.is_play_flag == true ){
		
								}
		
							gra.setColor(Color.BLACK);
							gra.clrea();
							break;
		
						case ApiGameData.BILLING:
							// billingFlg lets appBilling run once, even though BILLING stays the
							// mode on later passes.
							if(!AppKoiGame.billingFlg){
								AppKoiGame.billingFlg = true;
								
								//アプリ内課金の初期処理(再)
								akg.appBilling();
							}
							break;
		
						case ApiGameData.CATALOG:
							// CATALOG calls launchNativeBrowser on each pass while gameMode stays
							// CATALOG.
							akg.launchNativeBrowser();
							break;
		
						case ApiGameData.WEBVIEW:
							akg.launchWebViewBrowser();
							// The web view is launched and the mode moves to GAME_LOADING in the
							// same pass, so it is launched once.
							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.GAME_LOADING);
							break;
		
						case ApiGameData.LOGIN:
							// LOGIN steps are picked by menuMode values 0 to 12, each handled by a
							// ViewDlLogin routine; any other value only logs an error.
							switch (getMenuMode()) {
							case 0:
								ViewDlLogin.getFirstStart();
								break;
							case 1:
								ViewDlLogin.confirmPushInfoDialog();
								break;
							case 2:
								ViewDlLogin.confirmBrowserOKDialog();
								break;
							case 3:
								ViewDlLogin.isIDPASSRegisted();
								break;
							case 4:
								ViewDlLogin.isDownloaded();
								break;
							case 5:
								ViewDlLogin.dataDLDialog();
								break;
							case 6:
								ViewDlLogin.IDPASSRegistWeb();
								break;
							case 7:
								ViewDlLogin.isDlAccept();
								break;
							case 8:
								ViewDlLogin.isCache();
								break;
							case 9:
								ViewDlLogin.LoginWeb();
								break;
							case 10:
								ViewDlLogin.restartDialog();
								break;
							case 11:
								ViewDlLogin.dataDL();
								break;
							case 12:
								ViewDlLogin.forceUpdateCheck();
								break;
							default:
								ApiTraceLog.LogD("LOGIN ERROR");
								break;
							}
							break;
						
						case ApiGameData.WEBNAIVEVIEW:
							akg.launchNativeBrowser();
							break;
		
							/* エラー発生時動作 */
						case ApiGameData.ERROR:
							// ERROR stops the loop, shuts down the graphics and its thread,
							// finishes the activity and kills the process, so nothing in this case
							// runs after killProcess returns control.
							thread = false;
							gra.kill();
							gra.killThread();
							akg.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
							ApiTraceLog.LogD("Application Error finish");
		
							break;
		
						case ApiGameData.VIDEO:
							// Video and title screens call init and draw on every pass, with no
							// is_menu_flag check.
							ViewDlVideoView.init(gra);
							ViewDlVideoView.draw(gra);
		
							break;
		
							/* タイトル画面 */
						case ApiGameData.TITLE_SCREEN:
							ViewDlTitleScreen.init(gra);
							ViewDlTitleScreen.draw(gra);
							break;
		
						case ApiGameData.MEMORY_CHECK:
							// MEMORY_CHECK runs the remaining-memory check on every pass while the
							// mode stays set.
							ApiMemoryCheck.remainingMemoryCheck();
							break;
		
						default:
		
						break;
					}
			    } finally {
		    	    // Unlock runs only after lock returned false, matching the check above.
		    	    gra.unlock();
		    	}
			  }
			 }
		}catch(Exception e){
			// Stopping the flag first lets nothing restart the loop; the activity is finished but,
			// unlike ERROR mode, the process is not killed.
			thread = false;
	    	StackTraceElement[] ste = e.getStackTrace();
	    	int len = ste.length;
	    	for (int i=0; i<len; i++){
		    	ApiTraceLog.LogE("StackTrace = "+ ste[i].toString());
	    	}
	    	ApiTraceLog.LogE("MainView Run Err = "+ e.toString());
	    	gra.kill();
	    	gra.killThread();
	    	akg.finish();
			ApiTraceLog.LogD("MainView End");
		}
	}

	/**
	 * <p>タッチパネルの入力に対する処理</p>
	 *
	 * @param event タッチ操作の内容
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// Raw touch coordinates are shifted by the display origin; for example, x 120 with
		// dispbscx 20 gives px 100.
		px = (int)((event.getX()-gra.dispbscx));
		py = (int)((event.getY()-gra.dispbscy));
		
		ApiTraceLog.LogV("TouchAction = "+event.getAction());
		ApiTraceLog.LogV("DisplayPoint x = "+event.getX() +" , y = "+event.getY());
		ApiTraceLog.LogV("AppliPoint px = "+px +" , py = "+py);

		if ( event.getAction() == MotionEvent.ACTION_DOWN) {
			onFlickSelectFlag = false;
			//画面外タップ時の処理
			if(px < 0||px > ApiGameData.DISP_SIZE_X||py < 0||py > ApiGameData.DISP_SIZE_Y){
				// Presses outside DISP_SIZE_X by DISP_SIZE_Y are consumed and ignored, so they
				// cannot reach any game handling.
				return true;
			}
			switch(gameMode){
			case ApiGameData.MENU:
					// In MENU mode a press inside the icon row returns false, leaving the event
					// unconsumed; the icon branches only log.
					if(ApiScriptGameData.icon_menu_start_y < py && py < ApiScriptGameData.icon_menu_end_y ){
						//メニューアイコンがタッチされた場合
						if(ApiScriptGameData.icon_back_start_x < px && px < ApiScriptGameData.icon_back_end_x ){
							if(ApiMenuData.is_menu_flag){
								ApiTraceLog.LogD("Back = OK");
								if(ApiMenuData.key_double_flag){
								}
							}
						} else if(ApiScriptGameData.icon_home_start_x < px && px < ApiScriptGameData.icon_home_end_x ){
							if(ApiMenuData.btn_double_flag){
							}else{
								if(ApiMenuData.interrupt_flag){
								}else{
									if(ApiMenuData.is_menu_flag){
										ApiTraceLog.LogD("Home = OK");
										if(ApiMenuData.key_double_flag){
										}
									}
								}
							}
						} else if(ApiScriptGameData.icon_setting_start_x < px && px < ApiScriptGameData.icon_setting_end_x ){
							if(ApiMenuData.btn_double_flag){
							}else{
								if(ApiMenuData.setting_flag){
								}else{
									if(ApiMenuData.is_menu_flag){
										ApiTraceLog.LogD("Setting = OK");
										if(ApiMenuData.key_double_flag){
										}
									}
								}
							}
						} else if(ApiScriptGameData.icon_skip_start_x < px && px < ApiScriptGameData.icon_skip_end_x ){
						} else if(ApiScriptGameData.icon_history_start_x < px && px < ApiScriptGameData.icon_history_end_x ){
							
						}
						return false;
					}
				break;
			case ApiGameData.GAME:
				// In GAME mode a press on the history icon sets hist_vector_idx to
				// hist_pager_count.
				if(ApiScriptGameData.icon_modechg_y<py&&py<(ApiScriptGameData.icon_modechg_y+ApiScriptGameData.icon_bmp_modechg_y) ){
					//メニューアイコンがタッチされた場合
					ApiTraceLog.LogD("History = 1");
					if(ApiScriptGameData.icon_history_start_x < px && px < ApiScriptGameData.icon_history_end_x ){
						ApiTraceLog.LogD("History = 2");
						ApiMenuData.hist_vector_idx = ApiMenuData.hist_pager_count;
						ApiTraceLog.LogD("History = 3");
					}
				}
				// Any press during play cancels auto-skip and timed advance, and clears no-stop
				// unless a choice is showing, so the player takes back control.
				if(ApiScriptGameData.is_play_flag == true ){
					ApiScriptGameData.auto_skip_flag = false;
					ApiGameData.ThrowTextFlg = false;
					if(!ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)){
						ApiGameData.noStopFlag = ApiGameData.NO_STOP_FLAG_OFF;
					}
					// The press is only recorded here; the loop thread acts on it in getKey on its
					// next GAME pass.
					key[KEY_SELECT] = KEY_PUSH;
					break;
				}
				break;
			default:
				break;
			}
		} else if ( event.getAction() == MotionEvent.ACTION_UP) {
			switch(gameMode){
			case ApiGameData.GAME:
				//履歴画面表示中
				if(ApiMenuData.history_flag){
					// While history is shown, every lift goes to the history handler and choice
					// handling is skipped.
					ApiTraceLog.LogD("gra Px = "+px +" Py = "+py);
					ViewDlOptHistory.contolHistoryClick(gra, px, py);
					break;
				}else if(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)&& ApiScriptGameData.is_play_flag && ApiScriptGameData.noSelect && !onFlickSelectFlag){		/* 選択肢表示中 */
							/* タッチ位置が選択肢のいずれかにあるか確認して OKなら選択肢確定 */
							int dev = ApiScriptGameData.select_bmp_y+ApiScriptGameData.select_yspace;
							// dev is the pitch between option rows (bitmap height plus spacing),
							// and at most three rows are visible, so loop_end is min(selectCount,
							// 3).
							int loop_end = (ApiScriptGameData.selectCount<=3)?ApiScriptGameData.selectCount:3;
							// Rows are hit-tested only while no option has been chosen yet, so a
							// second tap cannot change the choice.
							if(ApiScriptGameData.select_ok == -1){
								//選択肢が選択されていない場合のみOK
								for( int i=0; i<loop_end; i++ ) {
									// Each row's hit box is inset 36 scaled units horizontally and
									// 3 vertically; with select_ypos 400, bitmap height 80 and
									// spacing 20, dev is 100 and row 1 spans 500 to 580 before the
									// insets.
									if(ApiScriptGameData.select_xpos + (int)(36.0F * gra.dSizeX) <= px
											&& px <= ApiScriptGameData.select_xpos + ApiScriptGameData.select_bmp_x - (int)(36.0F * gra.dSizeX)
											&& ApiScriptGameData.select_ypos + dev * i + (int)(3.0F * gra.dSizeY) <= py
											&& py <= ApiScriptGameData.select_ypos + ApiScriptGameData.select_bmp_y + dev * i - (int)(3.0F * gra.dSizeY)){
										// The visible row maps to a list index with wrap-around:
										// with selectViewIdx 2, row 1 and selectCount 5, select_ok
										// is 3.
										ApiScriptGameData.select_ok = ApiScriptGameData.selectViewIdx + i;
										ApiScriptGameData.select_ok %= ApiScriptGameData.selectCount;
										ApiScriptGameData.selectedIndex = ApiScriptGameData.select_ok;
										key[KEY_SELECT] = KEY_PUSH;
										ApiMediaMgr.startSoundEffect("se_03.ogg");
										ApiTraceLog.LogV("【SELECT NO】 select_ok = "+ApiScriptGameData.select_ok );
									}
								}
							}
							//４つ以上の選択肢の場合
							if(ApiScriptGameData.updown_allow_xpos - (int)(3.0F * gra.dSizeX) <= px
									&& px <= ApiScriptGameData.updown_allow_xpos + ApiScriptGameData.updown_allow_bmp_x + (int)(3.0F * gra.dSizeX)){
								// The up arrow scrolls the three-row window back while
								// selectViewIdx is above 0.
								if(ApiScriptGameData.up_allow_ypos - (int)(3.0F * gra.dSizeY) <= py
										&& py <= ApiScriptGameData.up_allow_ypos + ApiScriptGameData.updown_allow_bmp_y + (int)(3.0F * gra.dSizeY)
										&&ApiScriptGameData.selectViewIdx > 0){
									ApiScriptGameData.selectViewIdx--;
								}
								// The down arrow scrolls forward while selectViewIdx is below
								// selectCount - 3; with 5 options the window stops at index 2,
								// showing options 2 to 4.
								if(ApiScriptGameData.down_allow_ypos - (int)(3.0F * gra.dSizeY) <= py
										&& py <= ApiScriptGameData.down_allow_ypos + ApiScriptGameData.updown_allow_bmp_y + (int)(3.0F * gra.dSizeY)
										&&ApiScriptGameData.selectViewIdx < ApiScriptGameData.selectCount - 3){
									ApiScriptGameData.selectViewIdx++;
								}
							}
				}
				// Every lift in GAME mode resets the history animation offset.
				ApiMenuData.hist_animesion_px = 0;
				break;
			default:
				break;
			}
		}
		
		// All other events are consumed.
		return true;
	}

	/**
	 * Consumes a pending select press: the key is cleared in both branches, so each press acts at
	 * most once.
	 */
	private void getKey() {

		if( key[KEY_SELECT] == KEY_PUSH ) {

			// While choices are shown, a press confirms select_ok only if the player has not
			// chosen yet and a row was hit; otherwise the press is dropped.
			if( ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT) ) {

				key[KEY_SELECT] = KEY_NOPUSH;

				/* 選択肢が出てきている場合有効 */
				if( ApiScriptGameData.noSelect && ApiScriptGameData.select_ok != -1 ){
					ApiScriptGameData.noSelect = false;
					ApiScriptGameData.selectedIndex = ApiScriptGameData.select_ok;
					ApiTraceLog.LogV("【SELECT Skip】 selectedIndex = "+ApiScriptGameData.selectedIndex );
					gameViewObj.decideSelectStr();
				}

			} else {

				key[KEY_SELECT] = KEY_NOPUSH;

				// Outside choices, the press advances the game unless the history screen is open.
				if (ApiMenuData.history_flag != true) {
					gameViewObj.controlGameKeyEvent();
				}

			}

		}

		return;

	}

	/**
	 * ゲームモードの遷移
	 *
	 */
	public void setNextGameMode(int mode){
		// Writes the static mode that run reads at the start of its next pass; it can be called
		// from either thread.
		gameMode = mode;
	}

	/**
	 * 次のゲームモードの取得
	 */
	public int getNextGameMode(){
		return gameMode;
	}

	/**
	 * ボタンクリック時の処理
	 *
	 */
	public void onClick(View v) {
	}

	/**
	 * スレッドスタート時の処理
	 */
	public void startThread() {

		// The helper objects are created only when null, so later surface creations reuse them;
		// setThread still runs on every call.
		if(null == gameDataObj){
			gameDataObj = new ApiGameData();
		}

		if( null == logoViewObj ) {
			logoViewObj = new ViewDlLogo();
		}

		if(null == gameViewObj){
			gameViewObj = new ViewGame(gra);
		}

		if(null == gameProgressObj){
			gameProgressObj = new ViewGameProgress();
		}

		if (null == ProgressBarObj) {
			ProgressBarObj = new ViewProgressBar();
		}

		if(null == menuViewObj){
			//メニュー処理モジュールのインスタンス化
			menuViewObj = new ViewDlTitle();
		}
		
		setThread();
	}

	private void setThread(){
		//----------------------------------------------------
		//  描画用スレッドの起動
		//----------------------------------------------------
		th = new Thread( ApiPackageMgr.getMainView() );
		// The started thread runs the MainView registered with ApiPackageMgr.
		th.start();

		// グローバルExceptionHandlerの登録
    	Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler() {
			// uncaughtException() ... 未処理例外が発生した時、呼ばれるメソッド
			public void uncaughtException(Thread th, Throwable e) {
				// The process-wide default handler is replaced on each call; it stops both BGM
				// streams and logs the stack trace of any uncaught throwable.
				ApiMediaMgr.stopMenuModeBGM();
				ApiMediaMgr.stopSoundBgm();
		    	StackTraceElement[] ste = e.getStackTrace();  // 例外のスタックトレースを取得
		    	int len = ste.length;
		    	for (int i=0; i<len; i++)
		    		ApiTraceLog.LogE("StackTraceElement = "+ ste[i].toString());

		    	// 画面でエラーダイアログを出力させるためにUIスレッドで、ダイアログ表示をさせる
		    	ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					// The error dialog is shown through the activity's handler, because dialogs
					// must be shown on the UI thread and the failing thread may be any thread.
					public void run() {
				    	akg.showDialog(0);  // エラーダイアログ表示
					}
				});
			}
    	});
		//----------------------------------------------------
	}
	
	/**
	 * Posts a check to the UI thread: in maintenance (and not in a debuggable build) it opens the
	 * maintenance page through WEBVIEW mode; otherwise it fetches the force-update version and may
	 * show an update dialog.
	 */
	public static void forceUpdate() {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				if(ApiDlMaintenance.isMaintenance() && !ApiTraceLog.isDebuggable()){
					ApiMenuData.maintenance_flag = true;
					ViewWebSite.setUri(ApiDlConnectData.url_view_maintenance);
					ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);
				} else {
					ApiDlForceUpdate.getForceUpdateVersion();
					// update_double_flag is set before the dialog is shown, so at most one update
					// dialog appears while force_update_flag is 1.
					if (!ApiMenuData.update_double_flag && ApiMenuData.force_update_flag == 1){
						ApiMenuData.update_double_flag = true;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								ApiPackageMgr.getAppKoiGame());
						alertDialogBuilder.setMessage(define.FORCEUPDATE_MSG);
						alertDialogBuilder.setNeutralButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								// The button stores the app's store page address and switches to
								// CATALOG, so the loop thread opens the browser.
								String url = "https://play.google.com/store/apps/details?id=com.renralia.g.sryoko.en";
								AppKoiGame.setUri(url);
								//Webブラウザの起動
								ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.CATALOG);
								System.gc();
								ApiMenuData.update_double_flag = true;
							}
						});
						// The dialog is not cancelable, so its single button is the only way to
						// close it.
						alertDialogBuilder.setCancelable(false);
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				}
			}
		});
		return;
	}

	/**
	 * Shows the review prompt until it has been answered five times; both buttons increment and
	 * save TapCount, so the fifth answer stops further prompts.
	 */
	public static void JumpReviewPage(){

		TapCount = ApiPreferences.loadEndTapCount();
		ApiTraceLog.LogD("TAP_COUNT"+TapCount);
		// From the sixth call on, no dialog is shown and play continues straight to the next
		// scenario or the title.
		if (TapCount<5){
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ApiPackageMgr.getAppKoiGame());
					alertDialogBuilder.setMessage(define.REVIEW_TITLE_MSG);
					alertDialogBuilder.setPositiveButton(define.REVIEW_OK_MSG    , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Choosing review opens the store page through CATALOG and does not
							// call isFreeScenarioRead.
							TapCount++;
							ApiPreferences.saveEndTapCount(TapCount);

							String url = "https://play.google.com/store/apps/details?id=com.renralia.g.sryoko.en";
							AppKoiGame.setUri(url);
							//Webブラウザの起動
							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.CATALOG);
							System.gc();
						}
					});
				alertDialogBuilder.setNegativeButton(define.REVIEW_NG_MSG, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							TapCount++;
							ApiPreferences.saveEndTapCount(TapCount);
							// Declining continues exactly as if the prompt had not appeared.
							isFreeScenarioRead();
						}
					});
					alertDialogBuilder.setCancelable(false);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});	
		}else{
			isFreeScenarioRead();
		}
	}
	/**
	 * Chooses where to go after a story ends: the next story's chapter screen when one is queued,
	 * or the title menu otherwise.
	 */
	public static void isFreeScenarioRead(){
		// A next story counts as queued only when both the next story type id and the next
		// scenario type are non-zero.
		if(ApiGameData.next_gstory_type_id != 0 && ApiGameData.next_scenario_type != 0) {
			ApiGameData.startrec = "0";
			ApiGameData.gstory_type_id = ApiGameData.next_gstory_type_id;
			ApiGameData.scenario_type = ApiGameData.next_scenario_type;
			ApiGameData.genre_id = ApiGameData.next_genre_id;
			ViewGame.relGame();
			AppKoiGame.resetInitdata();
			// When preferences show the story as not bought, the free guide is made visible on the
			// chapter screen (menu mode 35).
			if(!ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, ApiGameData.scenario_type)){
				ViewDlChapter.setfreeGuideVisible();
			}
			setMenuMode(35);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
		}else{
			// With no queued story, the menu returns to mode 0, the game state is reset and the
			// indicator is set.
			setMenuMode(0);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			AppKoiGame.resetInitdata();
			ViewGame.relGame();
			ViewDlIndicator.setIndicator();
		}
	}
}
