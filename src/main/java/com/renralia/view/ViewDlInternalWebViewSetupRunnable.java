/*
 * Runs on the UI thread to build the web screen. It inflates layout slot 12, wires the close
 * button to the shared touch and click listeners, and installs a WebViewClient that routes each
 * link. It then turns off caching, enables JavaScript and loads the URL stored by
 * setInternalWebViewURL. Links are checked in a fixed order: full-view pages first, then story
 * links with a view_id, then external_link_url redirects, then listed external URLs, then the
 * kcafe link page. Any other link loads in the same WebView.
 */
package com.renralia.view;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

/**
 * 内部WEBビューの生成と設定
 */
class ViewDlInternalWebViewSetupRunnable implements Runnable {
	/**
	 * 内部WEBビューで最初に表示したURLと同じホストかチェックする
	 */
	private static boolean isInternalHost(String url) {
		// Compares hosts without regard to case. A URL with no host, or no stored base URL, gives
		// false.
		String host = Uri.parse(url).getHost();
		String baseUrl = ViewDlInternalWebView.getInternalWebViewURL();
		String baseHost = baseUrl == null ? null : Uri.parse(baseUrl).getHost();
		return host != null && host.equalsIgnoreCase(baseHost);
	}

	// この中はUIスレッド（Viewスレッド）で処理される。
	public void run() {

		ApiTraceLog.LogD("Create Start internal");

		int j = 0;
		
		// This must come before the findViewById calls, which read the layout placed in
		// FrameLayoutMain[12]; destroy undoes it with removeInflater(12).
		AppKoiGame.setInflater(12);
		
		for (j = 0; j < ViewDlInternalWebView.Image_Button.length; j++) {
			ViewDlInternalWebView.Image_Button[j] = (ImageButton) AppKoiGame.FrameLayoutMain[12]
					.findViewById(ViewDlInternalWebView.Button_View_Id[j]);
			ViewDlInternalWebView.Image_Button[j].setOnTouchListener(ViewDlInternalWebView.buttonOnTouchListener);
			ViewDlInternalWebView.Image_Button[j].setOnClickListener(ViewDlInternalWebView.buttonOnClickListener);
		}

		// WebViewの設定
		ViewDlInternalWebView.internalWebView = (WebView) AppKoiGame.FrameLayoutMain[12]
				.findViewById(R.id.webviewurl);

		// WebViewClientクラスを拡張
		ViewDlInternalWebView.yourWebClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Returning true stops the WebView from navigating on its own. Every branch except
				// the last keeps true.
				boolean ret = true;

				// 全部表示のURLかチェック
				if (url
						.indexOf("full_view=ON") > 0) {
					// Web閲覧に遷移する
					// ブラウザ用URLを取得
					String fullViewUrl = url;
					// The account is appended as dlap_uid only for the first page's host, so
					// full-view URLs from other hosts pass on unchanged.
					if (isInternalHost(url)) {
						fullViewUrl = url + "&dlap_uid=" + ApiGameData.account;
					}
					ViewWebSite.setUri(fullViewUrl);

					// 次のViewをWeb閲覧にする
					ApiPackageMgr.getMainView()
							.setNextGameMode(ApiGameData.WEBVIEW);

					// Viewの終端処理
					ViewDlInternalWebView.destroy();
				} else {
					ApiTraceLog.LogD("url : " + url);
					// 表示画面のIDを取得
					int viewId = ViewDlInternalWebView.getNextViewId(url);
					// 表示画面のIDが取得できれば処理する。
					if (viewId != 0) {
						//ゲーム本体メニューへ遷移
						//遷移先1.各パート２.特別ストーリー　にわかれる。
						ViewDlInternalWebView.directLink = ViewDlInternalWebView.getMenuModeNavigation(url);
						//直接遷移フラグをtrueにする
						ViewDlInternalWebView.isDirectLinkFlag = true;
						//ジャンル一覧を取得
						ApiDlGetListScenario.getDlGenreList();
						//キャラクターリスト取得
						String resultGenreId = String.valueOf(ApiGameData.genre_id);
						// This must follow getMenuModeNavigation, which has just written genre_id.
						// directLink is 0 when view_id is neither 100 nor 200.
						ApiDlGetListScenario.getCharacterDisplayFlag(resultGenreId);
						
						//Viewの終端処理
						ViewDlInternalWebView.destroy();
					} else {
						// Everything after the first "external_link_url=" becomes the URI for the
						// dialog; for example, "p?a=1&external_link_url=X" gives "X".
						if(url.contains("external_link_url=")) {
							int index= url.indexOf("external_link_url=");
							int length = "external_link_url=".length();
						
						AppKoiGame.setUri(url.substring(index + length));
						// webURL起動ウィンドウ
						ViewDlInternalWebView.webDialog(view);
						} else if (ViewDlInternalWebView.isExternalLinkUrl(url)) {
							// 外部リンクを表示するので、Web閲覧に遷移する
							// ブラウザ用URLを取得
							AppKoiGame.setUri(url);

							// webURL起動ウィンドウ
							ViewDlInternalWebView.webDialog(view);
						} else if (url
								.contains("/kcafe_en/cgi-bin/connect_appli/link.cgi")) {
							// ブラウザ用URLを取得
							AppKoiGame.setUri(url);

							// webURL起動ウィンドウ
							ViewDlInternalWebView.webDialog(view,
									define.TEXT_KCAFE_LINK);
						} else {
							// Links that match no rule load here, in the same view with caching
							// off.
							ViewDlInternalWebView.internalWebView.loadUrl(url);
							ret = false;
						}
					}
				}

				return ret;
			}
		};

		// WebViewクリアキャッシュ
		ViewDlInternalWebView.internalWebView.clearCache(true);

		//キャッシュの使用を許可しない。
		ViewDlInternalWebView.internalWebView.getSettings()
		.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Scrollバー
		ViewDlInternalWebView.internalWebView
				.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Javascriptを動作させる
		ViewDlInternalWebView.internalWebView.getSettings().setJavaScriptEnabled(true);
		// プラグインを利用させる
		ViewDlInternalWebView.internalWebView.getSettings().setPluginsEnabled(true);
		// リンクで飛んだ先も新しいビューでなく、現在のビューに読み込む
		ViewDlInternalWebView.internalWebView.setWebViewClient(ViewDlInternalWebView.yourWebClient);
		// フォーカスを下方向に合わせる
		ViewDlInternalWebView.internalWebView
				.requestFocus(View.FOCUS_DOWN);

		ApiTraceLog.LogD("内部WEBビューで表示するURL = "
				+ ViewDlInternalWebView.getInternalWebViewURL());
		// The client was set above, before this first load, so links on this page already go
		// through its routing.
		ViewDlInternalWebView.internalWebView.loadUrl(ViewDlInternalWebView.getInternalWebViewURL());
	}
}
