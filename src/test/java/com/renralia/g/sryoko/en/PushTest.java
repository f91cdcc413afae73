/*
 * Checks push handling in the game. A launch registers with GCM and later sends the registration
 * id in the status request. A C2DM receive broadcast shows a notification and a toast. The open of
 * a message is reported to the server either when its notification is opened or, if the game is in
 * front, at once. The fake server behind GameHost keeps each request's JSON under its cgi name in
 * received, and the assertions read that map. Notifications are read through Robolectric's
 * NotificationManager shadow, with R.string.app_name as the notification id.
 */
package com.renralia.g.sryoko.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gcm.GCMRegistrar;
import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.define.define;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;
import com.renralia.view.ViewDlLogin;

/** Push: the registration at start, a message and its notification, the report of the open, the home key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = { BitmapSurfaceShadow.class, BitmapSurfaceShadow.Video.class })
public class PushTest {

    private final GameHost host = new GameHost();
    // The application context, used both for the GCM registration lookup and for the notification
    // service.
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theFirstLaunchRegistersAndSendsTheTokenWithTheStatus() throws Exception {
        // isProcess is static, so it is cleared before the launch to stop a value from an earlier
        // test in the same JVM from steering the login step.
        ViewDlLogin.isProcess = false;
        // the hand-over link: download, sign-up name, title menu
        host.launch("com.renralia.g.sryoko.en://view_id=6&dlap_uid=100001");
        // The 100 ms pump lets registration run before the id is read. An empty id would mean
        // nothing was registered.
        host.pump(100);
        String id = GCMRegistrar.getRegistrationId(app);
        assertNotEquals("", id);
        assertTrue("sign-up name", host.pumpUntil(() -> MainView.gameMode == 4 && MainView.getMenuMode() == 31, 10000));
        host.pump(500);
        host.type("editTextFirstName", "Ann");
        host.type("editTextLastName", "Lee");
        host.click("buttonChangePlayName");
        assertTrue("status", host.pumpUntil(() -> host.server.received.containsKey("get_status2.cgi"), 8000));
        // The token sent with the status must be exactly the id GCMRegistrar holds.
        assertEquals(id, host.server.received.get("get_status2.cgi").optString("push_token"));
    }

    @Test
    public void aMessageShowsItsNotificationWhichStartsTheGameAndReportsTheOpen() throws Exception {
        // a process that the push started: no activity, game mode 0 has not run
        ApiActivityMgr.setActivity(null);
        // These statics are cleared so that the receiver runs without values that an earlier game
        // in this JVM could have left.
        define.NOTIFICATION_MESSAGE = null;
        ApiDlConnectData.url_push_open_result = null;
        host.serve();
        host.broadcast(message("r42"));
        // The ticker comes from the notification_message_en string, while the content text and the
        // toast both carry the message extra.
        Notification n = notifications().getNotification(R.string.app_name);
        assertEquals(app.getString(R.string.notification_message_en), n.tickerText);
        assertEquals("A new chapter", shadowOf(n).getContentText());
        assertEquals("A new chapter", ShadowToast.getTextOfLatestToast());
        // Receiving the message alone must not send the open report.
        assertFalse("reported when opened", host.server.received.containsKey("push_open_result.cgi"));

        // Opening the notification clears it, sends its reserve_id, and starts the game out of
        // mode 0.
        host.openNotification(R.string.app_name);
        assertNull("cleared", notifications().getNotification(R.string.app_name));
        assertEquals("r42", host.server.received.get("push_open_result.cgi").optString("reserve_id"));
        assertTrue("game", host.pumpUntil(() -> MainView.gameMode != 0, 5000));
    }

    @Test
    public void aMessageWhileTheGameIsInFrontIsReportedAtOnce() throws Exception {
        // With the game in front, the broadcast alone is enough for the report to be sent.
        inFront();
        host.broadcast(message("r7"));
        assertEquals("r7", host.server.received.get("push_open_result.cgi").optString("reserve_id"));
    }

    @Test
    public void theHomeKeyStopsTheMusicAndAMessageAfterItWaitsForItsOpen() throws Exception {
        inFront();
        // The flag is set first, so that the assertion after home shows that home cleared it.
        ApiGameData.menuBGMFlag = true;
        host.home();
        assertFalse(ApiGameData.menuBGMFlag);
        host.broadcast(message("r8"));
        // After home the game is no longer in front, so the report waits for the notification to
        // be opened.
        assertFalse(host.server.received.containsKey("push_open_result.cgi"));
    }

    /** The game runs; the host gives its window the focus. */
    private void inFront() throws Exception {
        // A null link starts the game as the launcher would.
        host.launch(null);
        assertTrue(host.pumpUntil(() -> MainView.gameMode != 0, 5000));
    }

    private static Intent message(String reserveId) {
        // The action is the C2DM receive action. The tests read both extras back: the message in
        // the notification and toast, and reserve_id in the report.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "A new chapter").putExtra("reserve_id", reserveId);
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
