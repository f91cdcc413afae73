/*
 * Plays the sample prologue through GameHost and checks what the in-game menu, the log, the
 * settings, the end-of-play confirmation, the debug window and the progress bar do. play launches
 * the deep link and waits until the first line is typed out; openMenu and resume switch between
 * the menu and play, and next types out a page and taps it. The game keeps its state in static
 * fields of ApiGameData, ApiScriptGameData, ApiMenuData, MainView and ApiErrorDialog, so setUp
 * resets them before each test. The cached debuggable answer is cleared both before and after each
 * test.
 */
package com.renralia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;

/** The in-game menu, the log, the game settings and the end of play, on the sample scenario. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = BitmapSurfaceShadow.class)
public class InGameTest {

    private static final String PROLOGUE = "com.renralia.g.sryoko.en://view_id=65&app_name=prologue";

    /**
     * JUnit makes a new test instance for each test, so each test gets its own host, stopped in
     * stop.
     */
    private final GameHost host = new GameHost();

    @Before
    public void setUp() throws Exception {
        ApiGameData.ThrowTextFlg = false;
        ApiGameData.noStopFlag = 0;
        ApiGameData.op_text_bg_alpha = 0;
        ApiScriptGameData.currentScenarioText = null;
        ApiMenuData.setting_flag = false;
        ApiMenuData.menu_setting_flag = false;
        ApiMenuData.history_flag = false;
        ApiErrorDialog.dialogFlg = false;
        MainView.gameMode = 0;
        MainView.setMenuMode(0);
        // Clears ApiTraceLog's cached answer so a flag set by an earlier test does not carry over.
        debuggable(null);
    }

    @After
    public void stop() throws Exception {
        host.stop();
        debuggable(null);
    }

    @Test
    public void theMenuHoldsTheStoryAutoTextAndSkipUntilPlayResumes() throws Exception {
        play();
        // Turns on auto text, which then moves to the next line without any tap.
        host.click("MainGamebutton1");
        assertTrue(host.pumpUntil(() -> ApiGameData.ThrowTextFlg, 1000));
        assertTrue("auto text", host.pumpUntil(() -> ApiScriptGameData.sptTextLine == 1, 5000));

        openMenu();
        int text = ApiScriptGameData.sptScnarioTextNo;
        int line = ApiScriptGameData.sptTextLine;
        // A tap on the text area while the menu is open: after three seconds the scenario and line
        // numbers read before it are unchanged.
        host.tap(270, 700);
        host.pump(3000);
        assertEquals(text, ApiScriptGameData.sptScnarioTextNo);
        assertEquals(line, ApiScriptGameData.sptTextLine);

        resume();
        assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameMenu]);
        // The menu's frame is gone and its slot cleared.
        assertEquals("the game view and one play screen", 2, AppKoiGame.frameLayout.getChildCount());
        assertTrue("auto text goes on", host.pumpUntil(() -> ApiScriptGameData.sptScnarioTextNo != text, 5000));

        host.click("ShowDebugScenarioSkipButton");
        host.click("debugScenarioSkipStopButton");
        // The stop setting makes skip halt at the next choice instead of passing it.
        assertTrue(host.pumpUntil(() -> ApiGameData.noStopFlag == ApiGameData.NO_STOP_FLAG_STOP, 1000));
        assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.debugScenarioSkip]);
        assertTrue("skip stops at the choice", host.pumpUntil(() -> ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT), 5000));
    }

    @Test
    public void theLogShowsItsPagesTurnsThemAndClosesToTheMenu() throws Exception {
        play();
        openMenu();
        host.click("GameMenuimageButton3");
        // one page: the first text is in it
        assertTrue(host.pumpUntil(() -> ApiScriptGameData.currentScenarioText == ApiScriptGameData.game_currentScenarioText, 2000));
        // the close button is drawn at x 426 to 527, y 24 to 125 on this screen
        host.tap(532, 74);
        host.pump(200);
        assertTrue(ApiMenuData.history_flag);
        host.tap(476, 74);
        assertTrue(host.pumpUntil(() -> shown("GameMenuimageButton5"), 3000));
        assertFalse(ApiMenuData.history_flag);

        resume();
        // Two taps move play to the second text, so the log then has an earlier page to turn back
        // to.
        next(() -> ApiScriptGameData.sptTextLine == 1);
        next(() -> ApiScriptGameData.sptScnarioTextNo == 1);
        openMenu();
        host.click("GameMenuimageButton3");
        assertTrue(host.pumpUntil(() -> ApiScriptGameData.currentScenarioText == ApiScriptGameData.game_currentScenarioText, 2000));
        // left arrow at 7 to 95, right arrow from 465, both 270 to 358
        host.tap(50, 314);
        assertTrue(host.pumpUntil(() -> ApiScriptGameData.currentScenarioText == ApiScriptGameData.game_currentGameText.texts.get(0), 2000));
        host.tap(500, 314);
        assertTrue(host.pumpUntil(() -> ApiScriptGameData.currentScenarioText == ApiScriptGameData.game_currentScenarioText, 2000));
    }

    @Test
    public void eachSettingIsSavedAndReadBack() throws Exception {
        play();
        openMenu();
        host.click("GameMenuimageButton2");
        // Three clicks change the message speed, the vibration and the text window's alpha before
        // the reads below.
        host.click("GameSettingimageButton2");
        host.click("GameSettingimageButton6");
        host.click("AlphaSlider");
        assertEquals(ApiGameData.SETTING_MSGSPEED_SLOW, ApiGameData.op_msg_speed);
        assertEquals(ApiGameData.SETTING_VIVE_ON, ApiGameData.op_vibration);
        int alpha = ApiGameData.op_text_bg_alpha;
        // The slider's click leaves an alpha well inside 0 to 255, between 101 and 154.
        assertTrue(alpha > 100 && alpha < 155);
        // Integer division drops the fraction: an alpha of 128 gives 12800 / 255 = 50, shown as
        // 50%.
        assertEquals(alpha * 100 / 255 + "%", ((TextView) host.find("AlphaLabel")).getText().toString());
        host.click("GameSettingimageButton7");
        assertTrue(host.pumpUntil(() -> shown("GameMenuimageButton5"), 3000));

        // Other values are written first, so the asserts after loadSettingPrefer pass only if the
        // saved settings are read back.
        ApiGameData.op_msg_speed = ApiGameData.SETTING_MSGSPEED_SKIP;
        ApiGameData.op_vibration = ApiGameData.SETTING_VIVE_OFF;
        ApiGameData.op_text_bg_alpha = 0;
        ApiPreferences.loadSettingPrefer();
        assertEquals(ApiGameData.SETTING_MSGSPEED_SLOW, ApiGameData.op_msg_speed);
        assertEquals(ApiGameData.SETTING_VIVE_ON, ApiGameData.op_vibration);
        assertEquals(alpha, ApiGameData.op_text_bg_alpha);

        // the text window behind the text darkens the background
        resume();
        int pixel = host.surfaceFrame().getPixel(530, 800);
        // The blue channel here must be darker than 0x5A but not zero: the window's alpha shades
        // the background without blacking it out.
        assertTrue(Integer.toHexString(pixel), (pixel & 0xFF) < 0x5A && (pixel & 0xFF) > 0);
    }

    @Test
    public void endingTheGameSavesThePlaceAndLeavesPlay() throws Exception {
        // a player with a name, which the deep link's start does not load
        ApiGameData.first_name = "Ann";
        // Names are set by hand because the deep link's start does not load them.
        ApiGameData.last_name = "Lee";
        play();
        next(() -> ApiScriptGameData.sptTextLine == 1);
        // Read before the menu opens; ending play must bring back this same menu mode.
        int menuMode = MainView.getMenuMode();
        openMenu();
        host.click("GameMenuimageButton4");
        assertTrue(host.pumpUntil(() -> host.dialog() != null, 1000));
        assertEquals(define.GameConfirm_MSG.toString(), ((TextView) host.dialog().findViewById(android.R.id.message)).getText().toString());
        // The negative answer keeps the menu open with its end button still shown.
        host.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        host.pump(200);
        assertTrue(shown("GameMenuimageButton4"));

        host.click("GameMenuimageButton4");
        assertTrue(host.pumpUntil(() -> host.dialog() != null, 1000));
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Mode 4 is reached once play has been left; the frames and the scenario table are then
        // released.
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 4, 3000));
        assertEquals(menuMode, MainView.getMenuMode());
        assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.gamePlayMain]);
        assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameMenu]);
        assertNull(ApiScriptGameData.gameScenarioTbl);
        // Cleared first, so the assert shows the flag came from storage.
        ApiGameData.scenario_mid_flag = false;
        ApiPreferences.loadMidFlag();
        assertTrue(ApiGameData.scenario_mid_flag);
        // The file name joins a fixed prefix with the upper-cased content domain.
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences(
                "USER_SCENARIO_STATUS_" + define.CONTENTS_DOMAIN.toUpperCase(), Context.MODE_PRIVATE);
        assertEquals("prologue", saved.getString("SCENARIO_ID", null));
        // 1 is the line reached before the menu opened, where sptTextLine became 1.
        assertEquals(1, saved.getInt("TEXT_LINE_ID", 0));
        // the title menu comes up: it asks for the player's status
        assertTrue(host.pumpUntil(() -> host.server.received.containsKey("get_status2.cgi"), 5000));
        assertFalse(ApiErrorDialog.dialogFlg);
    }

    @Test
    public void theDebugWindowWritesTheStateInADebuggableBuild() throws Exception {
        play();
        // Marks the package debuggable in Robolectric's package manager; the following
        // debuggable(null) makes ApiTraceLog read this new flag.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        debuggable(null);
        ViewGame.setGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT);
        host.pump(200);
        Bitmap frame = host.surfaceFrame();
        // Counts opaque yellow pixels, ARGB 0xFFFFFF00, in rows 40 to 159 across the full width of
        // 540, 64,800 pixels in all; more than 100 shows the window was drawn.
        int yellow = 0;
        for (int y = 40; y < 160; y++) {
            for (int x = 0; x < 540; x++) {
                yellow += frame.getPixel(x, y) == 0xFFFFFF00 ? 1 : 0;
            }
        }
        assertTrue(yellow > 100);
    }

    @Test
    public void theProgressBarLoadsItsBackgroundAtTheFirstDraw() throws Exception {
        host.launch(PROLOGUE);
        // Both bitmaps are cleared so drawProg must load its background itself.
        ViewProgressBar.bmp_menuBg = ViewProgressBar.bmp_progbar = null;
        ViewProgressBar.drawProg(new ApiGraphics(null), 50, false);
        assertNotNull(ViewProgressBar.bmp_menuBg);
    }

    /** Launches the sample scenario and waits until its first line is typed out. */
    private void play() throws Exception {
        host.launch(PROLOGUE);
        // The textStrCnt > 0 check keeps a zero count against a zero length from passing before
        // any text is set.
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 5 && ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT)
                && ApiScriptGameData.textStrCnt > 0 && ApiScriptGameData.textStrCnt >= ApiScriptGameData.scenario_text_length, 20000));
    }

    private void openMenu() {
        host.click("MainGameimageButton1");
        assertTrue(host.pumpUntil(() -> shown("GameMenuimageButton5"), 3000));
        // The menu stops play; resume checks that it restarts.
        assertFalse(ApiScriptGameData.is_play_flag);
    }

    private void resume() {
        host.click("GameMenuimageButton5");
        assertTrue(host.pumpUntil(() -> shown("MainGameimageButton1"), 3000));
        assertTrue(ApiScriptGameData.is_play_flag);
    }

    /** Lets the page type out, taps once and waits for what follows. */
    private void next(java.util.function.BooleanSupplier then) {
        assertTrue(host.pumpUntil(() -> ApiScriptGameData.textStrCnt > 0
                && ApiScriptGameData.textStrCnt >= ApiScriptGameData.scenario_text_length, 10000));
        // (270, 700) is in the lower middle of the 540 by 960 screen.
        host.tap(270, 700);
        assertTrue(host.pumpUntil(then, 10000));
    }

    private boolean shown(String idName) {
        try {
            // A width above zero means the view has been laid out; when find throws
            // IllegalStateException the view counts as not shown.
            return host.find(idName).getWidth() > 0;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** ApiTraceLog keeps its first answer; null lets it ask the package again. */
    private static void debuggable(Boolean value) throws Exception {
        Field f = ApiTraceLog.class.getDeclaredField("debuggable");
        f.setAccessible(true);
        // The field is static, so null is passed as the object whose field is set.
        f.set(null, value);
    }
}
