package com.renralia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;

/** A sample scenario played from the deep link view_id=65, as the player sees it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = BitmapSurfaceShadow.class)
public class PlayTest {

    private static final String PROLOGUE = "com.renralia.g.sryoko.en://view_id=65&app_name=prologue";
    private static final String CHAPTER1 = "com.renralia.g.sryoko.en://view_id=65&app_name=chapter1";

    private final GameHost host = new GameHost();
    private final List<MediaPlayer> players = host.players;

    @Before
    public void setUp() {
        ApiMediaMgr.stopSoundBgm();
        ApiGameData.ThrowTextFlg = false;
        ApiGameData.noStopFlag = 0;
        ApiErrorDialog.dialogFlg = false;
    }

    @After
    public void stop() {
        host.stop();
        // the chapter list goes with the process
        if (AppKoiGame.FrameLayoutMain != null) {
            ViewDlChapter.destroy();
        }
    }

    @Test
    public void tapsPlayTheTextsAndTheChoiceAndTheEndGoesOnToTheNextScenario() throws Exception {
        host.launch(PROLOGUE);
        // black fade-in, then the first text with its music
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 5 && ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_BIT), 15000));
        assertTrue(host.pumpUntil(() -> ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT), 10000));
        assertTrue(playing(R.raw.bgm02));
        assertEquals("Rain taps on the window of the small room above the bakery.", ApiScriptGameData.current_scenario_text);
        host.pump(100);
        assertEquals(0xFF24305A, host.surfaceFrame().getPixel(270, 100));

        next(() -> ApiScriptGameData.sptTextLine == 1);
        next(() -> ApiScriptGameData.sptScnarioTextNo == 1 && ApiScriptGameData.text_scroll_flag);
        String firstPage = ApiScriptGameData.current_scenario_text;
        next(() -> !ApiScriptGameData.text_scroll_flag);
        assertTrue(firstPage.length() > 100 && ApiScriptGameData.current_scenario_text.endsWith("do not look at me like that."));
        next(() -> ApiScriptGameData.sptTextLine == 1);
        next(() -> ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT) && ApiScriptGameData.noSelect);

        tapChoice(0);
        assertTrue(host.pumpUntil(() -> "Come on. I will walk you there.".equals(ApiScriptGameData.current_scenario_text), 10000));
        // each text names its music: the one that plays goes on
        assertEquals(1, players.stream().filter(p -> ((ShadowMediaPlayer) Shadow.extract(p)).getSourceResId() == R.raw.bgm02).count());
        next(() -> ApiScriptGameData.sptGameTextNo == 2 && ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT));
        assertTrue(playing(R.raw.bgm04));
        next(() -> ApiScriptGameData.sptTextLine == 1);
        // the next scenario may be loaded and playing before a host step sees mode 7
        next(() -> MainView.gameMode != 5 || "chapter1".equals(ApiGameData.app_name));

        assertTrue(host.pumpUntil(() -> MainView.gameMode == 5 && "chapter1".equals(ApiGameData.app_name), 20000));
        JSONObject sent = host.server.received.get("user_play_check.cgi");
        assertEquals("prologue", sent.getString("scenario_id"));
        assertEquals("{\"1\":\"1\"}", sent.getJSONObject("choice_answer").toString());
        assertTrue(host.pumpUntil(() -> playing(R.raw.bgm05), 5000));
        assertFalse(ApiErrorDialog.dialogFlg);
        // the server asked to save the next scenario as the latest of the season played
        ApiPreferences.loadLatestScenario(ApiGameData.genre_id);
        assertEquals("chapter1", ApiGameData.app_name);
    }

    @Test
    public void autoTextAndSkipGoOnWithoutTaps() throws Exception {
        ApiGameData.ThrowTextFlg = true;
        host.launch(PROLOGUE);
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 5 && ApiScriptGameData.sptTextLine == 1, 15000));
        // skip that stops at a choice, and goes on after it
        ApiGameData.noStopFlag = ApiGameData.NO_STOP_FLAG_STOP;
        assertTrue(host.pumpUntil(() -> ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT) && ApiScriptGameData.noSelect, 10000));
        tapChoice(1);
        // the tap ended auto text; its mark shows again to the end of the scenario
        ApiGameData.ThrowTextFlg = true;
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 4, 20000));
        // the server's answer to this choice: the prologue's character choice
        assertEquals(6, MainView.menuMode);
        assertEquals("{\"1\":\"2\"}", host.server.received.get("user_play_check.cgi").getJSONObject("choice_answer").toString());
        assertTrue("the game loop runs", ApiPackageMgr.getMainView().th.isAlive());
        assertFalse(ApiErrorDialog.dialogFlg);
    }

    @Test
    public void theReviewPageAtTheEndOfAStoryLeadsToTheNextStorysChaptersSentOrNot() throws Exception {
        host.launch(CHAPTER1);
        int[] reviewed = review("Close");
        assertFalse(ApiPreferences.loadQualityReviewFlag(reviewed[0], reviewed[1]));
        // the next story's first chapter, played to its end, and its review sent
        host.followLink("chapterWebView", "Chapter 1");
        reviewed = review("Send: it read well");
        assertTrue(ApiPreferences.loadQualityReviewFlag(reviewed[0], reviewed[1]));
    }

    /**
     * Plays chapter1 to its end, leaves the review page that shows by the link and waits for the
     * next story's chapter list with its free-reading guide; gives the story and scenario type reviewed.
     */
    private int[] review(String link) throws Exception {
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 5 && "chapter1".equals(ApiGameData.app_name), 15000));
        next(() -> shown("webviewurl"));
        int[] reviewed = { ApiGameData.gstory_type_id, ApiGameData.scenario_type };
        host.followLink("webviewurl", link);
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 35 && shown("freeGuideView"), 10000));
        return reviewed;
    }

    private boolean shown(String id) {
        try {
            return host.find(id) != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Lets the page type out, taps once and waits for what follows. */
    private void next(BooleanSupplier then) {
        assertTrue("typed out", host.pumpUntil(() -> ApiScriptGameData.textStrCnt > 0
                && ApiScriptGameData.textStrCnt >= ApiScriptGameData.scenario_text_length, 10000));
        host.tap(270, 700);
        assertTrue(host.pumpUntil(then, 10000));
    }

    private void tapChoice(int row) {
        host.tap(ApiScriptGameData.select_xpos + ApiScriptGameData.select_bmp_x / 2,
                ApiScriptGameData.select_ypos + (ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace) * row
                        + ApiScriptGameData.select_bmp_y / 2);
    }

    private boolean playing(int rawId) {
        for (MediaPlayer p : players) {
            ShadowMediaPlayer shadow = Shadow.extract(p);
            if (shadow.getSourceResId() == rawId && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }
}
