/*
 * Hosts the game as a single activity. onCreate checks for fraud, publishes itself to
 * ApiActivityMgr and ApiPackageMgr, and initialises define. It then resets the shared static flags
 * in ApiMenuData, ApiScriptGameData and ApiGameData, places a MainView in a root FrameLayout and
 * switches it to SETUP mode. Screens are overlaid on that root by index: setInflater inflates the
 * layout that define.LANGUAGE.getLayoutRfiles() gives for an index into FrameLayoutMain, and
 * removeInflater, removeAllInflater and inflaterReset take overlays off again. Lifecycle callbacks
 * stop BGM, pause and restart the MainView thread through MainView.thread and
 * MainView.threadSleep, and record foreground state with ApiPushOpenResult. Several methods leave
 * for the web view, store link or billing by starting a new task and finishing this activity.
 */
package com.renralia.g.sryoko.en;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.google.android.gcm.GCMRegistrar;
import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiAppliPolicyDialog;
import com.renralia.api.ApiBroadcastReceiver;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiFraudCheck;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiPushOpenResult;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.billing.BillingMain;
import com.renralia.define.define;
import com.renralia.view.ViewDlChapter;
import com.renralia.view.ViewDlMailInfoEn;
import com.renralia.view.ViewDlMailInfoOnceEn;
import com.renralia.view.ViewDlIndicator;
import com.renralia.view.ViewDlPopUp;
import com.renralia.view.ViewDlPopUpDialogClick;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewWebSite;
import com.renralia.vlink.sdk.VLinkManager;

import java.util.List;

public class AppKoiGame extends Activity {
	
	public AlertDialog alertDialog;
	
	/**
	 * Set true in onCreate and onResume and cleared by launchNativeBrowser, so the store link
	 * opens at most once until the activity resumes again.
	 */
	private static boolean isIntent;
	
	/**
	 * Created by setLayoutView; onCreate calls setNextGameMode on it, so setLayoutView must run
	 * first.
	 */
	private static MainView mainViewObj;
	
	public final Handler mHandler = new Handler();
	
	/**
	 * Null until setUri is called; launchNativeBrowser and dispSubView read it through getUri.
	 */
	public static Uri uri;
	
	/**
	 * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate and unregistered in onDestroy; the
	 * two calls must stay paired.
	 */
	public ApiBroadcastReceiver homeButtonReceive;
	/**
	 * These screen constants are indexes into layoutRfiles_en, e.g. FAQ 22 selects
	 * view_dl_menu_faq and dlprogressbar 9 selects view_dl_progressbar.
	 */
	public static final int FAQ = 22;
	/** debug	*/
	public static final int debugScenarioSelect = 7;
	/** debug	*/
	public static final int debugScenarioSkip = 8;

	/** PlayMain		*/
	public static final int gamePlayMain = 1;
	/** GameMenu		*/
	public static final int gameGameMenu = 2;
	/** gameGameSettings			*/
	public static final int gameGameSettings = 3;
	/** GAME_MAIL_INFO_ONCE													*/
	public static final int gameGameMailInfoOnce = 4;
	/** GAME_MAIL_INFO														*/
	public static final int gameGameMailInfo = 5;
	/** MENU_OPTION															*/
	public static final int MENU_OPTION = 6;
	
	public static final int dlprogressbar = 9;
	
	public static final int dlprogressBarFirst = 29;
	
	public static final int VIEW_VIDEO = 10;
	
	public static final int TITLE_SCREEN = 11;
	
	public static final int INTERNAL_WEB_VIEW = 12;
	
	public static final int STORY_CHOICE = 13;
	

	/** MENU_CHARA_CHOICE													*/
	public static final int MENU_CHARA_CHOICE = 14;
	/** MENU_CHARA_CHOICE_FLICK												*/
	public static final int MENU_CHARA_CHOICE_FLICK = 14;
	/** MENU_SIGN_UP_PLAY_NAME												*/
	public static final int MENU_SIGN_UP_PLAY_NAME = 15;
	/** MENU_CHANGE_PLAY_NAME_FIRST											*/
	public static final int MENU_CHANGE_PLAY_NAME_FIRST = 16;
	/** MENU_CHANGE_PLAY_NAME_SECOND										*/
	public static final int MENU_CHANGE_PLAY_NAME_SECOND = 17;
	/** MENU_CHANGE_PLAY_NAME_THIRD											*/
	public static final int MENU_CHANGE_PLAY_NAME_THIRD = 18;
	/** MENU_CHARA_PROFILE													*/
	public static final int MENU_CHARA_PROFILE = 19;
	/** chapter																*/
	public static final int chapter = 20;
	/** HELP																*/
	public static final int MENU_HELP = 21;
	
