/*
 * Shows the page at the static uri in a full-screen WebView. For each link the page follows, it
 * decides whether to stay in the WebView, hand off to another app, save an image, or ask before
 * opening the in-app browser view. setUri must run before the activity starts, because onCreate
 * loads getUri() directly. Menu BGM follows the shared ApiGameData.menuBGMFlag: the launch intent,
 * onRestart and the market and own-package links set it, while onPause, onResume and the page
 * callbacks read it to start or stop music. onCreate registers a receiver for
 * CLOSE_SYSTEM_DIALOGS, which onDestroy unregisters.
 */
package com.renralia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiBroadcastReceiver;
import com.renralia.api.ApiDlMaintenance;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiPushOpenResult;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiSdCardMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTransfer;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;

import java.util.regex.Pattern;

public class ViewWebSite extends Activity {

	private WebView webViewVol;
	private ProgressDialog progressDialog;
	/**
	 * Latest created instance, returned by getWebSiteView; each onCreate replaces it and nothing
	 * here clears it.
	 */
	private static ViewWebSite  webSiteViewObj = null;
	public static int  to_website_id = 0;

	private static final String WEBVIEW_PERMIT_DOMAIN_LIST = "com.renralia.g.sryoko.en";
	private static final String	URL_DOWNLOAD_IMAGES	= "(http://.*\\.ggl\\..*\\.com/common/img/download/ggl/.*)";
	private static final String	URL_RE_REGISTRATION	= define.URL_DOMAIN + "/cgi-bin/appli/transfer_playhistory.cgi?transfer_uid=";
	private static final String BGM_DATA = "bgm01";
	/**
	 * Reused by the market and own-package branches of link handling for the outgoing view intent.
	 */
	private Intent intent;

	private static final String MENU_SELECT_RELOAD = "RELOAD";
	private static final String MENU_SELECT_FINISH = "FINISH";

	public static final int TO_INDEX     = 0;
	private static final int RELOAD_MENU_ID = 1;
	private static final int CLOSE_MENU_ID  = 2;
	public ApiBroadcastReceiver homeButtonReceive;

	//大分類_ブラウザ開く判断用
	public static final String BROWSER_PERMIT_DOMAIN_LIST = "(http://"+define.CONTENTS_SUB_DOMAIN+"\\.mkt-mon.*)|(https://check.shop.example/.*)";
	//WebViewで表示するURI
	public static String uri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webSiteViewObj = this;
		ApiTraceLog.LogD("WebView onCreate");

