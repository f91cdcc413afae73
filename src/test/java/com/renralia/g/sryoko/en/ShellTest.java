/*
 * Tests the behaviour around the game rather than its modes. A forced update found when the window
 * gets focus opens the store page. A resume without a main view finishes the activity. Removing
 * the later inflated layouts keeps the first ones and their images. The remarketing tag goes to
 * the log. Each game test launches through GameHost and pumps until MainView's static game mode
 * shows the game has moved on.
 */
package com.renralia.g.sryoko.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.define.define;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;

/** Around the game: the checks when the window gets the focus, the remarketing tags. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = { BitmapSurfaceShadow.class, BitmapSurfaceShadow.Video.class })
public class ShellTest {

    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aForcedUpdateAtTheFocusShowsItsDialogThatOpensTheStorePage() throws Exception {
        // The fake server answers the version check with a forced update.
        host.server.forceUpdate = true;
        // the opening movie: no login dialog comes over the update dialog
        host.launch("com.renralia.g.sryoko.en://view_id=66");
        assertTrue(host.pumpUntil(() -> MainView.gameMode == 17, 5000));
        // The focus change is called directly, so the check runs without waiting for the window.
        host.activity().onWindowFocusChanged(true);
        assertTrue("update dialog", host.pumpUntil(() -> host.dialog() != null
                && define.FORCEUPDATE_MSG.equals(((TextView) host.dialog().findViewById(android.R.id.message)).getText().toString()), 3000));
        // The neutral button is the one that leads to the store.
        host.pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        // the game thread opens it; the host's steps would take it, so these steps leave it
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // For up to 3000 ms, each 16 ms step sleeps for real, so the game thread can act, and then
        // idles the main looper by the same time. The loop stops at the first recorded activity
        // start.
        for (int t = 0; t < 3000 && app.peekNextStartedActivity() == null; t += 16) {
            Thread.sleep(16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        Intent store;
        // Recorded starts that are not ACTION_VIEW are dropped until the view intent comes up.
        do {
            store = app.getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(store.getAction()));
        // The data must be the store's details page for this app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.renralia.g.sryoko.en", store.getDataString());
    }

    @Test
    public void aResumeWithoutTheMainViewStartsTheGameAgainAndGoesNoFurther() throws Exception {
        host.launch(null);
        assertTrue(host.pumpUntil(() -> MainView.gameMode != 0, 5000));
        host.home();
        // The main view is cleared between home and the return to the front, so the resume finds
        // none and must finish the activity.
        ApiPackageMgr.setMainView(null);
        host.front();
        assertTrue(host.activity().isFinishing());
    }

    @Test
    public void removingTheLaterLayoutsLeavesTheFirstFourAsTheyAre() throws Exception {
        host.launch(null);
        assertTrue(host.pumpUntil(() -> MainView.gameMode != 0, 5000));
        // Two later layout indexes are inflated, so that removeAllInflater has something past the
        // first four to remove.
        AppKoiGame.setInflater(AppKoiGame.gamePlayMain);
        AppKoiGame.setInflater(AppKoiGame.gameGameMailInfoOnce);
        AppKoiGame.removeAllInflater();
        assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameMailInfoOnce]);
        // A button from the first layouts must still hold its drawable, and that drawable must
        // come from button_setting.
        ImageButton kept = (ImageButton) host.find("MainGameimageButton1");
        assertNotNull("its image", kept.getDrawable());
        assertEquals(R.drawable.button_setting, shadowOf(kept.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theRemarketingTagsGoToTheReporterWhichLogsThem() {
        // A bare created Activity is enough as the current activity for the tracker.
        ApiActivityMgr.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        ApiTrackRemarketing.trackUserName();
        // The first entry under the AdWordsRemarketing tag must carry the user-name label.
        assertTrue(ShadowLog.getLogsForTag("AdWordsRemarketing").get(0).msg.contains("sryoko-en_username"));
    }
}