	/** EXTRA_STORY_CHOICE													*/
	public static final int EXTRA_STORY_CHOICE = 23;
	/** EXTRA_STORY_LIST														*/
	public static final int EXTRA_STORY_LIST = 24;
	/** EXTRA_STORY_INTRODUCTION											*/
	public static final int EXTRA_STORY_INTRODUCTION = 25;
	
	public static final int MENU_CHARA_CHOICE_ICON = 31;
	
	public static final int TRANSLATION_REVIEW = 32;
	
	
	public static final int SCENE_EXTRA_WEBVIEW = 26;
	
	public static final int STORY_INTRODUCTION = 27;
	/** VIEW_DL_SNDED_TITLE_FIRST	*/
	public static final int VIEW_DL_SNDED_TITLE_FIRST = 28;
	
	
	
	public static final int VIEW_DL_SNDED_POPUP = 30;
	
	/**
	 * Also the only dialog id onCreateDialog fills in, with an error message whose yes button
	 * finishes the activity.
	 */
	static public final int view_dl_snded_title = 0; /** VIEW_DL_SNDED_TITLE	*/
	
	/** アカウントのURLパラメータ 	*/
	public static final String dlap_uid = "dlap_uid=";
	/** ビューIDのURLパラメータ 	*/
	public static final String view_id = "view_id=";

	static public final int[] layoutRfiles = {
	};
	
	/**
	 * Position is the screen index. Slots 17, 23, 25 and 31 hold 0, so they carry no layout and
	 * must not be passed to setInflater.
	 */
	static public final int[] layoutRfiles_en={
		R.layout.view_dl_snded_title_bannersplit,//VIEW_DL_SNDED_TITLE
		R.layout.view_dl_snded_game,
		R.layout.view_dl_snded_game_menu,
		R.layout.view_dl_snded_game_settings_en,
		R.layout.view_dl_mail_info_once_en,
		R.layout.view_dl_mail_info_en,
		R.layout.view_dl_menu_setting,
		R.layout.view_dl_snded_debug_scenario_select,
		R.layout.view_dl_snded_debug_scenario_skip,
		R.layout.view_dl_progressbar,
		R.layout.view_dl_viewvideo,
		R.layout.view_dl_snded_title_screen,
		R.layout.internal_webview,
		R.layout.view_dl_menu_story_choice,
		R.layout.view_dl_snded_story_choice,
		R.layout.view_dl_sign_up_name_en,
		R.layout.view_dl_change_name_first_en,
		0,
		R.layout.view_dl_change_name_third,
		R.layout.view_dl_menu_chara_profile,
		R.layout.view_dl_chapter,
		R.layout.view_dl_menu_help,
		R.layout.view_dl_menu_faq,
		0,
		R.layout.view_dl_menu_extra_story_list,
		0,
		R.layout.view_dl_scene_extra_webview,
		R.layout.view_dl_story_introduction,
		R.layout.view_dl_snded_title_first,
		R.layout.view_dl_progressbar_first,
		R.layout.view_dl_popup,
		0,
		R.layout.view_dl_translation_review
	};
	
	/**
	 * Root content view. MainView is its first child and each overlay is added after it, so
	 * overlays draw above the game view.
	 */
	public static FrameLayout frameLayout;
	
	/**
	 * Sized in onCreate to the language's layout count; slot i holds the inflated overlay for
	 * index i, or null. setInflater overwrites a slot without removing its old view, so callers
	 * remove a slot before inflating it again.
	 */
	public static FrameLayout[] FrameLayoutMain;
	
	
	
	public static LayoutInflater inflater;
	public static FrameLayout banner_topObj = null;
	public static FrameLayout frameLayoutBanner = null;
	
	public static FrameLayout banner_saveObj = null;
	public static FrameLayout banner_saveCancelObj = null;	
	
