/*
 * Drives the story screens end to end in Robolectric through one GameHost. Every test first
 * reaches the story choice from the title, then clicks views by id and pumps until MainView's menu
 * mode or game mode and ApiGameData fields reach expected values. The private helpers chain:
 * toStoryChoice comes first, then tab, toCharacters, profile or extra, and each waits for a marker
 * view of the next screen. Purchase state is read from one pixel of a button image and compared
 * with three fixed colours. Billing results are chosen through BillingForTests before navigating.
 */
package com.renralia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.billing.BillingMain;
import com.renralia.api.billing.util.BillingForTests;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;

/** From the title's Story button: seasons, characters, profiles, chapters and extra stories (stubs/server/data/stories.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = BitmapSurfaceShadow.class)
public class StoriesTest {

    /** The colours of the story button images: bought, on sale, not bought. */
    private static final int READ = 0xFF2E8B3A;
    private static final int SALE = 0xFFE07020;
    private static final int BUY = 0xFF3060C0;

    /**
     * JUnit 4 builds a new instance for each test, so each test gets its own host, which stop()
     * shuts down afterwards.
     */
    private final GameHost host = new GameHost();

    @Before
    public void setUp() {
        // These statics outlive a test within one process, so error-dialog and connection-error
        // state is cleared before each run.
        ApiErrorDialog.dialogFlg = false;
        ApiGameData.connectErrorCount = 0;
        // the story choice fetches the genres on its first build
        ViewDlMenuStoryChoice.INIT_DRAWABLE_FLAG = true;
    }

    @After
    public void stop() {
        host.stop();
        // FrameLayoutMain is static and stays null if the game never built its layout, so the
        // chapter screen is only destroyed once it exists.
        if (AppKoiGame.FrameLayoutMain != null) {
            ViewDlChapter.destroy();
        }
    }

    @Test
    public void theNewSeasonOpensTabsSwitchSeasonsBackGoesToTheTitleAndAProloguePlays() throws Exception {
        toStoryChoice();
        // Season 2 alone has a NEW badge, so its tab opens
        assertTrue(shown("categoryButtonSetSeason2") && shown("storyChoiceNew02"));
        assertFalse(shown("storyChoiceNew01") || shown("storyChoiceNew03"));
        // Opening on the NEW season also sets genre_id to that season's number.
        assertEquals(2, ApiGameData.genre_id);

        // tab clicks the first id and waits for the second, the row of the season now selected;
        // genre_id follows: Season 1 gives 1, the sub-story tab gives 4.
        tab("mainStory_s2", "categoryButtonSetSeason1");
        assertEquals(1, ApiGameData.genre_id);
        // Season 3 has a prologue too
        tab("seqStory_s1", "categoryButtonSetSeason3");
        assertTrue(shown("button_cate_prologue"));
        tab("subStory_s3", "categoryButtonSetSubstory");
        assertEquals(4, ApiGameData.genre_id);
        assertFalse(shown("button_cate_prologue"));

        // Return leads to menu mode 0, the title, where the Story button must appear again.
        host.click("buttonReturn");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 0 && shown("button_top_story"), 8000));

        host.click("button_top_story");
        // Reopening the story choice from the title must show the prologue button again.
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 29 && shown("button_cate_prologue"), 8000));
        host.click("button_cate_prologue");
        // Game mode 5 with app_name set to the scenario marks that it started; scenario starts get
        // a 15 s wait, longer than screen changes.
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 5 && "prologue".equals(ApiGameData.app_name), 15000));
        // A prologue run records gstory_type_id 99.
        assertEquals(99, ApiGameData.gstory_type_id);
    }

    @Test
    public void nextGoesOnWithTheSeasonsLatestScenarioOrToItsCharacters() throws Exception {
        toStoryChoice();
        // Stores chapter1 as a latest scenario; Season 2, still on screen, has none, so its Next
        // goes to the character list, while Season 1 below resumes chapter1.
        ApiPreferences.saveLatestScenario("chapter1", 1, 1);
        // nothing read yet in Season 2
        host.click("button_storyselect_next");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 6 && shown("MenuCharaChoiceimageButton1"), 8000));
        // back clicks the return button and waits until the season row shows again, then pumps 300
        // ms more.
        back("MenuCharaChoiceReturn", "categoryButtonSetSeason2");
        assertTrue(shown("storyChoiceNew02"));
        // the NEW badge of a season goes once its characters were chosen
        toCharacters();
        back("MenuCharaChoiceReturn", "categoryButtonSetSeason2");
        assertFalse(shown("storyChoiceNew02"));

        tab("mainStory_s2", "categoryButtonSetSeason1");
        host.click("button_storyselect_next");
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 5 && "chapter1".equals(ApiGameData.app_name), 15000));
    }

    @Test
    public void iconPagesTurnBothWaysAndAnIconOpensItsProfile() throws Exception {
        toStoryChoice();
        // Moves from Season 2 to Season 3 before opening its characters.
        tab("seqStory_s2", "categoryButtonSetSeason3");
        toCharacters();
        // 13 characters: 6, 6 and 1 a page; all but three are coming soon
        assertTrue(host.find("MenuCharaChoiceimageButton1").isEnabled());
        assertFalse(host.find("MenuCharaChoiceimageButton2").isEnabled());
        // A disabled icon still has its image set.
        assertNotNull(((ImageView) host.find("OptionImage2")).getDrawable());
        // The first page has only the right arrow.
        assertTrue(shown("pager_right") && !shown("pager_left"));

        page("pager_right");
        assertTrue(shown("pager_right") && shown("pager_left"));
        // The third page holds the last character alone, so its second slot is absent and only the
        // left arrow remains.
        page("pager_right");
        assertTrue(shown("MenuCharaChoiceimageButton1") && !shown("MenuCharaChoiceimageButton2"));
        assertTrue(!shown("pager_right") && shown("pager_left"));
        page("pager_left");
        assertTrue(shown("pager_right") && shown("pager_left"));

        host.click("MenuCharaChoiceimageButton1");
        // A profile is menu mode 33; this one, the first icon of the middle page, sets
        // gstory_type_id to 27.
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 33 && shown("button_buy_first"), 8000));
        assertEquals(27, ApiGameData.gstory_type_id);
        host.click("button_back");
        // The profile's back button returns to the character list, menu mode 6.
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 6 && shown("MenuCharaChoiceimageButton1"), 8000));
    }

    @Test
    public void aBoughtStoryOpensItsChaptersAndOneNotBoughtGoesToPurchase() throws Exception {
        toSeason1Characters();
        // Mia, who has her main story
        profile("MenuCharaChoiceimageButton1");
        // Each of the three story buttons shows one purchase state, read by color() from pixel (4,
        // 4).
        assertEquals(READ, color("button_buy_first"));
        assertEquals(SALE, color("button_buy_second"));
        assertEquals(BUY, color("button_buy_third"));
        // This character's profile has no free-reading button.
        assertFalse(shown("button_free_01"));

        host.click("button_buy_first");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 35 && shown("chapterWebView"), 8000));
        // The expected chapter URL is rebuilt here with String.format on url_chapter, the account
        // and fixed arguments, so any change to that template's placeholders or their order has to
        // be mirrored in these arguments.
        assertEquals(String.format(ApiDlConnectData.url_chapter, ApiGameData.account, 1, "0", 1, "1", "0", "0", "0", "0"),
                shadowOf((WebView) host.find("chapterWebView")).getLastLoadedUrl());
        // Device back from the chapter page returns to the profile.
        host.back();
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 33 && shown("button_buy_third"), 8000));

        host.click("button_buy_third");
        // A story not bought starts the BillingMain activity, and MainView.gameMode is 9 while it
        // runs.
        assertTrue(host.pumpUntil(() -> host.activity() instanceof BillingMain, 8000));
        assertEquals(9, MainView.gameMode);
    }

    @Test
    public void aFreeReadingPlaysAChapterAndTheNextStoryNotBoughtShowsTheGuide() throws Exception {
        toSeason1Characters();
        // Ken, with a story button image missing
        new File(host.activity().getFilesDir(), "story_buy_03.png").delete();
        profile("MenuCharaChoiceimageButton2");
        assertEquals(BUY, color("button_buy_first"));
        assertNull(((ImageView) host.find("button_buy_third")).getDrawable());

        host.click("button_free_01");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 35 && shown("chapterWebView"), 8000));
        // The guide is absent when a free chapter is opened from the profile.
        assertFalse(shown("freeGuideView"));
        // its review was sent before
        ApiPreferences.saveQualityReviewFlag(2, 1, true);
        // followLink presses the link labelled Chapter 1 in the chapter page, which starts
        // chapter1.
        host.followLink("chapterWebView", "Chapter 1");
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 5 && "chapter1".equals(ApiGameData.app_name), 15000));

        // the end of the chapter, then the next story: Ken's main story, not bought
        assertTrue(host.pumpUntil(() -> ApiScriptGameData.textStrCnt > 0
                && ApiScriptGameData.textStrCnt >= ApiScriptGameData.scenario_text_length, 10000));
        // A tap at (270, 700), centred and low on the 540x960 dp screen, moves past the end of the
        // scenario.
        host.tap(270, 700);
        // Reaching the next story's chapter page can take up to 20 s, and the guide shows there
        // because that story is not bought.
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 35 && shown("freeGuideView"), 20000));
        host.click("button_chapter_ok");
        host.pump(200);
        // After OK and a 200 ms pump, both the guide and its OK button are gone.
        assertFalse(shown("freeGuideView") || shown("button_chapter_ok"));
        host.back();
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 33 && shown("button_free_01"), 8000));
        // Back from the chapter page leads to the next story's profile, whose gstory_type_id is 2.
        assertEquals(2, ApiGameData.gstory_type_id);
    }

    @Test
    public void anExtraStoryShowsItsScenesAndPlaysThroughTheMailForm() throws Exception {
        toExtraStories();
        // The third extra story's button is disabled.
        assertFalse(host.find("button_story3").isEnabled());
        extra("button_story1");
        // Summer is bought
        assertTrue(host.find("showSceneButton").isEnabled());
        // A bought extra story shows the scene button enabled and the bought colour.
        assertEquals(READ, color("buyOrPaidButton"));

        host.click("showSceneButton");
        // Scenes open as a web view in menu mode 41; its Back link returns to the detail, mode 42.
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 41 && shown("csene_extra_webview"), 8000));
        host.followLink("csene_extra_webview", "Back");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 42 && shown("buyOrPaidButton"), 8000));
        // returnButton leads to the extra list (mode 39), and button_back from there to the story
        // choice (mode 29).
        host.click("returnButton");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 39 && shown("button_story1"), 8000));
        host.click("button_back");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 29 && shown("categoryButtonSetSubstory"), 8000));

        host.click("button_cate_charachoice");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 39 && shown("button_story1"), 8000));
        extra("button_story1");
        host.click("buyOrPaidButton");
        // For a bought extra story, the button opens the mail form (mode 15) before the scenario
        // plays.
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 15 && shown("notMailRegist"), 8000));
        host.click("notMailRegist");
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 5 && "chapter1".equals(ApiGameData.app_name), 15000));
        // Skipping the mail form still plays it; extra stories record gstory_type_id 101.
        assertEquals(101, ApiGameData.gstory_type_id);
    }

    @Test
    public void anExtraStoryNotBoughtGoesToPurchase() throws Exception {
        toExtraStories();
        extra("button_story2");
        // A story not bought has its scene button disabled and the not-bought colour.
        assertFalse(host.find("showSceneButton").isEnabled());
        assertEquals(BUY, color("buyOrPaidButton"));
        host.click("buyOrPaidButton");
        assertTrue(host.pumpUntil(() -> host.activity() instanceof BillingMain, 8000));
        assertEquals(9, MainView.gameMode);
    }

    @Test
    public void anExtraStoryOpensWhenItsReplyLacksTheSaleFlagOrTheScenario() throws Exception {
        toExtraStories();
        // Replaces the stub server's first-scenario reply with one carrying a scenario and image
        // names but no sale flag; the detail still opens and shows the not-bought colour.
        host.server.replies.put("get_first_scenario_id.cgi", new JSONObject().put("scenario_id", "chapter1")
                .put("before_buy_image_file_name", "extra_buy.png").put("after_buy_image_file_name", "extra_read.png").toString());
        extra("button_story2");
        assertEquals(BUY, color("buyOrPaidButton"));
        back("returnButton", "button_story1");
        // its maps went with the screen, and this reply makes none
        host.server.replies.put("get_first_scenario_id.cgi", "{}");
        // An empty reply must still open the detail, which extra() checks by reaching mode 42 with
        // the button shown.
        extra("button_story2");
    }

    /** The title's Story button, for a returning player with the character images downloaded. */
    @Test
    public void aStoryNotBoughtComesBackFromBillingUnpaidAndStillLocked() throws Exception {
        // Billing comes back unpaid.
        BillingForTests.paid(false);
        toSeason1Characters();
        profile("MenuCharaChoiceimageButton1");
        // The product id is read under key 1-3 before the click, so the intent extras below can be
        // compared with it and with the account.
        String product = (String) ApiGameData.paymentIdJsonObject.opt("1-3");
        host.click("button_buy_third");
        assertTrue(host.pumpUntil(() -> host.activity() instanceof BillingMain, 8000));
        assertEquals(product, host.activity().getIntent().getStringExtra("PRODUCT_NUMBER"));
        assertEquals(ApiGameData.account, host.activity().getIntent().getStringExtra("DLAP_UID"));
        // After BillingMain ends, the game activity must be in front again on the same profile.
        assertTrue("back at the profile", host.pumpUntil(() -> host.activity() instanceof AppKoiGame
                && MainView.getMenuMode() == 33 && shown("button_buy_third"), 10000));
        host.pump(500);
        // The unpaid story keeps the not-bought colour.
        assertEquals(BUY, color("button_buy_third"));
        // No finish-receipt request reaches the stub server when billing is unpaid.
        assertNull(host.server.received.get("comfirm_ggl_receipt_finish.php"));
    }

    @Test
    public void aPaidPurchaseIsToldToTheServerAndTheProfileShowsItBought() throws Exception {
        // paid() sets static state, so the finally block turns it off again for later tests.
        BillingForTests.paid(true);
        try {
            toSeason1Characters();
            profile("MenuCharaChoiceimageButton1");
            host.click("button_buy_third");
            // Waits for both the finish-receipt request and the return to the profile, which may
            // come in either order.
            assertTrue("back at the profile", host.pumpUntil(() -> host.server.received.get("comfirm_ggl_receipt_finish.php") != null
                    && host.activity() instanceof AppKoiGame && MainView.getMenuMode() == 33 && shown("button_buy_third"), 15000));
            host.pump(500);
            assertEquals(READ, color("button_buy_third"));
            // A paid flow also sends the start-receipt request, leaves scenario_type at 3 and has
            // isChargeItem answer true.
            assertNotNull(host.server.received.get("comfirm_ggl_receipt_start.php"));
            assertEquals(3, ApiGameData.scenario_type);
            assertTrue("the server says bought", ApiIsChargeItem.isChargeItem());
        } finally {
            BillingForTests.paid(false);
        }
    }

    /**
     * Starts from the title menu and opens the story choice, waiting for mode 29 with its
     * character button shown.
     */
    private void toStoryChoice() throws Exception {
        host.toTitleMenu(true);
        // Puts the downloaded files in place before any story screen opens.
        host.saveDownloads();
        host.click("button_top_story");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 29 && shown("button_cate_charachoice"), 8000));
    }

    /**
     * From Season 2, the tab opened first, moves to Season 1 and opens its characters.
     */
    private void toSeason1Characters() throws Exception {
        toStoryChoice();
        tab("mainStory_s2", "categoryButtonSetSeason1");
        toCharacters();
    }

    private void toCharacters() {
        host.click("button_cate_charachoice");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 6 && shown("MenuCharaChoiceimageButton1"), 8000));
    }

    /**
     * The extra stories are the sub-story tab's list, menu mode 39.
     */
    private void toExtraStories() throws Exception {
        toStoryChoice();
        tab("subStory_s2", "categoryButtonSetSubstory");
        host.click("button_cate_charachoice");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 39 && shown("button_story1"), 8000));
    }

    /**
     * The two ids are independent: the first is clicked, the second only has to appear within 5 s,
     * then 300 ms more are pumped.
     */
    private void tab(String button, String row) {
        host.click(button);
        assertTrue(host.pumpUntil(() -> shown(row), 5000));
        host.pump(300);
    }

    private void back(String button, String shows) {
        host.click(button);
        assertTrue(host.pumpUntil(() -> shown(shows), 8000));
        host.pump(300);
    }

    /**
     * A page turn has no wait condition; a fixed 300 ms pump is taken as enough.
     */
    private void page(String arrow) {
        host.click(arrow);
        host.pump(300);
    }

    /**
     * Opens a profile and waits for mode 33 with its back button, then pumps 300 ms.
     */
    private void profile(String icon) {
        host.click(icon);
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 33 && shown("button_back"), 8000));
        host.pump(300);
    }

    /**
     * Opens an extra story's detail, mode 42, and pumps 300 ms.
     */
    private void extra(String story) {
        host.click(story);
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 42 && shown("buyOrPaidButton"), 8000));
        host.pump(300);
    }

    private boolean shown(String id) {
        // Only the IllegalStateException from host.find counts as not shown; any other exception
        // still fails the test.
        try {
            host.find(id);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The colour of a button's image. */
    private int color(String id) {
        // Casts straight to BitmapDrawable, so a button with no image throws here rather than
        // returning a colour.
        return ((BitmapDrawable) ((ImageView) host.find(id)).getDrawable()).getBitmap().getPixel(4, 4);
    }
}
