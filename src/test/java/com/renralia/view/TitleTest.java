package com.renralia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.renralia.g.sryoko.en.MainView;
import com.renralia.launch.BitmapSurfaceShadow;
import com.renralia.launch.GameHost;

/** The title menu and what opens from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = { BitmapSurfaceShadow.class, BitmapSurfaceShadow.Video.class })
public class TitleTest {

    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void storyGoesToTheStoryChoice() throws Exception {
        host.toTitleMenu(true);
        host.writePng(new File("target/title/menu.png"));
        host.click("button_top_story");
        assertTrue(host.pumpUntil(() -> MainView.getMenuMode() == 29, 3000));
        host.pump(1500);
        host.writePng(new File("target/title/story.png"));
    }
}
