/*
 * Holds the shared static state of the in-game web screen and the helpers that its setup runnable,
 * button listeners and dialogs call. init posts the setup to the app handler once
 * ViewDlTitle.endInitFlag is set and ApiMenuData.initFlg is clear. The setup loads
 * internalWebViewURL and routes each tapped link through isExternalLinkUrl, getNextViewId and
 * getMenuModeNavigation, which read query parameters through getParameterValue and splitParameter.
 * destroy tears down the WebView, the button and layout slot 12 that setup filled, and resets the
 * anti-roll flags. setInternalWebViewURL must be called before the setup runs, because setup reads
 * the URL at that point.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 内部WEBビュークラスです。
 * </p>
 */
public class ViewDlInternalWebView {
	/** 内部WebViewで表示するURL */
	private static String internalWebViewURL = "";
	/** タイトルに戻るボタン */
	private static ImageButton buttonReturn = null;

	/**
	 * Assigned by the setup runnable from layout slot 12 and set back to null by destroy, so it is
	 * null before setup and after teardown.
	 */
	public static WebView internalWebView = null;

	/** 内部WebViewのWebViewClient */
	static WebViewClient yourWebClient;

	/** ボタンID(遷移先ViewでのボタンID) */
	final static int[] Button_View_Id = { R.id.browser_back };

	/** ボタンリソースイメージ(Drawable)のリソースIDを取得 */
	private final static int[] Button_Drawable_Id = { R.drawable.button_close };

	/** ボタン */
	public static ImageButton Image_Button[] = { buttonReturn };

	/** 直接遷移のフラグ */
	public static boolean isDirectLinkFlag;
	/** 直接遷移のメニューID */
	public static int directLink;

	/** URLパラメータGenreID */
	private static final String URL_PARAM_GENRE_ID = "season_id";
	/** URLパラメータGstoryTypeID */
	private static final String URL_PARAM_GSTORY_TYPE_ID = "gstory_id";
	/** URLパラメータSortNumber */
	private static final String URL_PARAM_SORT_NUMBER = "select_char_no";
	
	
	/** 表示モード */
	private static final String KEY_VIEW_ID = "view_id";
	/** 特別ゲストストーリー表示モード */
	private static final String EXTRA_SCENARIO = "200";
	/** 各パートストーリー表示モード */
	private static final String NORMAL_SCENARIO = "100";

	/** 外部リンクURLのタグ */
	private static final String EXTERNAL_LINK_URL = "external_link_url=";

