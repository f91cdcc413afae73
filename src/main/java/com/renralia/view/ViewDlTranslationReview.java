/*
 * Shows a translation review web page in layout slot TRANSLATION_REVIEW and closes it when the
 * page navigates to a URL carrying close=ON. init formats the review URL from the account and app
 * name, shows the loading indicator and posts the WebView setup to the app handler. Navigation is
 * filtered through isPermittedUrl. A close URL that also carries completed=ON stores the review as
 * done for the current story type and scenario type. destroy releases the WebView and the layout,
 * and the close path then continues through MainView.isFreeScenarioRead.
 */
package com.renralia.view;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

public class ViewDlTranslationReview {
    /**
     * Both markers are matched as plain substrings anywhere in the URL, including inside a query
     * value or a path.
     */
    private static final String URL_PARAM_CLOSE = "close=ON";
    private static final String URL_PARAM_COMPLETED = "completed=ON";
    /**
     * URLs with this scheme pass isPermittedUrl whatever their host or path.
     */
    private static final String WEBVIEW_PERMIT_SCHEME = "com.renralia.g.sryoko_en";
    /**
     * The scheme, host, port and path prefix of this URL form the allow-list that isPermittedUrl
     * checks.
     */
    static final String WEBVIEW_PERMIT_DOMAIN = ("http://" + define.CONTENTS_SUB_DOMAIN);
    /**
     * Assigned by init's posted runnable and nulled by destroy; the WebViewClient reaches the view
     * through this field rather than its own parameter.
     */
    public static WebView translationReview = null;

    public static void init(ApiGraphics aGra) {
        if (!ApiMenuData.initFlg) {
            ApiMenuData.initFlg = true;
            ViewDlTitle.endInitFlag = false;
            // The format string receives the account first and the app name second.
            final String qualityReviewUrl = String.format(ApiDlConnectData.url_quality_review, ApiGameData.account, ApiGameData.app_name);
            // Any indicator already showing is removed before a new one is set; onPageFinished
            // removes it once a page has loaded.
            ViewDlIndicator.removeIndicator();
            ViewDlIndicator.setIndicator();
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

                @Override
                public void run() {
                    AppKoiGame.setInflater(AppKoiGame.TRANSLATION_REVIEW);
                    final View bgReview = AppKoiGame.FrameLayoutMain[AppKoiGame.TRANSLATION_REVIEW].findViewById(R.id.bg_review);
                    // The background and the WebView stay hidden until onPageFinished.
                    bgReview.setVisibility(View.INVISIBLE);
                    WebViewClient webViewClient = new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            ApiTraceLog.LogD("url : " + url);
                            // Returning true cancels the close URL itself. For example, a URL with
                            // close=ON&completed=ON saves the review flag before closing, while
                            // close=ON alone just closes. The WebView is destroyed before the
                            // scenario flow resumes.
                            if (url.contains(URL_PARAM_CLOSE)) {
                                if (url.contains(URL_PARAM_COMPLETED)) {
                                    ApiPreferences.saveQualityReviewFlag(ApiGameData.gstory_type_id, ApiGameData.scenario_type, true);
                                }
                                ViewDlTranslationReview.destroy();
                                MainView.isFreeScenarioRead();
                                return true;
                            } else if (ViewDlTranslationReview.isPermittedUrl(url)) {
                                ViewDlTranslationReview.translationReview.loadUrl(url);
                                return false;
                            } else {
                                // 許可されていないURLは読み込まない
                                return true;
                            }
                        }

                        // Runs after every page load, and makes the WebView and the background
                        // visible.
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            ViewDlIndicator.removeIndicator();
                            ViewDlTranslationReview.translationReview.setVisibility(View.VISIBLE);
                            bgReview.setVisibility(View.VISIBLE);
                        }
                    };
                    ViewDlTranslationReview.translationReview = (WebView) AppKoiGame.FrameLayoutMain[AppKoiGame.TRANSLATION_REVIEW].findViewById(R.id.webviewurl);
                    ViewDlTranslationReview.translationReview.setVisibility(View.INVISIBLE);
                    // The cache is cleared and LOAD_NO_CACHE is set, so the review page is always
                    // fetched from the network.
                    ViewDlTranslationReview.translationReview.clearCache(true);
                    ViewDlTranslationReview.translationReview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    ViewDlTranslationReview.translationReview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    ViewDlTranslationReview.translationReview.getSettings().setJavaScriptEnabled(true);
                    ViewDlTranslationReview.translationReview.getSettings().setPluginsEnabled(true);
                    ViewDlTranslationReview.translationReview.setWebViewClient(webViewClient);
                    ViewDlTranslationReview.translationReview.requestFocus(View.FOCUS_DOWN);
                    // The client is installed before this first load, so the initial page's
                    // navigation and its onPageFinished go through it.
                    ViewDlTranslationReview.translationReview.loadUrl(qualityReviewUrl);
                }
            });
        }
    }

    /**
     * A null URL is refused, and the custom scheme is accepted outright. Otherwise the scheme and
     * host must equal those of WEBVIEW_PERMIT_DOMAIN, ignoring case, and the ports must match,
     * where -1 means no explicit port. The path must also start with the permit path, compared
     * with case. For example, an https URL on the permitted host is refused because its scheme
     * differs. When the permit URL has no path, any path on that host passes.
     */
    private static boolean isPermittedUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (WEBVIEW_PERMIT_SCHEME.equalsIgnoreCase(scheme)) {
            return true;
        }
        Uri permit = Uri.parse(WEBVIEW_PERMIT_DOMAIN);
        String host = uri.getHost();
        if (scheme == null || !scheme.equalsIgnoreCase(permit.getScheme())
                || host == null || !host.equalsIgnoreCase(permit.getHost())
                || uri.getPort() != permit.getPort()) {
            return false;
        }
        String permitPath = permit.getPath();
        if (permitPath == null || permitPath.length() == 0) {
            return true;
        }
        String path = uri.getPath();
        return path != null && path.startsWith(permitPath);
    }

    /**
     * Stops loading, detaches both clients, unregisters the view from the context menu and
     * destroys it before nulling the field. A second call finds the field null and skips those
     * steps. The layout is removed only while its slot is still set.
     */
    public static void destroy() {
        AppKoiGame.cleanupView(translationReview);
        if (translationReview != null) {
            translationReview.stopLoading();
            translationReview.setWebChromeClient(null);
            translationReview.setWebViewClient(null);
            ApiActivityMgr.getActivity().unregisterForContextMenu(translationReview);
            translationReview.destroy();
            translationReview.loadUrl(null);
            translationReview = null;
        }
        if (AppKoiGame.FrameLayoutMain[AppKoiGame.TRANSLATION_REVIEW] != null) {
            AppKoiGame.removeInflater(AppKoiGame.TRANSLATION_REVIEW);
        }
        System.gc();
    }
}
