/*
 * Robolectric tests that bring up the AppKoiGame activity, start a GameServer, call the
 * ApiDlGetStatus, ApiDlGetListScenario and ApiConnectMgr entry points, and check the JSON the
 * server received per script name and what ApiGameData holds afterwards. No game loop runs, so
 * each test calls the network code directly. The retry test runs the request on a thread of its
 * own and answers the dialogs from the test thread.
 */
package com.renralia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.renralia.debug.DebugChangeActualTest;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.server.GameServer;

/** The exchanges with the server through ApiConnectMgr, with the activity up but no game loop. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * stops.
     */
    private final GameServer server = new GameServer();

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(AppKoiGame.class).setup();
        DebugChangeActualTest.setConnectUrl();
        server.start(0);
        server.useAsProxy();
        // These error fields are static and shared by all tests, so they are reset here and each
        // test starts with no connection error on record.
        ApiGameData.connectErrorCount = 0;
        ApiGameData.connectErrorFlg = false;
        ApiErrorDialog.dialogFlg = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getStatusFillsGameDataFromTheReply() throws Exception {
        ApiGameData.account = "100001";
        ApiGameData.first_name = "Ann Marie";
        ApiGameData.last_name = "Lee";
        // -1 is a value the reply has to overwrite; the test expects 0 after the call.
        ApiGameData.updateInformationFlag = -1;
        ApiDlGetStatus.getStatus();

        JSONObject sent = server.received.get("get_status2.cgi");
        assertEquals("100001", sent.getString("dlap_uid"));
        // The space in the first name is sent form-encoded as a plus.
        assertEquals("Ann+Marie", sent.getString("user_fname"));
        assertEquals(3, sent.getJSONArray("banner_pattern_type").length());
        assertEquals(1, ApiGameData.next_gstory_type_id);
        assertEquals("news", ApiGameData.displayUrl);
        assertEquals(0, ApiGameData.updateInformationFlag);
        assertEquals(24, ApiGameData.pop_disp_span);
        assertEquals(1, ApiGameData.updateDate);
        assertEquals(0, ApiGameData.connectErrorCount);
    }

    @Test
    public void getUserIdGivesANewUserEachTime() throws Exception {
        // Two calls with the same empty argument must still give two different numeric accounts.
        ApiDlGetStatus.getUserId("");
        String first = ApiGameData.account;
        ApiDlGetStatus.getUserId("");
        assertTrue(first, first.matches("\\d+"));
        assertTrue(ApiGameData.account.matches("\\d+"));
        assertTrue(!first.equals(ApiGameData.account));
        assertEquals(8, ApiGameData.transferMainId.length());
    }

    @Test
    public void aStoppedServerIsRetriedThreeTimesThenTheErrorDialogShows() throws Exception {
        // Stopping the server before the call makes every attempt fail.
        server.stop();
        ApiGameData.first_name = "Ann";
        ApiGameData.last_name = "Lee";
        // Runs on its own thread so the test thread stays free to run the main looper, where the
        // dialogs show, and to click them.
        Thread game = new Thread(ApiDlGetStatus::getStatus);
        game.start();
        // Attempts 1 and 2 each show CONNECT_RETRY with connectErrorCount equal to the attempt,
        // and Yes retries. The third failure shows CONNECT_ERROR instead and leaves the count back
        // at 0.
        for (int tryNo = 1; tryNo <= 2; tryNo++) {
            AlertDialog retry = waitForDialog();
            assertEquals(define.CONNECT_RETRY, message(retry));
            assertEquals(tryNo, ApiGameData.connectErrorCount);
            retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AlertDialog error = waitForDialog();
        assertEquals(define.CONNECT_ERROR, message(error));
        // The join is bounded at 5 seconds, so a request that hangs fails the isAlive check
        // instead of stalling the run.
        game.join(5000);
        assertTrue(!game.isAlive());
        assertEquals(0, ApiGameData.connectErrorCount);
    }

    @Test
    public void theThirdLevelListAsksForTheGenreGiven() throws Exception {
        // the stand-in has no list: a page that answers any post
        ApiDlConnectData.url_get_list = ApiDlConnectData.url_identify_device;
        // url_get_list now points at identify_device.cgi, so the posted body is read back under
        // that name.
        ApiDlGetListScenario.getHierarchicalTrdList("3");
        assertEquals("3", server.received.get("identify_device.cgi").getString("genre_id"));
    }

    @Test
    public void passAndDecodeGiveBackWhatWentIn() throws Exception {
        // Covers digits, an address with '+' and '@', and the empty string. Decoding the output of
        // pass must give the same text back as Shift_JIS bytes.
        for (String s : new String[] { "100001", "someone+tag@mail.example", "" }) {
            String passed = ApiConnectMgr.pass(s);
            assertTrue(passed, passed.matches("[A-Za-z0-9_-]*"));
            assertEquals(s, new String(ApiConnectMgr.decode(passed.getBytes()), "SJIS"));
        }
        // A numeric input must not come out as all digits, so the output differs from the input.
        assertTrue(ApiConnectMgr.pass("123").matches(".*\\D.*"));
    }

    @Test
    public void aNullCodeGivesNullAndNoDialog() throws Exception {
        server.stop();
        assertNull(ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_data, true, null, new JSONObject()));
        assertEquals(0, ApiGameData.connectErrorCount);
        // Runs the tasks posted to the main looper, so a dialog posted there would exist before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static AlertDialog waitForDialog() throws InterruptedException {
        // The dialog already present counts as old. Only a different one that is showing ends the
        // wait.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        BooleanSupplier shown = () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
        // Polls up to 500 times, sleeping 10 ms and advancing the main looper 10 ms each time, so
        // about 5 seconds at most.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("a new dialog shows", shown.getAsBoolean());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    private static String message(AlertDialog d) {
        // Reads the dialog's standard message view, which holds the text given to setMessage.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