	/**
	 * 初期化
	 */
	public static void init(ApiGraphics aGra) {

		/* 初期化 */
		if (ViewDlTitle.endInitFlag && !ApiMenuData.initFlg) {

			// Setting initFlg and clearing endInitFlag makes later calls skip this block, so the
			// setup runnable is posted only once.
			ApiMenuData.initFlg = true;
			/* Viewロード済みの初期化を行う */
			ViewDlTitle.endInitFlag = false;

			/**
			 * WebViewの設定 gameloopスレッドからviewスレッドに処理依頼
			 */
			ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlInternalWebViewSetupRunnable());

		}
	}

	/**
	 * 拡張リンクURLに含まれるURLかチェックする
	 * 
	 * @param url チェックするurl
	 * @return true：拡張リンク内のURL false：含まれない
	 */
	static boolean isExternalLinkUrl(String url) {
		// Matches by substring, not by host: the result is true as soon as the URL contains any
		// entry of define.URL_ADV_LIST, which is checked first, or of define.EXTERNAL_LINK_URL.
		boolean ret = true;
		for (String advUrl : define.URL_ADV_LIST) {
			if(url.contains(advUrl)) {
				return ret;
			}
		}
		for (String outUrl : define.EXTERNAL_LINK_URL) {
			if(url.contains(outUrl)) {
				return ret;
			}
		}
		
		return false;
	}
	
	/**
	 * メイン用ＧＬスレッドから呼び出される描画
	 */
	public static void draw(ApiGraphics aGra) {

	}

	/**
	 * Viewの終端処理
	 */
	public static void destroy() {

		int j;
		AppKoiGame.cleanupView(internalWebView);
		// Loading is stopped and both clients are detached before destroy, so no callbacks reach
		// the torn-down view. destroy is also called from inside shouldOverrideUrlLoading, which
		// then returns true.
		if(internalWebView != null){
			internalWebView.stopLoading();
			internalWebView.setWebChromeClient(null);
			internalWebView.setWebViewClient(null);
			ApiActivityMgr.getActivity().unregisterForContextMenu(internalWebView);
			internalWebView.loadUrl(null);
			internalWebView.destroy();
			internalWebView = null;
			yourWebClient = null;
		}
		
		ApiMenuData.antiRollOpenFlag = false;
		
		// Image_Button, Button_View_Id and Button_Drawable_Id are parallel arrays indexed by j.
		// Each reference is dropped so that the next setup looks the button up again.
		for (j = 0; j < Image_Button.length; j++) {
			if (AppKoiGame.FrameLayoutMain[12] != null)
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[12].findViewById(Button_View_Id[j]));
			if (Image_Button[j] != null)
				Image_Button[j] = null;

		}
		
		// Undoes the setInflater(12) done by the setup runnable; it is skipped when slot 12 holds
		// no layout.
		if (AppKoiGame.FrameLayoutMain[12] != null)
			// Inflaterの削除
			AppKoiGame.removeInflater(12);
		
		
		ApiMenuData.antiRollOpenFlag = false;

		// Clears the guard that ViewDlInternalWebViewClickListener checks, so close clicks are
		// handled again.
		ApiMenuData.antiRollCloseFlag = false;
	}

	/**
	 * ボタンのタッチリスナ
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {

		// On ACTION_DOWN the pressed image is shown, and on ACTION_UP the normal drawable comes
		// back, chosen by the button's index. Returning false leaves the event unconsumed, so the
		// click listener still fires.
		public boolean onTouch(View v, MotionEvent event) {

			int j;
			// ボタンがタッチされた
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				for (j = 0; j < Image_Button.length; j++) {
					if (v == Image_Button[j]) {
						((ImageView) v)
								.setImageBitmap(ApiCreateWiget
										.getOnButton(ApiBitmapByte
												.getBitmap(Button_Drawable_Id[j])));
					}

				}
			}
			// 離された
			else if (event.getAction() == MotionEvent.ACTION_UP) {

				for (j = 0; j < Image_Button.length; j++) {
					if (v == Image_Button[j]) {
						((ImageView) v).setImageBitmap(ApiBitmapByte
								.getBitmap(Button_Drawable_Id[j]));
					}

				}
			}

			return false;
		}

	};

	/**
	 * ボタンのクリックリスナ
	 */
	public static View.OnClickListener buttonOnClickListener = new ViewDlInternalWebViewClickListener();

	/**
	 * 内部WEBビューに表示するURLを取得
	 * 
	 * @return 内部WEBビューに表示するURL
	 */
	public static String getInternalWebViewURL() {

		return internalWebViewURL;
	}

	/**
	 * 内部WEBビューに表示するURLを設定
	 * 
	 * @param aInternalWebViewURL
	 */
	public static void setInternalWebViewURL(String aInternalWebViewURL) {

		internalWebViewURL = aInternalWebViewURL;

	}
	
	
	/**
	 * 外部リンク先ダイアログ表示メソッド
	 * 
	 * @param v
	 */
	static void webDialog(View v ,String message) {
		// UIスレッド（Viewスレッド）に処理依頼
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlInternalWebViewMessageDialogRunnable(message));
	}

	/**
	 * webURL起動アラートダイアログ
	 * 
	 * @param v 親view
	 */
	static void webDialog(View v) {

		// UIスレッド（Viewスレッド）に処理依頼
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlInternalWebViewLinkDialogRunnable());
	}

	/**
	 * 引数で渡したURLから、次の画面のIDを取得する。
	 * 
	 * @param url
	 *            解析するURL
	 * @return 次の画面のID
	 */
	static int getNextViewId(final String url) {
		// Returns 0 when view_id is missing or not an integer, because parseInt throws on "" or on
		// text. For "p?view_id=100" it returns 100. The caller treats 0 as no screen switch.
		int ret = 0;
		String viewId = getParameterValue(url, KEY_VIEW_ID);
		try {
			ret = Integer.parseInt(viewId);
		} catch (NumberFormatException e) {
			// 数値化できない場合、何もしない。値は0のまま。
		}

		return ret;
	}

	/**
	 * 引数で渡したurlのパラメータ部分からキーに紐づく値を取得する。
	 * 
	 * @param url
	 *            対象のURL
	 * @param key
	 *            紐づく値を取得したいキー
	 * @return キーに紐づく値
	 */
	private static String getParameterValue(final String url,
			final String key) {
		String ret = "";
		if (url == null || "".equals(url)) {
			return ret;
		}

		// This is a quick substring check only; a longer key that contains this one also passes
		// it, so the exact map lookup below decides.
		if (!url.contains(key)) {
			return ret;
		}

		Map<String, String> paramMap = splitParameter(url);

		if (paramMap.containsKey(key) == false) {
			return ret;
		}

		ret = paramMap.get(key);

		return ret;

	}

	/**
	 * 引数で指定されたurlパラメータを解析し、key=valueの形式でMapに格納する。
	 * 
	 * @param url
	 *            解析するurlパラメータ
	 * @return パラメータ値である'='で分割した後のパラメータの値配列
	 */
	private static Map<String, String> splitParameter(final String url) {
		Map<String, String> map = new HashMap<String, String>();
		if (url == null || "".equals(url)) {
			return map;
		}
		String surl = null;
		// Takes the text after the first '?', or, if there is none, the text after the first '//';
		// a URL with neither gives an empty map. For example, "a?view_id=100&season_id=3&flag"
		// maps view_id to 100, season_id to 3 and flag to "".
		if (url.indexOf("?") > -1) {
			surl = url.substring(url.indexOf("?") + 1);
		} else if (url.indexOf("//") > -1) {
			// URLが?を含まない場合
			surl = url.substring(url.indexOf("//") + 2);
		}
		if (surl == null || "".equals(surl)) {
			return map;
		}

		String[] paramStr = surl.split("&");
		if (paramStr == null || paramStr.length == 0) {
			return map;
		}

		for (String val : paramStr) {

			// split drops trailing empty parts, so "key=" maps to "". For "k=a=b" only "a" is
			// kept, and a repeated key overwrites the earlier value.
			String[] keyValue = val.split("=");

			if (keyValue == null || keyValue.length == 0) {
				continue;
			}

			if (keyValue.length < 2) {
				map.put(keyValue[0], "");
				continue;
			}
			map.put(keyValue[0], keyValue[1]);
		}
		return map;
	}
	
	/**
	 * 引数で渡したURLのパラメータから、遷移先のメニューモードを取得する
	 * @param url
	 * @return 
	 */
	static int getMenuModeNavigation(final String url)
	{
		// A view_id of 100 gives 33 and 200 gives 42; anything else gives 0 and leaves ApiGameData
		// unchanged. Both matching branches expect season_id, select_char_no and gstory_id as
		// decimal integers and write them into ApiGameData, which the caller reads right
		// afterwards.
		int returnIntModeNavigation = 0;
		Map<String, String> paramMap = splitParameter(url);
		
		//URLパラメータから各パートストーリーか、特別ストーリーかを取得
		String viewId = paramMap.get(KEY_VIEW_ID);
		
		//各パートストーリー
		if(NORMAL_SCENARIO.equals(viewId)){
			returnIntModeNavigation = 33;
			
			//URLパラメータから必要な情報を取得
			ApiGameData.genre_id = Integer.parseInt(paramMap.get(URL_PARAM_GENRE_ID));
			ApiGameData.sort_number = Integer.parseInt(paramMap.get(URL_PARAM_SORT_NUMBER));
			ApiGameData.gstory_type_id = Integer.parseInt(paramMap.get(URL_PARAM_GSTORY_TYPE_ID));
		}
		//特別ストーリー
		else if(EXTRA_SCENARIO.equals(viewId)){
			returnIntModeNavigation = 42;
			
			//URLパラメータから必要な情報を取得
			ApiGameData.genre_id = Integer.parseInt(paramMap.get(URL_PARAM_GENRE_ID));
			ApiGameData.sort_number = Integer.parseInt(paramMap.get(URL_PARAM_SORT_NUMBER));
			ApiGameData.gstory_type_id = Integer.parseInt(paramMap.get(URL_PARAM_GSTORY_TYPE_ID));
		}

		return returnIntModeNavigation;
	}
	
}