	public static FrameLayout progressBarObj = null;
	
	public static boolean billingFlg = false;
	
	static public ProgressDialog progressDialog;
	
	/**
	 * Set true on each resume and false when launchNativeBrowser hands off to the store link.
	 */
	static public boolean webviewFlag = false; 

	/** Toast text when no network is connected */
	public static String AIR_PLANE_MODE_COMMENT = "No network connection. Please check your network settings.";

	/** createProgressDialog: the link of the pop-up banner opens in the browser */
	public static final int WEB_ACT_DIALOG_ID = 1;

	/** Index of the environment's entry in define.API_HOST */
	public static int headerOffset = define.ENVIRONMENT.getIdx();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before any other setup, so the check sees the activity before shared state is
		// touched.
		ApiFraudCheck.checkFraud(this);


		// AsyncTaskクラスを先に読み込んでおく
		try {
			// Loading the class here makes its static initialisation happen on the main thread;
			// the empty catch ignores a missing class.
			Class.forName("android.os.AsyncTask");	
		} catch (ClassNotFoundException e) {

		}		
	
		// The context and activity must be registered first: setInflater, airPlaneModeFlag and
		// other static helpers read them.
		ApiActivityMgr.setContext(getApplicationContext());
		ApiActivityMgr.setActivity(this);
		
		// define.init must precede the next line, which sizes FrameLayoutMain from
		// define.LANGUAGE.
		define.init(this);
		
		FrameLayoutMain = new FrameLayout[define.LANGUAGE.getLayoutRfiles().length];
		
		ApiTraceLog.LogD("onCreate");

		// Window flags and features are set here because setContentView only happens later, inside
		// setLayoutView.
		Window win = getWindow();	
        // 全画面表示
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// TitleBar表示しない ※setContentView()の前に呼ばないと駄目
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
        
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Device model, resource strings and colours are copied into statics so other classes can
		// read them without a Context.
		ApiGameData.device = Build.MODEL;
		ApiTraceLog.LogV("DEVICE \t= [" + ApiGameData.device + "]");
		
		ApiGameData.CONTENTS_NAME = getString(R.string.app_name);
		define.CONTENTS_SUB_DOMAIN = getString(R.string.contents_sub_domain);
		define.CONTENTS_DOMAIN = getString(R.string.contents_domain);
		
		ApiGameData.CONTENTS_COLOR = getResources().getColor(R.color.contents_color);
		ApiGameData.HISTORY_HEROINE_COLOR = getResources().getColor(R.color.history_heroine_color);
		
		ApiGameData.SCENARIO_NAME_PROLOGUE = getString(R.string.scenario_name_prologue);
		ApiGameData.SCENARIO_ID_PROLOGUE = getString(R.string.scenario_id_prologue);
		
		setAndroidGCM(this);		
		setLayoutView();	
		progressDialog = null;
	
        
        ApiTraceLog.LogD("StartAppli From Home");
        // Picks the preference key by the same environment index that headerOffset uses, before
        // the account and play name are loaded.
        define.PREF_USERID = define.PREF_USERID_LIST[define.ENVIRONMENT.getIdx()];
        ApiPreferences.loadAplUid();
        ApiPreferences.loadPlayName();
        ApiTraceLog.LogD(AppKoiGame.dlap_uid + ApiGameData.account );
        
		// Static fields outlive an activity instance while the process lives, so every flag is
		// reset here; a relaunch would otherwise inherit the previous game state.
		ApiMenuData.interrupt_flag = false;
		
		ApiMenuData.setting_flag = false;
		ApiMenuData.history_flag = false;
		ApiMenuData.key_double_flag = false;
		ApiMenuData.btn_double_flag = false;
		ApiMenuData.initFlg = false;//      ゲームに入ってるかの判断

		ApiScriptGameData.is_game_flag = false;//ゲーム中はtrue
		ApiScriptGameData.is_play_flag = false;//再生中はtrue
		ApiScriptGameData.auto_skip_flag = false;//オート再生tru もしくは 早送り
		ApiScriptGameData.opt_visivle_flag = false;//ダイアログの選択肢を今から表示する、という意味ではない。
		//ダイアログの選択肢が表示されたかを判断するフラグ
		ApiScriptGameData.text_scroll_flag = false;
		
