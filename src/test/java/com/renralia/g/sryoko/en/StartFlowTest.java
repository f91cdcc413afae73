/*
 * Plays the start of the game as a player would, from launch to the title menu. GameHost runs the
 * game and its fake server. The tests answer dialogs by their message text, click views by id
 * name, and pump until conditions on MainView's game and menu modes hold. Along the way the game
 * passes the push and browser dialogs, the opening movie (mode 17), the title screen (mode 18),
 * the agreement, the download dialog and the sign-up name screen (mode 4, menu 31), and ends at
 * the title menu (mode 4, menu 0). The later launches reuse the first test as their setup. They
 * rely on the saved data and statics it leaves in the same process, and they check the requests
 * recorded in the server's received map.
 */
package com.renralia.g.sryoko.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.renralia.api.ApiAppliPolicyDialog;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;
import com.renralia.view.ViewDlLogin;
import com.renralia.view.ViewWebSite;

/** From launch to the title menu, as a player goes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = { BitmapSurfaceShadow.class, BitmapSurfaceShadow.Video.class })
public class StartFlowTest {

    private final GameHost host = new GameHost();

    @Before
    public void setUp() {
        // These statics outlive a test, so each one is reset to what a new process would start
        // with.
        ViewDlLogin.isProcess = false;
        ApiErrorDialog.dialogFlg = false;
        MainView.setMenuMode(0);
        // as in a new process: the focus at the launch checks nothing before game mode 0 sets the URL
        ApiDlConnectData.url_appli_check_version = null;
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void firstLaunchGoesThroughAgreementDownloadAndNameToTheTitleMenu() throws Exception {
        host.launch(null);
        answer(define.CONF_PUSH, DialogInterface.BUTTON_POSITIVE);
        answer(define.CONF_BROWSER, DialogInterface.BUTTON_POSITIVE);
        assertTrue("opening movie", host.pumpUntil(() -> MainView.gameMode == 17, 8000));
        agreeOnTheTitleScreen();
        // The server keeps agreements by account id, so the account in use must be among them.
        assertTrue(host.server.agreed.containsKey(ApiGameData.account));
        answer(define.CONF_DL, DialogInterface.BUTTON_POSITIVE);
        assertTrue("sign-up name", host.pumpUntil(() -> MainView.gameMode == 4 && MainView.getMenuMode() == 31, 10000));
        // The first download is recorded in preferences as 1.
        assertEquals(1, ApiPreferences.loadFirstDownloadFlag());
        host.pump(500);
        host.type("editTextFirstName", "Ann");
        host.type("editTextLastName", "Lee");
        host.click("buttonChangePlayName");
        assertTrue("title menu", host.pumpUntil(() -> MainView.gameMode == 4 && MainView.getMenuMode() == 0, 5000));
        // The last name typed in the sign-up form is kept in ApiGameData.
        assertEquals("Lee", ApiGameData.last_name);
        assertTrue("title menu built from the status", host.pumpUntil(() -> host.server.received.get("get_status2.cgi") != null, 3000));
        host.pump(500);
    }

    @Test
    public void laterLaunchesWithTheSavedDataGoStraightToTheTitleMenuWithTheFirstId() throws Exception {
        // The first launch runs inside this test, so that its saved data is there for the
        // relaunches.
        firstLaunchGoesThroughAgreementDownloadAndNameToTheTitleMenu();
        String id = ApiGameData.account;
        for (int launch = 2; launch <= 3; launch++) {
            // Clearing the recorded requests lets each launch's own requests be checked on their
            // own.
            host.server.received.clear();
            host.relaunch(null);
            assertTrue("title screen", host.pumpUntil(() -> MainView.gameMode == 18 && shown("title"), 10000));
            assertNull("no login dialog", host.dialog());
            host.click("title");
            assertTrue("title menu", host.pumpUntil(() -> MainView.gameMode == 4 && MainView.getMenuMode() == 0, 5000));
            assertFalse("no agreement asked", ApiAppliPolicyDialog.isDialog());
            assertNull("no download", host.server.received.get("appli_download_list.cgi"));
            // Each relaunch registers the device with the id from the first launch.
            assertEquals("launch " + launch, id, host.server.received.get("appli_reg_device_ex.cgi").optString("dlap_uid"));
        }
        // No launch reports an illegal user while the id file is untouched.
        assertNull(host.server.received.get("transfer_illegal_user_handler.cgi"));
    }

    @Test
    public void aChangedIdFileIsReportedAndGetsANewId() throws Exception {
        firstLaunchGoesThroughAgreementDownloadAndNameToTheTitleMenu();
        String id = ApiGameData.account;
        // The id file is overwritten with content from ApiConnectMgr.pass, so that it holds id 999
        // instead of the saved id.
        Files.write(new File(host.activity().getFilesDir(), "C2iW8GgY.e8A").toPath(), ApiConnectMgr.pass("999_a_b").getBytes());
        host.relaunch(null);
        assertTrue("error log", host.pumpUntil(() -> host.server.received.containsKey("transfer_illegal_user_handler.cgi"), 10000));
        JSONObject log = host.server.received.get("transfer_illegal_user_handler.cgi");
        // The report carries both ids: the one the game had saved and the one read from the file.
        assertEquals(id, log.getString("plist_dlap_uid"));
        assertEquals("999", log.getString("text_dlap_uid"));
        assertTrue("new id", host.pumpUntil(() -> host.server.received.containsKey("transfer_user_id_create.cgi") && !id.equals(ApiGameData.account), 5000));
        // A new id is requested with an empty dlap_uid, and the account changes to the id that
        // comes back.
        assertEquals("", host.server.received.get("transfer_user_id_create.cgi").getString("dlap_uid"));
    }

    @Test
    public void aNewerLastUpdateDownloadsAgainAndReturnsToTheTitleMenu() throws Exception {
        // The status reports last_update 2, which is newer than the saved update date, so a new
        // download is due.
        host.server.status.put("last_update", 2);
        host.toTitleMenu(true);
        assertTrue("download", host.pumpUntil(() -> host.server.received.containsKey("appli_download_list.cgi"), 5000));
        // The saved update date must become 2, and the first frame layout must be rebuilt before
        // the title menu counts as reached.
        assertTrue("title menu", host.pumpUntil(() -> ApiPreferences.loadUpdateDate() == 2 && MainView.gameMode == 4 && MainView.getMenuMode() == 0 && AppKoiGame.FrameLayoutMain[0] != null, 10000));
    }

    @Test
    public void aDownloadListThatStaysMissingEndsInTheConnectionErrorAfterTwoRetries() throws Exception {
        // An empty reply makes the download list fail every time.
        host.server.replies.put("appli_download_list.cgi", "");
        host.launch(null);
        answer(define.CONF_PUSH, DialogInterface.BUTTON_POSITIVE);
        answer(define.CONF_BROWSER, DialogInterface.BUTTON_POSITIVE);
        agreeOnTheTitleScreen();
        answer(define.CONF_DL, DialogInterface.BUTTON_POSITIVE);
        // The first failure and two accepted retries end in CONNECT_ERROR instead of another
        // retry.
        answer(define.CONNECT_RETRY, DialogInterface.BUTTON_POSITIVE);
        answer(define.CONNECT_RETRY, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.pumpUntil(() -> host.dialog() != null && define.CONNECT_ERROR.equals(message(host.dialog())), 5000));
    }

    @Test
    public void aRefusedAgreementKeepsThePlayerOnTheTitleScreen() throws Exception {
        host.launch(null);
        // Refusing push and the browser still leads on to the title screen.
        answer(define.CONF_PUSH, DialogInterface.BUTTON_NEGATIVE);
        answer(define.CONF_BROWSER, DialogInterface.BUTTON_NEGATIVE);
        assertTrue("title screen", host.pumpUntil(() -> MainView.gameMode == 18 && shown("title"), 10000));
        host.click("title");
        assertTrue("agreement", host.pumpUntil(ApiAppliPolicyDialog::isDialog, 3000));
        // Agreeing without both boxes ticked must leave the dialog open.
        host.click("imgButton_agreeButton");
        host.pump(300);
        assertTrue("agree stays closed until both are ticked", ApiAppliPolicyDialog.isDialog());
        // Back closes the agreement without agreeing. The game stays on the title screen, and the
        // server records no agreement.
        host.back();
        host.pump(1000);
        assertFalse(ApiAppliPolicyDialog.isDialog());
        assertEquals(18, MainView.gameMode);
        assertTrue(shown("title"));
        assertTrue(host.server.agreed.isEmpty());
    }

    @Test
    public void maintenanceOnSendsTheGameToTheMaintenancePage() throws Exception {
        host.server.maintenance = true;
        host.launch(null);
        // the window's focus or the login's update step checks, whichever comes first
        assertTrue("maintenance page", host.pumpUntil(() -> {
            // Whichever dialog is in the way gets its positive button pressed, until the
            // maintenance page is in front.
            if (host.dialog() != null) {
                host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
            }
            return host.activity() instanceof ViewWebSite;
        }, 8000));
        assertEquals(ApiDlConnectData.url_view_maintenance, ViewWebSite.getUri());
    }

    @Test
    public void lowMemoryShowsTheMemoryDialog() throws Exception {
        // Only 10 MB of available memory is reported to the game.
        host.availMemory = 10L * 1024 * 1024;
        host.launch(null);
        assertTrue("memory dialog", host.pumpUntil(() -> host.dialog() != null, 5000));
        assertEquals(define.CONNECT_MEMORY_CHECK, message(host.dialog()));
        // The memory dialog belongs to game mode 8, and accepting it stops the game thread.
        assertEquals(8, MainView.gameMode);
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue("game ends", host.pumpUntil(() -> !MainView.thread, 3000));
    }

    /** Taps the title screen, ticks both boxes and agrees. */
    private void agreeOnTheTitleScreen() {
        assertTrue("title screen", host.pumpUntil(() -> MainView.gameMode == 18 && shown("title"), 8000));
        host.click("title");
        assertTrue("agreement", host.pumpUntil(ApiAppliPolicyDialog::isDialog, 3000));
        tick("imgButton_termsCheckBox");
        tick("imgButton_privacyPolicyCheckBox");
        host.click("imgButton_agreeButton");
        // After agree, a second dialog is closed with its OK button.
        host.pump(300);
        host.click("imgButton_ok");
        host.pump(300);
    }

    /** Ticks the box unless it is ticked (the dialog keeps the ticks while the process lives). */
    private void tick(String idName) {
        ImageButton box = (ImageButton) host.find(idName);
        // A box counts as ticked when its drawable was made from button_check. Clicking only
        // otherwise keeps a tick from an earlier test from being undone.
        if (shadowOf(box.getDrawable()).getCreatedFromResId() != R.drawable.button_check) {
            host.click(idName);
        }
    }

    /** Waits for the login step's dialog with the message and presses the button. */
    private void answer(String message, int button) {
        // Waits up to 8000 ms, with the message as the failure text, then pumps 100 ms so the
        // press takes effect.
        assertTrue(message, host.pumpUntil(() -> host.dialog() != null && message.equals(message(host.dialog())), 8000));
        host.pressDialogButton(button);
        host.pump(100);
    }

    private boolean shown(String idName) {
        try {
            // find throws IllegalStateException when it cannot find the view, and that is taken as
            // not shown.
            return host.find(idName) != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private static String message(AlertDialog d) {
        // Reads the dialog's text from the standard message view.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
