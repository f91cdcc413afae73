/*
 * Shows a scene-extra web page in a WebView inflated into FrameLayoutMain slot 26. init returns
 * early if ApiMenuData.initFlg or double_flag is already set. Otherwise it posts work to the game
 * handler that sets up the view and its URL-routing client, then loads a URL built from the
 * account and story type. The client handles navigation itself: one link returns to menu mode 42,
 * download-image links open the web dialog, and other links load in place. destroy, also reached
 * from the back button, releases the WebView, clears double_flag and resets init data.
 */
package com.renralia.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

import java.util.regex.Pattern;

public class ViewDlSceneExtraWebView {

	static WebView webView = null;
	private static boolean double_flag = false;
	private static final String URL_DOWNLOAD_IMAGES = "(http://.*\\.ggl\\..*\\.com/common/img/download/ggl/.*)";

	public static void init(ApiGraphics api_grp) {

		// initFlg is set before the double_flag check, so a call rejected there still leaves
		// initFlg true.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
		} else {
			return;
		}
		// 2重呼び出し防御
		if (!double_flag) {
			double_flag = true;
		} else {
			return;
		}
		AppKoiGame appKoiGame = ApiPackageMgr.getAppKoiGame();
		appKoiGame.mHandler.post(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {

				AppKoiGame.setInflater(26);

				webView = (WebView) AppKoiGame.FrameLayoutMain[26]
						.findViewById(R.id.csene_extra_webview);
				// スクロールバーの表示/非表示設定
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				// JavaScriptを使用する場合
				webView.getSettings().setJavaScriptEnabled(true);
				// 画面の表示をメモリを介さずに直接ロード.
				webView.clearCache(true);
				// With the cache cleared and LOAD_NO_CACHE set, every load goes to the network.
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				// Flashを使用する場合
				webView.getSettings().setPluginsEnabled(true);

				webView.setWebViewClient(new WebViewClient() {

					// サイト内ロード
					public boolean shouldOverrideUrlLoading(WebView view,
							final String url) {

						ApiTraceLog.LogV("alink = " + url);
						// リンクを踏む
						if (url.indexOf("view_id=69") != -1) {
							ViewDlIndicator.setIndicator();
					    	MainView.setMenuMode(42);
					    	destroy();
					    	
						} else if (Pattern.matches(URL_DOWNLOAD_IMAGES, url)) {
							ApiPackageMgr.getAppKoiGame().mHandler
									.post(new Runnable() {
										public void run() {
											// 画像をダウンロードする
											AppKoiGame.setUri(url);
											ViewDlPopUp.webDialog(webView);
										}
									});
						} else {
							ApiTraceLog.LogV("alink URL = " + url);
							webView.loadUrl(url);
						}

						// Returning true stops the WebView's own navigation, since each branch
						// above has already dealt with the URL.
						return true;
					}

					// The indicator shows at each page start and goes at each finish, so it also
					// covers loads from the else branch.
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						ViewDlIndicator.setIndicator();
					}

					public void onPageFinished(WebView view, String url) {
						ViewDlIndicator.removeIndicator();
					}

				});
				// alert処理でJavascriptを使用する場合
				webView.getSettings().setJavaScriptEnabled(true);

				// url_scene_extra is filled with the account first and the story type id second.
				String view_url = String.format(ApiDlConnectData.url_scene_extra , ApiGameData.account , ApiGameData.gstory_type_id );
				ApiTraceLog.LogD("scene_extra url = " + view_url);
				webView.loadUrl(view_url);

				ApiTraceLog.LogD("=========OK=======");
			}
		});

	}

	public static void backButtonPressed() {

		ViewDlIndicator.setIndicator();
		MainView.setMenuMode(42);
		destroy();

	}

	public static void draw(ApiGraphics api_grp) {

	}

	public static void destroy() {

		if (webView != null) {
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.loadUrl(null);
			webView.destroy();

			webView = null;
		}
		// Cleared even when webView was already null, so the double_flag guard no longer blocks a
		// later init.
		double_flag = false;
		AppKoiGame.removeInflater(26);

		AppKoiGame.resetInitdata();
	}
}