		ApiGameData.showedUpdateInfo = false;
		ApiMenuData.update_double_flag = false;
		
		AppKoiGame.isIntent = true;
		
		ApiMenuData.connectFlg = true;
		ApiMenuData.is_menu_flag = true;
        ApiGameData.SoundFlg = true;//音楽フラグ
        // Marks the MainView thread as allowed to run; onPause clears it and onResume sets it
        // again.
        MainView.thread = true;//スレッド稼働フラグ
        
        ApiGameData.showedPopUpBanner = false;
        ViewDlPopUp.popUpEndFlag = false;

        // Enters SETUP mode on the view just built by setLayoutView.
        mainViewObj.setNextGameMode(ApiGameData.SETUP);
        

        homeButtonReceive = new ApiBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeButtonReceive, iFilter);
        
        Intent intent = getIntent();
        String scheme = intent.getAction();
        String params = "";
        String mailAddress = "";
        
        if (scheme != null && Intent.ACTION_VIEW.equals(scheme)) {
            String uri = intent.getData().toString();

            if (uri.startsWith(ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package))) {
                params = uri.replaceAll(ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package) + "://", "");
            }
            
            mailAddress = params;
            ApiTraceLog.LogD("Uri Params = " + uri);
            ApiTraceLog.LogD("Mail Address = " + mailAddress);
            
            // A value containing '@' is saved as the mail address and shown in a popup. Any other
            // value that does not end with "66" calls setIndicator; this includes the empty string
            // left when the scheme does not match.
            if(mailAddress.indexOf("@") != -1){
            	ApiPreferences.saveMailAddress(mailAddress);
            	
            	showSavedMailAddPopUp("メールアドレス登録完了",mailAddress);
            	
            }else if(!mailAddress.endsWith("66")){
            	ViewDlIndicator.setIndicator();
            }

        }
	}
	

	/**
	 * AndroidのGCMの設定
	 * @param activity
	 */
	private void setAndroidGCM(AppKoiGame activity){
		
		// When the launch came from a notification, the notification posted under the id
		// R.string.app_name is cancelled and the open is reported through ApiPushOpenResult.
		if(getIntent().getBooleanExtra("notification", false)){
			NotificationManager nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			
			nManager.cancel(R.string.app_name);
			
			ApiPushOpenResult.isInActiveSendFlag(getApplicationContext());			
			ApiTraceLog.LogD("notification cleared");
		}
	
    	ApiTraceLog.LogD("GCMSTART");
    	
    	
        // These checks throw if the device or manifest cannot use GCM, which aborts onCreate.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        
        // May be empty at this point; the registration started below fills it in later.
        ApiGameData.push_token = regId;
     
        ApiTraceLog.LogD("regId:"+regId);
        
        // An empty id means the device is not registered yet. Registration then runs
        // asynchronously, and GCMIntentService.onRegistered sets push_token.
        if (regId.equals("")) {
        	
        	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        	ApiTraceLog.LogD("registered now");
        } else {
        	ApiTraceLog.LogD("Already registered");
        }
    	ApiTraceLog.LogD("GCMEND"+regId);
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApiTraceLog.LogD("onWindowFocusChanged::hasFocus:" + hasFocus);
        // On regaining focus the thread flag is restored. A forced-update prompt is shown only
        // when a version-check URL is set and no policy dialog is open. A paused opening video
        // resumes.
        if (hasFocus) {
        	MainView.thread = true;


        	// 強制アップデートの場合だけ処理
        	if(ApiDlConnectData.url_appli_check_version != null
        			&& !ApiAppliPolicyDialog.isDialog()){
        		MainView.forceUpdate();
        	}

        	// オープニングムービー再生中だった場合は、再生再開
        	if (MainView.gameMode == ApiGameData.VIDEO) {
        		if(ViewDlVideoView.videoView != null){
        			ApiTraceLog.LogD("オープニングムービー再生再開");
        			ViewDlVideoView.videoView.start();
        		}
        	}        	
            // Records that the app is in the foreground again after onPause or onStop may have
            // cleared it.
            ApiPushOpenResult.setRunningFlag(getApplicationContext(), true);

        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApiTraceLog.LogD("onRestart");      
        // Re-arms menu BGM, so the following onResume can start bgm01; launchNativeBrowser clears
        // this flag.
        ApiGameData.menuBGMFlag = true;
        // アプリがフォアグラウンドであることを記録
        ApiPushOpenResult.setRunningFlag(getApplicationContext(), true);
        
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiGameData.SoundFlg = true;
        webviewFlag = true;
        AppKoiGame.isIntent = true;
	
        		// Menu BGM restarts only in MENU mode with the menu flag and menuBGMFlag all true.
        		// For example, after launchNativeBrowser relaunches the activity with menuBGMFlag
        		// false, no BGM plays until onRestart sets the flag again.
        		if (MainView.gameMode == ApiGameData.MENU
        				&& ApiMenuData.is_menu_flag
        				&& ApiGameData.menuBGMFlag
        		) {
        			ApiMediaMgr.startMenuModeBGM("bgm01");
        			
        		}
        		
   				
			// Without a MainView nothing can render, so a fresh instance is started and this one
			// finishes.
			if(ApiPackageMgr.getMainView() == null){
				Intent intent = new Intent(getApplicationContext(),AppKoiGame.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);		
				startActivity(intent);	
				finish();
				return;
			}

			// onPause leaves MainView.thread false. Here the thread is restarted only when it is
			// missing or dead, and every branch ends with the flag true.
			if(!MainView.thread){
				if(ApiPackageMgr.getMainView().th == null ||
						!ApiPackageMgr.getMainView().th.isAlive()){
					MainView.thread = true;
					ApiPackageMgr.getMainView().startThread();
				}else{
					MainView.thread = true;
				}
			}else{
				MainView.thread = true;
			}
			
			// Undoes the sleep request set in onPause.
			MainView.threadSleep = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiTraceLog.LogD("onDestroy");
        
       // Releases sound, the screen-on flag, the receiver registered in onCreate and GCM
       // resources, in that order.
       ApiMediaMgr.stopSoundBgm();
       
    	ApiMediaMgr.stopMenuModeBGM();
        
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         
        unregisterReceiver(homeButtonReceive);
        
        GCMRegistrar.onDestroy(this);
        
    }

    @Override
    public void onPause() {
        super.onPause();
        ApiTraceLog.LogD("onPause");
        // Unlike onWindowFocusChanged, this does not check videoView for null, so it relies on
        // videoView being set whenever gameMode is VIDEO.
        if (MainView.gameMode == ApiGameData.VIDEO) {
				ApiTraceLog.LogD("ムービーを一時停止");
				ViewDlVideoView.videoView.pause();
		}    
         // Puts the game thread to sleep and stops both BGM tracks; SoundFlg false marks sound as
         // off until onResume.
         MainView.threadSleep = true; 
          ApiMediaMgr.stopSoundBgm();
          ApiMediaMgr.stopMenuModeBGM();
        
        ApiGameData.SoundFlg = false;
        ApiMenuData.update_double_flag = false;
		MainView.thread = false;

        // The running flag is cleared only when no process of this package is in the foreground.
        if (!checkRunningAppProcess()) {
            ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
		}
    }
    
    @Override
    public void onStart() {
    	
        super.onStart();
        ApiTraceLog.LogD("onStart");
       
    }
    
    @Override
    public void onStop() {
    
        super.onStop();
        ApiTraceLog.LogD("onStop");
        
        // Stops both BGM tracks, since onStop can arrive without a matching pause in the game
        // logic.
        ApiMediaMgr.stopMenuModeBGM();
        ApiMediaMgr.stopSoundBgm();
        

        if (!checkRunningAppProcess()) {
        	ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
		}
    }
    
    

    /**
     * Returns true if any running process named after this package has IMPORTANCE_FOREGROUND;
     * otherwise, including an empty list, it returns false.
     */
    private boolean checkRunningAppProcess() {
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
           
            if (info.processName.equals(getPackageName())) {
                // フォアグラウンドである
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();   
        ApiTraceLog.LogD("onLowMemory");
    }
      
	/**
	 * The activity is registered with ApiPackageMgr before MainView is built, because the
	 * constructor receives it through getAppKoiGame. MainView then becomes the first child of the
	 * root layout.
	 */
	private void setLayoutView() {
		// AppKoiGameをセットします。
		ApiPackageMgr.setAppKoiGame(AppKoiGame.this);
		mainViewObj = new MainView(ApiPackageMgr.getAppKoiGame());
		ApiPackageMgr.setMainView(mainViewObj);

		inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		frameLayout = new FrameLayout(ApiPackageMgr.getAppKoiGame());
		frameLayout.addView(mainViewObj);
		setContentView(frameLayout);
		
		

		ApiTraceLog.LogD("----out----");
	}
	
	/**
	 * Inflates the language layout for the index, adds it on top of the root and shows it. For
	 * example, with layoutRfiles_en, setInflater(FAQ) puts view_dl_menu_faq into
	 * FrameLayoutMain[22].
	 */
	static public void setInflater(int layoutNo){

		
		FrameLayoutMain[layoutNo] = (FrameLayout) LayoutInflater.from(ApiActivityMgr.getActivity())
				.inflate(ApiActivityMgr.getActivity().getResources().getLayout(define.LANGUAGE.getLayoutRfiles()[layoutNo]), null);

		
		frameLayout.addView(FrameLayoutMain[layoutNo]);
		
		FrameLayoutMain[layoutNo].setVisibility(View.VISIBLE);
		

        ApiTraceLog.LogV("setInflater＠" + layoutNo);
	}
	
	
	static public void removeInflater(int layoutNo){
		// The null check makes a repeated call for the same index a no-op.
		if(FrameLayoutMain[layoutNo] != null){
			FrameLayoutMain[layoutNo].setVisibility(View.GONE);
			frameLayout.removeView(FrameLayoutMain[layoutNo]);
			FrameLayoutMain[layoutNo] = null;
			System.gc();
	        ApiTraceLog.LogV("removeInflater＠" + layoutNo);
		}
		
		
	}
	
	/**
	 * Indexes 0 to 3 survive. Each other overlay is first stripped of drawables and listeners by
	 * cleanupView, which removeInflater and inflaterReset do not do.
	 */
	static public void removeAllInflater(){
		// 先頭4つのレイアウトは残す
		for(int i = 4; i < define.LANGUAGE.getLayoutRfiles().length; i++){
			
			if(FrameLayoutMain[i] != null){
				FrameLayoutMain[i].setVisibility(View.GONE);
				cleanupView(FrameLayoutMain[i]);
				frameLayout.removeView(FrameLayoutMain[i]);
				FrameLayoutMain[i] = null;
		        ApiTraceLog.LogV("removeAllInflater＠" + MainView.getMenuMode());
			}
		}
		  
		System.gc();
	}	
	
	/**
	 * Returns the menu flags to their state outside a game.
	 */
	static public void resetInitdata(){

		ApiMenuData.initFlg = false;//      ゲームに入ってるかの判断
		ApiMenuData.is_menu_flag = true;
		ApiMenuData.antiRollOpenFlag = false;
	}
	
	/**
	 * Removes every overlay except the one whose index equals the current menu mode. For example,
	 * in menu mode 22 the FAQ overlay stays.
	 */
	static public void inflaterReset(){
		
		for(int i = 0; i < define.LANGUAGE.getLayoutRfiles().length; i++){
			// 画面表示してるViewは消さない対応
			if( (i != MainView.getMenuMode()) && FrameLayoutMain[i] != null){

				FrameLayoutMain[i].setVisibility(View.GONE);
				frameLayout.removeView(FrameLayoutMain[i]);
				FrameLayoutMain[i] = null;
		        ApiTraceLog.LogV("inflaterReset＠" + i);
			}
		}
	}	
	
	/**
	 * Releases a view tree depth-first. Type-specific images, listeners or video are released
	 * first, then the background, then each child. ImageButton is tested before ImageView because
	 * it is a subclass. System.gc runs once per visited view.
	 */
	static public final void cleanupView(View view) {
	    if (view == null) {
	        return; 
	    }

	    if (view instanceof ImageButton) {
	    	ApiTraceLog.LogD("Released ImageButton view:" + view);
	        ImageButton ib = (ImageButton)view;
	        ib.setImageDrawable(null);
	        ib.setOnClickListener(null);
	        ib.setOnTouchListener(null);
	        ib.setImageBitmap(null);
	    } else if (view instanceof ImageView) {
	    	ApiTraceLog.LogD("Released ImageView view:" + view);
	        ImageView iv = (ImageView)view;
	        iv.setImageDrawable(null);
	        iv.setImageBitmap(null);
	    } else if (view instanceof SeekBar) {
	    	ApiTraceLog.LogD("Released SeekBar view:" + view);
	        SeekBar sb = (SeekBar)view;
	        sb.setProgressDrawable(null);
	    } else if (view instanceof VideoView) {
	    	ApiTraceLog.LogD("Released VideoView view:" + view);
	    	VideoView vv = (VideoView)view;
	    	vv.clearFocus();
	    	vv.setVideoURI(null);
	    	vv.setOnCompletionListener(null);
	    	vv.setOnTouchListener(null);
	    	vv.setOnClickListener(null);
	    } else if (view instanceof WebView) {
		      WebView wv = (WebView)view;
		      wv.setWebViewClient(null);
		    }

	    view.setBackgroundDrawable(null);
	    
	    if (view instanceof ViewGroup) {
	    	ApiTraceLog.LogD("Released ViewGroup view:" + view);
	        ViewGroup vg = (ViewGroup)view;
	        for (int i = 0, size = vg.getChildCount(); i < size; i++) {
	            cleanupView(vg.getChildAt(i));
	        }
	    }
	    System.gc();
	}

	/**
	 * Back and power are reported as handled, and super is never called. Menu mode 35 hands back
	 * to ViewDlChapter and returns false. Modes 15 and 16 return whatever the mail views report.
	 * All other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		
		// 戻るボタン
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(MainView.getMenuMode() == 35 && MainView.gameMode == ApiGameData.MENU){
				ViewDlChapter.backButtonPressed();
				return false;
			}
			// The mail forms close their privacy page on back (false), else back is ignored.
			if(MainView.getMenuMode() == 15 && MainView.gameMode == ApiGameData.MENU){
				return ViewDlMailInfoOnceEn.backButtonPressed();
			}
			if(MainView.getMenuMode() == 16 && MainView.gameMode == ApiGameData.MENU){
				return ViewDlMailInfoEn.backButtonPressed();
			}
			
			status = true;
		} else if(keyCode == KeyEvent.KEYCODE_POWER) {
			// 電源ボタン
			ApiTraceLog.LogV("event26");
			status = true;
		} 
		return status;
	}	
	
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		ApiTraceLog.LogD("onUserLeaveHint");
	}
	/**
	 * Consumes every trackball event after logging it.
	 */
	public boolean onTrackballEvent ( MotionEvent event  ) {

		super.onTrackballEvent(event);
		ApiTraceLog.LogD("TrackBall");
		
		return true;
	}
		

	/**
	 * Ids other than view_dl_snded_title still yield a dialog, but with no message or buttons.
	 * Every dialog is non-cancelable and uses the activity window's token.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ApiTraceLog.LogD("onCreateDialog");
		super.onCreateDialog(id);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		
		switch (id) {
			case view_dl_snded_title:

				alertDialogBuilder.setMessage(define.UNEXPECTED_ERROR);
				alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });		
				
				
				break;
		}

		alertDialogBuilder.setCancelable(false);
		Dialog dialog = alertDialogBuilder.create();
        dialog.getWindow().getAttributes().token = getWindow().getAttributes().token;

		return dialog;
	}

	/**
	 * アプリ内のWebViewでサイトを表示する
	 */
	public void launchWebViewBrowser(){

    	// The flag is set true before it is copied into MUSIC_FLAG, so ViewWebSite always receives
    	// true. ViewWebSite starts in a new task and this activity finishes.
    	ApiGameData.menuBGMFlag = true;
    	
    	// アプリがフォアグラウンドであることを記録
    	ApiPushOpenResult.setRunningFlag(getApplicationContext(), true);
    	
        
		Intent intent = new Intent(getApplicationContext(), ViewWebSite.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		// BGM制御									, true:継続  false:継続しない
		intent.putExtra("MUSIC_FLAG", ApiGameData.menuBGMFlag);
		
		ApiTraceLog.LogD("ViewWebSite.getUri() is :" + ViewWebSite.getUri());

		startActivity(intent);	
		
		System.gc();
		
		finish();
		   	
		
	}
	
	public void launchNativeBrowser(){

		// Opens the store link for getUri(), so setUri must have been called first. It then clears
		// isIntent and webviewFlag and relaunches this activity with CLEAR_TOP before finishing.
		if(AppKoiGame.isIntent) {
			ApiGameData.menuBGMFlag = false;

			ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
			VLinkManager.openStoreLink(ApiPackageMgr.getAppKoiGame(), getUri().toString(), define.APPLI_PLATFORM_ID, define.APPLI_CONTENTS_ID, ApiGameData.account );
			
	    	AppKoiGame.webviewFlag = false;
	    	AppKoiGame.isIntent = false;
			
			Intent intent = new Intent(getApplicationContext(),AppKoiGame.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);		
			startActivity(intent);	
			
			System.gc();
			
			finish();
			
			
		}		
	}	
	
	/**
	 * Returns true whenever there is no active network or it is not connected, whatever the cause;
	 * otherwise it returns false.
	 */
	public static boolean airPlaneModeFlag(){

		ConnectivityManager conMgr = (ConnectivityManager) ApiActivityMgr.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo net = conMgr.getActiveNetworkInfo();
	    boolean airPlaneFlag = true;
	    if(	(net == null)
	    	||	(!net.isConnected())
	    ){
	    	airPlaneFlag = true;
	    	
	    }else{
	    	airPlaneFlag = false;
	    }	    
	    
	    return airPlaneFlag;
		
	}
	
	public View getViewFromLayout(int layoutRId){
		
		// Inflating with a null parent means the root's layout_ attributes are ignored.
		return getLayoutInflater().inflate(layoutRId, null);
		
	}
	
	public View getWidgetFromLayout(View view, int widgetRId){
		return view.findViewById(widgetRId);
		
	}
	
	public void appBilling() {
	
		// Saves where to return after purchase, then looks up the product number by the key
		// "typeId-scenarioType". For example, type 3 and scenario 1 give "3-1"; a missing key
		// yields null, which the cast passes through.
		ApiPreferences.saveReturnAfterBuyData(ApiGameData.gstory_type_id, ApiGameData.genre_id, ApiGameData.sort_number);
		
		Intent intent = new Intent(getApplicationContext(),BillingMain.class);
        intent.putExtra("DLAP_UID", ApiGameData.account);
        intent.putExtra("PRODUCT_NUMBER" ,(String)ApiGameData.paymentIdJsonObject.opt(String.format("%d-%d", ApiGameData.gstory_type_id,ApiGameData.scenario_type)));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);   
        finish();
        
	}
	/**
	 * Shows the dialog of the given id; WEB_ACT_DIALOG_ID opens AppKoiGame.getUri() in the
	 * browser on OK.
	 */
	static public void createProgressDialog(AppKoiGame act, int id){
		// Any other id shows nothing.
		if(id == WEB_ACT_DIALOG_ID){
			new AlertDialog.Builder(act)
				.setMessage(define.MSG_BROWSER_DL)
				.setCancelable(false)
				.setPositiveButton(define.COMMON_YES, new ViewDlPopUpDialogClick())
				.show();
		}
	}

	/**
	 * Shows a page outside the app; VIEW_WEBVIEW is the page of getUri() in the browser.
	 */
	public void dispSubView(int viewId){
		// Other view ids are ignored, and unlike the launch methods this one leaves the activity
		// running.
		if(viewId == define.VIEW_WEBVIEW){
			Intent intent = new Intent(Intent.ACTION_VIEW, getUri());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	public static void setUri(String Linkuri){
		// Uri.parse does not validate the string.
		AppKoiGame.uri = Uri.parse(Linkuri);
		
	}
	
	public static Uri getUri(){
	
		
		return AppKoiGame.uri;
		
	}	
	public void showSavedMailAddPopUp(String title, String msg){
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
		// OK only dismisses the dialog. The local alertDialog hides the field of the same name,
		// which stays unassigned here.
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	;
            }
        });
		
		alertDialogBuilder.setCancelable(false);

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
	
	/**
	 * タスクトップ強制
	 */
	public void onTop(){

		// CLEAR_TOP brings an existing instance forward and drops the activities above it; without
		// NEW_TASK it starts in the caller's task.
		Intent intent = new Intent(getApplication(),AppKoiGame.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		startActivity(intent);	
		
	}
		
}
