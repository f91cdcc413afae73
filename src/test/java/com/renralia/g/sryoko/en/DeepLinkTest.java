/*
 * Drives the game through links of its own scheme and checks where each one lands. The first test
 * relaunches the game through GameHost for each link and pumps it until a condition on MainView's
 * static modes, ApiGameData or the front activity holds. Its steps run in order and share static
 * state, so each step starts from what the one before left. The second test never runs the host's
 * game loop. Each route call creates a new AppKoiGame from a VIEW intent, then calls
 * DebugChangeActualTest.setConnectUrl, and the assertions read the static fields left afterwards.
 */
package com.renralia.g.sryoko.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewWebSite;

/** Links from the game's web pages into AppKoiGame: their targets, and how game mode 0 reads them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = { BitmapSurfaceShadow.class, BitmapSurfaceShadow.Video.class })
public class DeepLinkTest {

    // The part after "://" is appended directly, so each link reads as key=value pairs with "&" or
    // "?" between them.
    private static final String LINK = "com.renralia.g.sryoko.en://";

    // JUnit builds a new instance for each test, so each test gets its own host, which stop ends.
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void eachLinkReachesItsTarget() throws Exception {
        // The whole link is the mail address. The wait allows 3000 ms for a dialog whose message
        // is exactly that address, and the address must already be saved before the positive
        // button is pressed.
        host.launch(LINK + "ann@example.com");
        assertTrue("confirmed", host.pumpUntil(() -> host.dialog() != null
                && "ann@example.com".equals(((TextView) host.dialog().findViewById(android.R.id.message)).getText().toString()), 3000));
        assertEquals("ann@example.com", ApiPreferences.loadMailAddress());
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // View id 4 lands on game mode 4 with menu mode 0. The same mode pair is checked later
        // with menu mode 31 to tell the sign-up name screen apart.
        reach("view_id=4", () -> MainView.gameMode == 4 && MainView.getMenuMode() == 0);
        reach("view_id=5&from=top", () -> host.activity() instanceof ViewWebSite);
        // The value of from is appended to url_login_top, so "from=top" opens that URL followed by
        // "top".
        assertEquals(ApiDlConnectData.url_login_top + "top", ViewWebSite.getUri());
        // The playing flag comes from VideoView's start() through the Video shadow, so this holds
        // only once the movie has been started.
        reach("view_id=66", () -> MainView.gameMode == 17 && ViewDlVideoView.videoView != null && ViewDlVideoView.videoView.isPlaying());
        reach("view_id=3", () -> MainView.gameMode == 1);
        // the hand-over: the data of the user, then the sign-up name
        reach("view_id=6&dlap_uid=100007", () -> MainView.gameMode == 4 && MainView.getMenuMode() == 31);
        // Clearing account before loadAplUid shows that the uid from the link was saved to
        // preferences, not only held in memory.
        ApiGameData.account = null;
        ApiPreferences.loadAplUid();
        assertEquals("100007", ApiGameData.account);
    }

    @Test
    public void gameModeZeroReadsTheValueOfEachFormAndSkipsWhatIsMissing() throws Exception {
        // Only serve is called, not launch, so no game loop runs here; each route builds its own
        // activity.
        host.serve();
        // 65 only up to game mode 6 with the scenario: its play is the engine's
        route("view_id=65&scenario_id=s0101");
        // The scenario id goes into ApiGameData.app_name and leaves the game at mode 6.
        assertEquals(6, MainView.gameMode);
        assertEquals("s0101", ApiGameData.app_name);
        // After a "?", the value runs to the end of the link, so "&from=mail" stays part of
        // app_name instead of being split off.
        route("view_id=65?scenario_id=s0102&from=mail");
        assertEquals("s0102&from=mail", ApiGameData.app_name);
        route("view_id=65?scenario_id=s0103");
        assertEquals("s0103", ApiGameData.app_name);
        // View id 5 with from=mail gives mode 13 and menu mode 9, and the value is kept in
        // send_web_data.
        route("view_id=5?from=mail");
        assertEquals(13, MainView.gameMode);
        assertEquals(9, MainView.getMenuMode());
        assertEquals("mail", ApiGameData.send_web_data);
        // A bare key with no "=" still routes to menu mode 9. The missing value is skipped, not an
        // error.
        route("view_id=5?mail");
        assertEquals(9, MainView.getMenuMode());
        // An unhandled view id falls back to game mode 4 with menu mode 0.
        route("view_id=100&mail");
        assertEquals(4, MainView.gameMode);
        assertEquals(0, MainView.getMenuMode());
        // A uid is saved first, so that view id 6 without dlap_uid can be shown to leave it
        // unchanged.
        ApiGameData.account = "100001";
        ApiPreferences.saveAplUid();
        route("view_id=6");
        assertEquals("100001", ApiGameData.account);
    }

    /** Launches the game again with the link and waits for its target. */
    private void reach(String link, BooleanSupplier target) throws Exception {
        // Each link gets a fresh launch and up to 8000 ms. The link itself is the assertion
        // message, so a failure names the step.
        host.relaunch(LINK + link);
        assertTrue(link, host.pumpUntil(target, 8000));
    }

    /** Game mode 0 of a game started with the link, as the game thread runs it. */
    private static void route(String link) {
        // The activity is only created, not started or resumed.
        Robolectric.buildActivity(AppKoiGame.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + link))).create();
        DebugChangeActualTest.setConnectUrl();
    }
}
