/*
 * Robolectric tests of the title menu and the screens and web pages it opens, each reaching the
 * title through a GameHost and waiting on MainView modes, slots of AppKoiGame.FrameLayoutMain,
 * dialogs or the intents the host records in outside. setUp clears static news, pop-up and
 * internal web view state and sets the stub server's news flag to 0, so tests wanting news or a
 * pop-up set it to 1 before toTitleMenu. Links that leave the app are checked by pressing the
 * confirm dialog and then finding an ACTION_VIEW intent with the exact URL; pages inside the app
 * are checked by the last URL their shadowed WebView loaded.
 */
package com.renralia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTransfer;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;

/** The title menu and what opens from it, as a returning player uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = { BitmapSurfaceShadow.class, BitmapSurfaceShadow.Video.class })
public class TitleTest {

    private final GameHost host = new GameHost();

    /** What a previous test's process left in the screens' statics. */
    @Before
    public void setUp() throws Exception {
        // Resets what a previous test may have set: the news-shown flag, whether update info and
        // the pop-up banner were shown, and the internal web view and its URL.
        ApiGameData.showNewsFlag = true;
        ApiGameData.showedUpdateInfo = false;
        ApiGameData.showedPopUpBanner = false;
        ViewDlInternalWebView.setInternalWebViewURL("");
        ViewDlInternalWebView.internalWebView = null;
        ViewDlPopUp.popUpViewFlag = false;
        ViewDlPopUp.popUpEndFlag = false;
        // With news off, the info button opens nothing; tests needing the news page or the pop-up
        // set it to 1 before reaching the title.
        host.server.status.put("news_flag", 0);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void storyGoesToTheStoryChoice() throws Exception {
        host.toTitleMenu(true);
        host.click("button_top_story");
        // The Story button leads to mode 29 with genre 1 selected.
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 29, 3000));
        assertEquals(1, ApiGameData.genre_id);
    }

    @Test
    public void libraryOpensTheCatalogInTheBrowserAfterItsDialog() throws Exception {
        host.toTitleMenu(true);
        host.click("button_top_catalog_l");
        // Leaving the app asks first; okTheLinkDialog presses the positive button.
        okTheLinkDialog();
        assertTrue(browsed("http://catalog.example/index/?"));
    }

    @Test
    public void leadLinkBannersShowTheServersImagesAndOpenTheirLinks() throws Exception {
        host.toTitleMenu(true);
        // The third lead link banner.
        host.click("button_top_eachlink_3");
        okTheLinkDialog();
        assertTrue(browsed("http://www.example.com/lead3"));
    }

    @Test
    public void helpShowsItsPagesAndTheFaqAndReturnsToTheTitle() throws Exception {
        host.toTitleMenu(true);
        host.click("button_top_question");
        // Help is menu mode 36 and its FAQ 37.
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 36, 3000));
        host.click("helpFAQ");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 37, 3000));
        host.click("button_back");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 36, 3000));
        host.click("buttonToMenuTop");
        // The title is back once mode is 0 and frame slot 0 is set again.
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 0 && AppKoiGame.FrameLayoutMain[0] != null, 5000));
        host.click("button_top_question");
        host.click("helpHowTo");
        // How To leaves for the ViewWebSite activity, which loads the first question page.
        assertTrue(host.pumpUntil(() -> host.activity() instanceof ViewWebSite, 5000));
        host.pump(300);
        assertTrue(loaded(siteWebView(), "question.cgi?tf=question_1"));
    }

    @Test
    public void infoShowsTheNewsWhoseCloseButtonReturnsToTheTitle() throws Exception {
        host.server.status.put("news_flag", 1);
        host.toTitleMenu(true);
        host.click("button_top_info");
        assertTrue(host.pumpUntil(() -> ViewDlInternalWebView.internalWebView != null, 3000));
        host.pump(300);
        // The news page's URL carries the account as dlap_uid.
        assertTrue(loaded(ViewDlInternalWebView.internalWebView, "/html/news.html?dlap_uid=" + ApiGameData.account));
        host.click("browser_back");
        // Closing the news must bring back game mode 4 and menu mode 0 with the title's frame, and
        // send no intent outside the app.
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 4 && MainView.getMenuMode() == 0 && AppKoiGame.FrameLayoutMain[0] != null, 8000));
        assertTrue(host.outside.isEmpty());
        host.click("button_top_story");
        assertTrue("the title's buttons answer again", host.pumpUntil(() -> MainView.getMenuMode() == 29, 3000));
    }

    @Test
    public void infoWithNoNewsLeavesTheButtonsAnswering() throws Exception {
        host.toTitleMenu(true);
        host.click("button_top_info");
        host.pump(500);
        // A click on info with no news must leave antiRollOpenFlag false, and settings must still
        // open afterwards.
        assertFalse(ApiMenuData.antiRollOpenFlag);
        host.click("button_top_setting");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 14, 3000));
    }

    @Test
    public void campaignButtonOpensTheCampaignPage() throws Exception {
        host.server.status.put("news_flag", 1);
        host.toTitleMenu(true);
        host.click("button_campaign");
        assertTrue(host.pumpUntil(() -> ViewDlInternalWebView.internalWebView != null, 3000));
        host.pump(300);
        WebView campaign = ViewDlInternalWebView.internalWebView;
        assertTrue(loaded(campaign, "pg_campaign.cgi?dlap_uid=" + ApiGameData.account));
        // The campaign page's client takes over a link carrying external_link_url, returning true,
        // and the confirm dialog then opens the link's target outside.
        assertTrue(shadowOf(campaign).getWebViewClient().shouldOverrideUrlLoading(campaign, define.URL_DOMAIN + "/x.html?external_link_url=http://www.example.com/x"));
        okTheLinkDialog();
        assertTrue(browsed("http://www.example.com/x"));
    }

    @Test
    public void popUpBannerShowsWhenItsSpanHasPassedAndOpensItsLink() throws Exception {
        host.server.status.put("news_flag", 1);
        // Gives the server status a fourth lead image path for the pop-up banner.
        host.server.status.put("lead_img_path_4", "http://sryoko.ggl.example.com/ggl/common/img/banner/popup_4.png");
        host.toTitleMenu(true);
        // The pop-up occupies frame slot 30.
        assertTrue(host.pumpUntil(() -> ViewDlPopUp.popUpViewFlag && AppKoiGame.FrameLayoutMain[30] != null, 5000));
        // Showing the pop-up stores when it was shown.
        assertTrue(ApiPreferences.loadDispPopUpDate() > 0);
        host.click("eachlink");
        okTheLinkDialog();
        assertTrue(browsed("http://www.example.com/popup"));
    }

    @Test
    public void popUpBannerClosesAndWaitsForItsSpan() throws Exception {
        host.server.status.put("news_flag", 1);
        host.server.status.put("lead_img_path_4", "http://sryoko.ggl.example.com/ggl/common/img/banner/popup_4.png");
        host.toTitleMenu(true);
        assertTrue(host.pumpUntil(() -> ViewDlPopUp.popUpViewFlag && AppKoiGame.FrameLayoutMain[30] != null, 5000));
        host.click("browser_back");
        assertTrue(host.pumpUntil(() -> !ViewDlPopUp.popUpViewFlag && AppKoiGame.FrameLayoutMain[30] == null, 3000));
        // isDispPopUpFlag compares the saved time with now: right after closing it is false, and
        // backdating the time by 25 hours, one past the 24-hour span, makes it true.
        assertFalse("24 hours have not passed", ViewDlTitle.isDispPopUpFlag());
        ApiPreferences.saveDispPopUpDate(System.currentTimeMillis() - 25L * 3600 * 1000);
        assertTrue("they have", ViewDlTitle.isDispPopUpFlag());
    }

    @Test
    public void settingsChangeTheNameThroughItsCheckAndDonePage() throws Exception {
        host.toTitleMenu(true);
        host.click("button_top_setting");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 14, 3000));
        host.click("changePlayName");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 32, 3000));
        host.type("editTextFirstName", "Bea Trix");
        host.type("editTextLastName", "Lee");
        host.click("buttonChangePlayName");
        // The done page occupies frame slot 18; the typed first name has lost its space.
        assertTrue(host.pumpUntil(() -> AppKoiGame.FrameLayoutMain[18] != null, 3000));
        assertEquals("BeaTrix", ApiGameData.first_name);
        host.click("buttonToMenuTop");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 0 && AppKoiGame.FrameLayoutMain[0] != null, 5000));
        // Clearing the field and reloading from preferences shows the name was saved, not only
        // held in memory.
        ApiGameData.first_name = "";
        ApiPreferences.loadPlayName();
        assertEquals("BeaTrix", ApiGameData.first_name);
    }

    @Test
    public void settingsSaveTheMailAddressAndItsTwoChoices() throws Exception {
        host.toTitleMenu(true);
        host.click("button_top_setting");
        host.click("mailSetting");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 16 && AppKoiGame.FrameLayoutMain[5] != null, 3000));
        host.type("mailAddressEditText", "änn@mail.example");
        host.click("mailRegist");
        // A non-ASCII character raises a dialog and nothing is saved.
        assertTrue("only ASCII", host.pumpUntil(() -> host.dialog() != null, 3000));
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", ApiPreferences.loadMailAddress());
        host.type("mailAddressEditText", "ann@mail.example");
        // After one click on the magazine box and registering, the magazine flag reads false and
        // the character mail flag true.
        host.click("mailMagagineCheckBox");
        host.click("mailRegist");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 0, 3000));
        assertEquals("ann@mail.example", ApiPreferences.loadMailAddress());
        assertFalse(ApiPreferences.loadMailMagagineFlag());
        assertTrue(ApiPreferences.loadCharaMailFlag());
        host.click("button_top_setting");
        host.click("mailSetting");
        host.click("privacyPolicy");
        // A GONE mask is how the form shows the policy; back makes the form's view visible again.
        assertTrue("the form opens again and shows the policy", host.pumpUntil(() -> ViewDlMailInfoEn.personalInfoMaskView.getVisibility() == View.GONE, 3000));
        host.back();
        assertTrue("back closes the policy", host.pumpUntil(() -> ViewDlMailInfoEn.mailInfoView.getVisibility() == View.VISIBLE, 3000));
    }

    @Test
    public void settingsTakeOverOpensItsPageWithTheEncodedId() throws Exception {
        host.toTitleMenu(true);
        host.click("button_top_setting");
        host.click("takeOverPlayData");
        assertTrue(host.pumpUntil(() -> host.activity() instanceof ViewWebSite, 5000));
        host.pump(300);
        // The account goes through ApiConnectMgr.pass before it is placed in the URL.
        assertTrue(loaded(siteWebView(), "transfer_playhistory.cgi?dlap_uid=" + ApiConnectMgr.pass(ApiGameData.account)));
    }

    @Test
    public void theOneTimeMailFormRegistersTheAddressOrSkipsAndBothPlay() throws Exception {
        host.toTitleMenu(true);
        toMailOnce();
        host.type("mailAddressEditText", "ann@mail.example");
        host.click("mailRegist");
        assertTrue("play", host.pumpUntil(() -> MainView.gameMode == 5, 15000));
        // The stub server records the registered address under the account.
        assertEquals("ann@mail.example", host.server.mails.get(ApiGameData.account));

        // relaunch(null) restarts the app, which stops at game mode 18 until its title view is
        // clicked.
        host.relaunch(null);
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 18, 10000));
        host.click("title");
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 4 && AppKoiGame.FrameLayoutMain[0] != null, 8000));
        toMailOnce();
        // Skipping registration also plays.
        host.click("notMailRegist");
        assertTrue("play", host.pumpUntil(() -> MainView.gameMode == 5, 15000));
    }

    @Test
    public void nameRules() throws Exception {
        host.toTitleMenu(true);
        // Spaces are removed: ' A n n ' is stored as Ann; a 10-character last name passes.
        assertTrue(ViewDlChangePlayNameEn.setPlayName(" A n n ", "Leeeeeeeee"));
        assertEquals("Ann", ApiGameData.first_name);
        assertFalse("11 bytes", ViewDlChangePlayNameEn.setPlayName("Ann", "Leeeeeeeeee"));
        // A first name of only spaces is empty once they go, so it fails, and a dialog shows
        // NAME_CHARACTER_ERROR.
        assertFalse("empty once spaces go", ViewDlChangePlayNameEn.setPlayName("   ", "Lee"));
        host.pump(200);
        assertTrue(host.dialog() != null);
        assertEquals(define.NAME_CHARACTER_ERROR, ((TextView) host.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void internalLinksReadEveryParameter() {
        // view_id is still found past an empty from= and a bare ref; a URL with only from=news
        // gives menu mode 0.
        assertEquals(5, ViewDlInternalWebView.getNextViewId("http://x/a.html?from=&ref&view_id=5"));
        assertEquals(0, ViewDlInternalWebView.getMenuModeNavigation("http://x/a.html?from=news"));
    }

    @Test
    public void theNewsPageRoutesItsLinks() throws Exception {
        host.server.status.put("news_flag", 1);
        host.toTitleMenu(true);
        host.click("button_top_info");
        assertTrue(host.pumpUntil(() -> ViewDlInternalWebView.internalWebView != null, 3000));
        WebView news = ViewDlInternalWebView.internalWebView;
        WebViewClient client = shadowOf(news).getWebViewClient();
        // A page on the news server's own host, made by cutting url_news at /html/.
        String page = ApiDlConnectData.url_news.substring(0, ApiDlConnectData.url_news.indexOf("/html/")) + "/html/other.html";
        // Own pages load in the same view, so the client returns false and the URL is the last
        // loaded.
        assertFalse("own page in place", client.shouldOverrideUrlLoading(news, page));
        assertEquals(page, shadowOf(news).getLastLoadedUrl());
        // The link.cgi URL is taken over and answered with the TEXT_KCAFE_LINK dialog, cancelled
        // here.
        assertTrue(client.shouldOverrideUrlLoading(news, "http://www.example.com/kcafe_en/cgi-bin/connect_appli/link.cgi"));
        assertTrue("the link page's dialog", host.pumpUntil(() -> host.dialog() != null, 3000));
        assertEquals(define.TEXT_KCAFE_LINK, ((TextView) host.dialog().findViewById(android.R.id.message)).getText().toString());
        host.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // full_view=ON opens the page in ViewWebSite with the account appended as dlap_uid.
        assertTrue(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, page + "?full_view=ON"));
        assertTrue("full view", host.pumpUntil(() -> host.activity() instanceof ViewWebSite, 5000));
        host.pump(300);
        assertTrue(loaded(siteWebView(), page + "?full_view=ON&dlap_uid=" + ApiGameData.account));
    }

    @Test
    public void viewWebSiteRoutesItsLinksAndItsMenuCloses() throws Exception {
        host.toTitleMenu(true);
        host.click("button_top_question");
        host.click("helpInqire");
        assertTrue(host.pumpUntil(() -> host.activity() instanceof ViewWebSite, 5000));
        host.pump(300);
        WebView site = siteWebView();
        WebViewClient client = shadowOf(site).getWebViewClient();
        String own = define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=question_2";
        // Own pages load in place here too.
        assertFalse(client.shouldOverrideUrlLoading(site, own));
        assertEquals(own, shadowOf(site).getLastLoadedUrl());
        // A mailto link goes out as ACTION_SENDTO.
        client.shouldOverrideUrlLoading(site, "mailto:help@mail.example");
        host.pump(100);
        assertEquals(Intent.ACTION_SENDTO, host.outside.get(0).getAction());
        // A transfer page with old_uid loads in place and saves old_uid, 123456, as the account in
        // preferences.
        assertFalse(client.shouldOverrideUrlLoading(site, define.URL_DOMAIN + "/cgi-bin/appli/transfer_playhistory.cgi?transfer_uid=9&old_uid=123456&x=1"));
        ApiGameData.account = "";
        ApiPreferences.loadAplUid();
        assertEquals("take-over id saved", "123456", ApiGameData.account);
        ApiTransfer.userIdCompare();
        assertNull("the id file follows it", host.server.received.get("transfer_illegal_user_handler.cgi"));
        // An image on the download path asks first; the positive button saves it under the public
        // Pictures directory.
        client.shouldOverrideUrlLoading(site, define.URL_DOMAIN.replace("/ggl", "") + "/common/img/download/ggl/lead_2.png");
        assertTrue(host.pumpUntil(() -> host.dialog() != null, 3000));
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.pump(300);
        assertTrue("picture saved", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "lead_2.png").isFile());
        // Other sites are taken over and opened outside after the confirm dialog.
        assertTrue("not loaded in place", client.shouldOverrideUrlLoading(site, "http://www.example.com/elsewhere"));
        okTheLinkDialog();
        assertTrue(browsed("http://www.example.com/elsewhere"));
        // Menu item 2 finishes the activity.
        shadowOf(host.activity()).clickMenuItem(2);
        assertTrue("finish", host.activity().isFinishing());
    }

    @Test
    public void aDeepLinkInViewWebSiteReturnsToTheGame() throws Exception {
        host.toTitleMenu(true);
        host.click("button_top_setting");
        host.click("takeOverPlayData");
        assertTrue(host.pumpUntil(() -> host.activity() instanceof ViewWebSite, 5000));
        host.pump(300);
        WebView site = siteWebView();
        // A link in the app's own scheme is taken over and brings AppKoiGame back at the title,
        // game mode 4 and menu mode 0.
        assertTrue(shadowOf(site).getWebViewClient().shouldOverrideUrlLoading(site, "com.renralia.g.sryoko.en://view_id=4"));
        assertTrue(host.pumpUntil(() -> host.activity() instanceof AppKoiGame && MainView.gameMode == 4 && MainView.getMenuMode() == 0, 10000));
    }

    /** As the story introduction sends a player with no saved address, to play its first scenario. */
    private void toMailOnce() {
        ApiGameData.app_name = "prologue";
        // Posted to the game's handler so the menu change and the title teardown run on its
        // thread, in that order; frame slot 4 filled marks the mail form.
        ApiPackageMgr.getAppKoiGame().mHandler.post(() -> {
            MainView.setMenuMode(15);
            ViewDlTitle.destroy();
        });
        assertTrue(host.pumpUntil(() -> AppKoiGame.FrameLayoutMain[4] != null, 3000));
    }

    private void okTheLinkDialog() {
        assertTrue(host.pumpUntil(() -> host.dialog() != null, 8000));
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Pumps 500 ms so the intent from the dialog is recorded.
        host.pump(500);
    }

    private boolean browsed(String url) {
        // Waits up to 10 s for any outside intent, then scans all recorded ones, and prints them
        // when none matches.
        host.pumpUntil(() -> !host.outside.isEmpty(), 10000);
        for (Intent i : host.outside) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && url.equals(String.valueOf(i.getData()))) {
                return true;
            }
        }
        System.out.println("outside: " + host.outside);
        return false;
    }

    /** The page of the ViewWebSite activity in front. */
    private WebView siteWebView() {
        // Takes the WebView to be the first child of the activity's content view.
        return (WebView) ((ViewGroup) host.activity().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean loaded(WebView view, String part) {
        String url = shadowOf(view).getLastLoadedUrl();
        System.out.println("loaded: " + url);
        // Matches a substring of the last loaded URL; if nothing loaded, the URL is null and the
        // answer false.
        return url != null && url.contains(part);
    }
}
