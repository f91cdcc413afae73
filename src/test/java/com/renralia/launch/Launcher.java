package com.renralia.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.renralia.g.sryoko.en.R;

/**
 * The start: runs the game under Robolectric and writes PNG frames of its window. Not a test
 * (surefire's default includes skip the name). Properties: launch.millis (how long to run after
 * the script, default 5000), launch.data (intent data, a deep link), launch.script (a file of user
 * inputs, one a line: "wait N", "tap X Y", "click ID", "type ID TEXT", "back",
 * "dialog positive|negative|neutral", "frame", "relaunch [DATA]" to close the game and start it again,
 * "link ID TEXT" to tap a link of the page a WebView shows ("-" for the activity's WebView with no id),
 * "menu TITLE" to press an item of the activity's options menu, "push MESSAGE [RESERVE_ID]", "notification",
 * "home", "front", "maintenance on|off", "update on|off", "status KEY VALUE", "memory MB"; see the README),
 * launch.out (default target/launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = { BitmapSurfaceShadow.class, BitmapSurfaceShadow.Video.class })
public class Launcher {

    @Test
    public void start() throws Exception {
        long millis = Long.getLong("launch.millis", 5000L);
        File out = new File(System.getProperty("launch.out", "target/launch")).getAbsoluteFile();
        List<String> script = new ArrayList<>();
        String scriptFile = System.getProperty("launch.script");
        if (scriptFile != null && !scriptFile.isEmpty()) {
            script = Files.readAllLines(new File(scriptFile).toPath(), StandardCharsets.UTF_8);
        }
        GameHost host = new GameHost().launch(emptyToNull(System.getProperty("launch.data")));
        int frame = 0;
        try {
            for (String line : script) {
                String[] w = line.trim().split("\\s+", 3);
                if (w[0].isEmpty() || w[0].startsWith("#")) {
                    continue;
                }
                System.out.println("[launcher] " + line.trim());
                switch (w[0]) {
                    case "wait": host.pump(Long.parseLong(w[1])); break;
                    case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                    case "click": host.click(w[1]); break;
                    case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": host.back(); break;
                    case "dialog": host.pressDialogButton(button(w[1])); break;
                    case "relaunch": host.relaunch(w.length > 1 ? w[1] : null); break;
                    case "link": host.followLink(w[1], w[2]); break;
                    case "menu": host.pressMenuItem(w[1]); break;
                    case "frame": host.writePng(new File(out, "frame-" + (++frame) + ".png")); break;
                    case "push": push(host, line.trim().substring(4).trim()); break;
                    case "notification": host.openNotification(R.string.app_name); break;
                    case "home": host.home(); break;
                    case "front": host.front(); break;
                    case "maintenance": host.server.maintenance = w[1].equals("on"); break;
                    case "update": host.server.forceUpdate = w[1].equals("on"); break;
                    case "status": host.server.status.put(w[1], value(w.length > 2 ? w[2] : "")); break;
                    case "memory": host.availMemory = Long.parseLong(w[1]) * 1024 * 1024; break;
                    default: throw new IllegalArgumentException("unknown input: " + line);
                }
                host.pump(100);
            }
            host.pump(millis);
            host.writePng(new File(out, "frame-" + (++frame) + ".png"));
        } finally {
            host.stop();
        }
        System.out.println("[launcher] finished");
    }

    /** A GCM message for the app's receiver; the last word is its reserve id when there are two or more. */
    private static void push(GameHost host, String words) throws Exception {
        int last = words.lastIndexOf(' ');
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", last < 0 ? words : words.substring(0, last));
        host.broadcast(last < 0 ? message : message.putExtra("reserve_id", words.substring(last + 1)));
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
        System.out.println("[launcher] notification: " + (n == null ? "none" : n.tickerText + " / " + shadowOf(n).getContentText()) + "; toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** A number when the text is one, else the text. */
    private static Object value(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    private static int button(String which) {
        switch (which) {
            case "positive": return DialogInterface.BUTTON_POSITIVE;
            case "negative": return DialogInterface.BUTTON_NEGATIVE;
            case "neutral": return DialogInterface.BUTTON_NEUTRAL;
            default: throw new IllegalArgumentException("no dialog button " + which);
        }
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