		// The launching intent's MUSIC_FLAG extra, defaulting to false, decides whether menu BGM
		// starts now and seeds the flag the lifecycle methods read later.
		ApiGameData.menuBGMFlag= this.getIntent().getBooleanExtra("MUSIC_FLAG", false);
		ApiTraceLog.LogD("ApiGameData.menuBGMFlag"+ApiGameData.menuBGMFlag);
		if(ApiGameData.menuBGMFlag ==true){
			// BGMの再生
			ApiMediaMgr.startMenuModeBGM(BGM_DATA);
		}
		{
			Window	win = this.getWindow();
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if(Build.VERSION.SDK_INT > 10){
				win.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		}

		// Window features are requested here, before setContentView at the end of onCreate, as
		// Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//WebViewの生成と設定
		webViewVol = new WebView(webSiteViewObj);
		// Cache is cleared and disabled so each load fetches the page from the server.
		webViewVol.clearCache(true);
		webViewVol.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewVol.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webViewVol.getSettings().setJavaScriptEnabled(true);
		webViewVol.getSettings().setPluginsEnabled(true);

		//ページ遷移を独自クライアントで処理する
		webViewVol.setWebViewClient(new ExtWebViewClient(this));

    	to_website_id = TO_INDEX;

		// to_website_id is set to TO_INDEX just above, so this branch runs on every create.
		if(to_website_id == TO_INDEX){
			// A running game view is released; otherwise all views and images are removed from the
			// main view's graphics.
			if( ApiScriptGameData.is_game_flag)
			{
				ViewGame.relGame();
			}
			else
			{
				ApiPackageMgr.getMainView().gra.removeAllViews();
				ApiPackageMgr.getMainView().gra.removeAllImages();
			}

			//キャリアID読み込み
			try {
				ApiPreferences.loadCarrierId();

			} catch (Exception e) {
				ApiTraceLog.LogV("appli Error...");
				e.printStackTrace();
				//エラーダイアログの生成
				ApiErrorDialog.CreateDialog(define.EXCEPTION_VIEWWEBSITE);
			}

			// A carrier id of 0 after loading means none is stored, so it is determined and saved.
			// Either failure shows the same error dialog, and the page still loads afterwards.
			if (ApiGameData.carrier_id == 0) {
				//キャリア判定
				try{
					ApiPreferences.saveCarrierId();

				} catch (Exception e) {
					ApiTraceLog.LogV("appli Error...");
					e.printStackTrace();
					//エラーダイアログの生成
					ApiErrorDialog.CreateDialog(define.EXCEPTION_VIEWWEBSITE);
				}
			}
			String url = getUri();
			ApiTraceLog.LogV("AppliBrowser URL = " + url);
			webViewVol.loadUrl(url);
		}
		setContentView(webViewVol);

		//ホームキーの判定
		homeButtonReceive = new ApiBroadcastReceiver();
		// Paired with unregisterReceiver in onDestroy; the receiver must be unregistered before
		// the activity goes away.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		registerReceiver(homeButtonReceive, iFilter);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ApiTraceLog.LogD("WebView onRestart");
		// If maintenance was flagged but has ended, the main activity is brought back with
		// CLEAR_TOP and this one finishes. Otherwise, returning here re-enables menu BGM and marks
		// the app as running.
		if(ApiMenuData.maintenance_flag && !ApiDlMaintenance.isMaintenance()){
			ApiMenuData.maintenance_flag = false;
			ApiGameData.menuBGMFlag = false;
			Intent intent = new Intent(getApplicationContext(),AppKoiGame.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else{
			ApiGameData.menuBGMFlag = true;
			ApiPushOpenResult.setRunningFlag(getApplicationContext(), true);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		ApiTraceLog.LogD("WebView onResume");
		if( !ApiScriptGameData.is_game_flag && ApiGameData.menuBGMFlag ){
			ApiMediaMgr.startMenuModeBGM(BGM_DATA);
		}

	}
	@Override
	public void onDestroy() {
		// The WebView is stopped and detached from its clients before being destroyed, and the
		// field is nulled so later calls see no view.
		if( webViewVol != null){
			webViewVol.stopLoading();
			webViewVol.setWebChromeClient(null);
			webViewVol.setWebViewClient(null);
			webViewVol.destroy();
			webViewVol = null;
		}
		super.onDestroy();
		ApiTraceLog.LogD("WebView onDestroy");

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//ホームキーの判定終了
		unregisterReceiver(homeButtonReceive);
	}
	@Override
	public void onPause() {
		super.onPause();
		ApiTraceLog.LogD("WebView onPause");
		ApiTraceLog.LogD("WebView onPause"+ApiGameData.menuBGMFlag);
		// With the flag set, BGM keeps playing while paused; otherwise all BGM stops and the app
		// is marked as not running.
		if(ApiGameData.menuBGMFlag){
			ApiMediaMgr.startMenuModeBGM(BGM_DATA);
		}else{
			ApiMediaMgr.stopMenuModeBGM();
			ApiMediaMgr.stopSoundBgm();
			ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ApiTraceLog.LogD("WebView onStart");
	}
	@Override
	public void onStop() {
		super.onStop();
		// Dismissing here keeps the loading dialog from outliving the visible activity; the next
		// onPageStarted creates a new one.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
		ApiTraceLog.LogD("WebView onStop");
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ApiTraceLog.LogD("WebView onWindowFocusChanged");
	}
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		ApiTraceLog.LogD("WebView onUserLeaveHint");
	}
	@Override
	public void finish() {
		super.finish();
		ApiTraceLog.LogD("WebView finish");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		ApiTraceLog.LogD("WebView onKeyDown");
		// Back moves through WebView history when there is any and consumes the key; every other
		// case returns false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&
			webViewVol.canGoBack()	)
		{
			ApiTraceLog.LogD("戻るページがあります");
			webViewVol.goBack();
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		ApiTraceLog.LogD("WebView onCreateOptionsMenu");
		menu.add(Menu.NONE, RELOAD_MENU_ID, Menu.NONE, MENU_SELECT_RELOAD).setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(Menu.NONE, CLOSE_MENU_ID, Menu.NONE, MENU_SELECT_FINISH).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	//	onCreateOptionsMenuで生成したMenuのアイテムを押した時に呼ばれる
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		ApiTraceLog.LogD("WebView onMenuItemSelected");
		switch (item.getItemId()) {
		case RELOAD_MENU_ID:
			// ブラウザのリロード
			webViewVol.reload();
			break;
		case CLOSE_MENU_ID:
			// ブラウザを閉じる
			webViewVol.clearHistory();
			finish();
			break;
		default:
			// 対応していないIDの場合には基本クラスへ処理を任せる
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}

	private class ExtWebViewClient extends WebViewClient {

		public ExtWebViewClient(Context con){
			// The constructor only discards a leftover progress dialog; the context argument is
			// not kept.
			if( progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			ApiTraceLog.LogD("progressDialog");
			ApiMediaMgr.startMenuModeBGM(BGM_DATA);
			// プログレスダイアログの生成
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(view.getContext());
				progressDialog.setMessage(define.PROGRESS_WEB_MSG);
				ApiTraceLog.LogD("progressDialogSHow");
				if(!progressDialog.isShowing()){
					progressDialog.show();
				}
			}


		}

		@Override
		public void onPageFinished(WebView view, String url) {

				if( progressDialog != null)
				{
					ApiTraceLog.LogD("progressDialogDISMISS");
					progressDialog.dismiss();
					progressDialog = null;
				}

				if(ApiGameData.menuBGMFlag){
					ApiMediaMgr.startMenuModeBGM(BGM_DATA);
				}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String aUrl){
			// true stops the WebView from loading the URL itself; only the re-registration and
			// own-domain branches return false. A URL is handled by the first test it passes, so
			// branch order decides the outcome.
			boolean ret = true;
			ApiTraceLog.LogV("alink URL = " + aUrl);
			if(Pattern.matches(URL_DOWNLOAD_IMAGES, aUrl)){
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
					public void run() {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());

						alertDialogBuilder.setMessage(define.IMG_SAVE_TITLE);
						alertDialogBuilder.setPositiveButton(define.COMMON_YES,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Bitmap	still_img = ApiGetBitmapFromServer.getBitmapFromFullPath(aUrl);
										// The name is the text between the last slash and the last
										// dot, and the extension keeps the dot: .../ggl/pic01.jpg
										// gives pic01 and .jpg.
										String still_img_name	= aUrl.substring(aUrl.lastIndexOf("/")+1, aUrl.lastIndexOf("."));
										String still_extension = aUrl.substring(aUrl.lastIndexOf("."),aUrl.length());
										ApiSdCardMgr.saveSdCard(still_img,still_img_name, still_extension);
									}
								});
						alertDialogBuilder.setNegativeButton(define.COMMON_NO,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {}
								});
						alertDialogBuilder.setCancelable(false);
						ApiPackageMgr.getAppKoiGame().alertDialog = alertDialogBuilder.create();
						// The dialog is built on the main game activity but given this activity's
						// window token, so it appears over this window.
						ApiPackageMgr.getAppKoiGame().alertDialog.getWindow().getAttributes().token =
							getWindow().getAttributes().token;
						ApiPackageMgr.getAppKoiGame().alertDialog.show();
					}
				});

			}
			else if( aUrl.startsWith("mailto:") )
			{
				Uri uri = Uri.parse(aUrl);
			    Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
			    startActivity(intent);
			    // After the address is handed to a mail app, the current page is reloaded.
			    webViewVol.reload();

			}
			else if(aUrl.indexOf(URL_RE_REGISTRATION) != -1){
				ApiTraceLog.LogD(aUrl.split(URL_RE_REGISTRATION).toString());
				// Takes the value after old_uid= up to the next &: ...&old_uid=abc&x=1 gives abc.
				// A URL without old_uid= has no index 1, and the call throws.
				String aplUid = aUrl.split("old_uid=")[1].split("&")[0];
				ApiGameData.account = aplUid;
				ApiPreferences.saveAplUid();
				ApiTransfer.saveTxtUserId();
				ret = false;

			}
			else if( aUrl.startsWith("market:") )
			{
				// Store links turn BGM off before leaving, while own-package links below keep it
				// on. Both clear AppKoiGame.webviewFlag and finish this activity.
				ApiGameData.menuBGMFlag = false;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				AppKoiGame.webviewFlag = false;
				finish();

			}
			else if( aUrl.startsWith(WEBVIEW_PERMIT_DOMAIN_LIST) )
			{
				ApiGameData.menuBGMFlag = true;
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(aUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				AppKoiGame.webviewFlag = false;
				finish();
			}
			// 自ドメインはWebView内で表示
			else if( aUrl.startsWith(define.URL_DOMAIN) || aUrl.startsWith(define.URL_SUPPORT_DOMAIN))
			{
				// Own-domain links are loaded explicitly in this WebView and the method also
				// returns false.
				ApiTraceLog.LogV("WebView URL = " + aUrl);
				webViewVol.loadUrl(aUrl);
				ret = false;

			}
			// その他一般ページ
			else
			{
				// Any other URL is stored on AppKoiGame and the user is asked first; opening
				// happens only in webDialog's Yes handler.
				AppKoiGame.setUri(aUrl);
				webDialog(view);
			}
			return ret;
		}
	}

	public static ViewWebSite getWebSiteView(){
		// Null until the first onCreate.
		return webSiteViewObj;
	}

	public static void setUri(String Linkuri){
		uri = Linkuri;
	}

	public static String getUri(){
		return uri;
	}

	private static void webDialog(View v){
		// Runs on the main game activity's handler. BGM stops before the question, and only the No
		// answer restarts it, and only when the flag is set.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
			public void run() {
				try{
					ApiMediaMgr.stopSoundBgm();
				} catch (Exception e) {
					ApiTraceLog.LogD("partial6");
					e.printStackTrace();
				}
				final DialogInterface.OnClickListener confirmListner = new DialogInterface.OnClickListener() { //はい、いいえ
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
							case AlertDialog.BUTTON_POSITIVE:
								// WebViewを表示する
								try {
									// Yes opens the VIEW_WEBVIEW sub-view; a failure here is only
									// logged.
									ApiPackageMgr.getAppKoiGame().dispSubView(define.VIEW_WEBVIEW);

								} catch (Exception e) {
									ApiTraceLog.LogD("partial5");
								}
								break;

							case AlertDialog.BUTTON_NEGATIVE:
								try {
									//BGM再開
									if(ApiGameData.menuBGMFlag){
										ApiMediaMgr.startMenuModeBGM(BGM_DATA);
									}
								} catch (Exception e) {
									ApiTraceLog.LogD("partial6");
									e.printStackTrace();
								}
								break;

							default:
								break;
						}
					}
				};
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(define.MSG_BROWSER_DL);
				alertDialogBuilder.setPositiveButton(define.COMMON_YES, confirmListner);
				alertDialogBuilder.setNegativeButton(define.COMMON_NO, confirmListner);
				alertDialogBuilder.setCancelable(false);
				ApiPackageMgr.getAppKoiGame().alertDialog = alertDialogBuilder.create();
				ApiPackageMgr.getAppKoiGame().alertDialog.show();
			}
		});
	}


}
