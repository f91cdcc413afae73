package com.renralia.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

/**
 * Chapter list of the current story (menu 35, layout slot 20): the server's chapter page in a
 * web view, with the free-reading guide over it when setfreeGuideVisible asked for it.
 */
public class ViewDlChapter {

	static WebView chapterWebView = null;
	private static ImageView bgChapterView = null;
	private static ImageView freeGuideView = null;
	private static ImageButton okButton = null;
	private static boolean double_flag = false;
	private static boolean freeGuideFlag = false;

	/**
	 * A chapter link is the deep link that plays a scenario (DebugChangeActualTest), e.g.
	 * "com.renralia.g.sryoko.en://view_id=65&app_name=chapter1".
	 */
	private static final String PLAY_SCENARIO_VIEW_ID = "view_id=65";

	/**
	 * The page's dm parameter. Nothing in the game tells its meaning; 0 is sent.
	 */
	private static final String DM_PARAM = "0";

	public static void init(ApiGraphics gra) {
		// Same two guards as ViewDlSceneExtraWebView: destroy clears both.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
		} else {
			return;
		}
		if (!double_flag) {
			double_flag = true;
		} else {
			return;
		}
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {
				AppKoiGame.setInflater(AppKoiGame.chapter);

				chapterWebView = (WebView) AppKoiGame.FrameLayoutMain[AppKoiGame.chapter].findViewById(R.id.chapterWebView);
				chapterWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				chapterWebView.getSettings().setJavaScriptEnabled(true);
				chapterWebView.clearCache(true);
				chapterWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				chapterWebView.setWebViewClient(new WebViewClient() {

					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						ApiTraceLog.LogV("alink = " + url);
						if (url.indexOf(PLAY_SCENARIO_VIEW_ID) != -1) {
							// Read as DebugChangeActualTest reads the deep link: the value of the
							// parameter after the "&".
							ApiGameData.game_name = "";
							ApiGameData.app_name = url.substring(url.indexOf("=", url.indexOf("&")) + 1);
							ApiGameData.set_flag = 0;
							ApiTraceLog.LogD("chapter = " + ApiGameData.app_name);
							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);
							destroy();
						} else {
							chapterWebView.loadUrl(url);
						}
						return true;
					}

					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						ViewDlIndicator.setIndicator();
					}

					public void onPageFinished(WebView view, String url) {
						ViewDlIndicator.removeIndicator();
					}
				});

				if (freeGuideFlag) {
					bgChapterView = (ImageView) AppKoiGame.FrameLayoutMain[AppKoiGame.chapter].findViewById(R.id.bgChapterView);
					freeGuideView = (ImageView) AppKoiGame.FrameLayoutMain[AppKoiGame.chapter].findViewById(R.id.freeGuideView);
					okButton = (ImageButton) AppKoiGame.FrameLayoutMain[AppKoiGame.chapter].findViewById(R.id.button_chapter_ok);
					bgChapterView.setVisibility(View.VISIBLE);
					freeGuideView.setVisibility(View.VISIBLE);
					okButton.setVisibility(View.VISIBLE);
					okButton.setOnClickListener(okOnClickListener);
				}

				// The buy flags of the story's four scenario types: 1 main, 2 epilogue, 3 another
				// story, 4 another epilogue, as the profile saved them.
				String chapterUrl = String.format(ApiDlConnectData.url_chapter,
						ApiGameData.account,
						ApiGameData.gstory_type_id,
						ApiGameData.startrec,
						ApiGameData.scenario_type,
						buyFlag(1),
						buyFlag(3),
						buyFlag(2),
						buyFlag(4),
						DM_PARAM);
				ApiTraceLog.LogD("chapter url = " + chapterUrl);
				chapterWebView.loadUrl(chapterUrl);
			}
		});
	}

	private static String buyFlag(int scenarioType) {
		return ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, scenarioType) ? "1" : "0";
	}

	/**
	 * OK on the free-reading guide hides it.
	 */
	private static View.OnClickListener okOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ApiMediaMgr.startSoundEffect("se_01.ogg");
			bgChapterView.setVisibility(View.GONE);
			freeGuideView.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			freeGuideFlag = false;
		}
	};

	/**
	 * Called before menu 35 is set, when the next story is not bought: the next init shows the
	 * free-reading guide.
	 */
	public static void setfreeGuideVisible() {
		freeGuideFlag = true;
	}

	/**
	 * The device's Back key: back to the character profile.
	 */
	public static void backButtonPressed() {
		ViewDlIndicator.setIndicator();
		MainView.setMenuMode(33);
		destroy();
	}

	public static void destroy() {
		if (chapterWebView != null) {
			chapterWebView.stopLoading();
			chapterWebView.setWebChromeClient(null);
			chapterWebView.setWebViewClient(null);
			chapterWebView.destroy();
			chapterWebView = null;
		}
		if (okButton != null) {
			okButton.setOnClickListener(null);
			AppKoiGame.cleanupView(okButton);
			okButton = null;
		}
		bgChapterView = null;
		freeGuideView = null;
		freeGuideFlag = false;
		double_flag = false;
		AppKoiGame.removeInflater(AppKoiGame.chapter);
		AppKoiGame.resetInitdata();
	}
}
