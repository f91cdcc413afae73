/*
 * Launches the game as the launcher does and waits until the game loop has left mode 0. It then
 * checks each public url_ field of ApiDlConnectData that has been set against one URL pattern, and
 * url_get_data against its exact value.
 */
package com.renralia.g.sryoko.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.renralia.api.ApiDlConnectData;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = { BitmapSurfaceShadow.class, BitmapSurfaceShadow.Video.class })
public class StartTest {

    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Launched as the launcher does, the game loop runs game mode 0 and moves on from it. */
    @Test
    public void gameLoopBuildsTheServerUrlsAndLeavesModeZero() throws Exception {
        host.launch(null);
        assertTrue("left game mode 0", host.pumpUntil(() -> MainView.gameMode != 0, 5000));
        // getFields returns only public fields, and fields still null are skipped, since not every
        // URL is set by this point.
        for (Field f : ApiDlConnectData.class.getFields()) {
            if (f.getName().startsWith("url_") && f.get(null) != null) {
                String url = (String) f.get(null);
                assertTrue(f.getName() + " = " + url, url.matches("http://[a-z.]+[a-z]/.*"));
            }
        }
        assertEquals("http://sryoko.ggl.example.com/ggl/cgi-bin/appli/get_status2.cgi", ApiDlConnectData.url_get_data);
    }
}
