package com.renralia.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;
import com.renralia.server.GameServer;

/**
 * The host's part of a run under Robolectric, shared by the launcher and the tests: it launches
 * AppKoiGame, pumps the main looper while the game thread runs in real time, plays user inputs,
 * starts the app's own activities as Android would, and takes screenshots with the game surface
 * drawn in.
 */
public class GameHost {

    private static final long STEP = 16;

    private ActivityController<? extends Activity> controller;

    /** The stand-in for the game's server, the app's HTTP proxy. */
    public final GameServer server = new GameServer();

    /** The activity in front. */
    public Activity activity() {
        return controller.get();
    }

    /** Starts the server stand-in and launches AppKoiGame, with a VIEW intent when data is given (a deep link). */
    public GameHost launch(String data) throws IOException {
        server.start(0);
        server.useAsProxy();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (data != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        }
        return start(AppKoiGame.class, intent);
    }

    private GameHost start(Class<? extends Activity> cls, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        controller = Robolectric.buildActivity(cls, intent).setup();
        System.out.println("[host] started " + cls.getSimpleName() + " " + intent);
        return this;
    }

    /** Lets time pass: the game thread runs, the main looper and the clock follow. */
    public void pump(long millis) {
        for (long t = 0; t < millis; t += STEP) {
            step();
        }
    }

    /** Pumps until the condition holds; false when it did not within maxMillis. */
    public boolean pumpUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t < maxMillis; t += STEP) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() {
        try {
            Thread.sleep(STEP);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        followStartedActivity();
    }

    /** An activity of this app that the front one started is started in its place. */
    private void followStartedActivity() {
        Intent next = shadowOf(activity()).getNextStartedActivity();
        if (next == null) {
            return;
        }
        String cls = next.getComponent() == null ? null : next.getComponent().getClassName();
        if (cls != null && cls.startsWith("com.renralia.")) {
            try {
                start(Class.forName(cls).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else {
            System.out.println("[host] the app started " + next);
        }
    }

    /** A tap at (x, y) in pixels of the game view. */
    public void tap(int x, int y) {
        MainView view = ApiPackageMgr.getMainView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the shown view of the given R.id name. */
    public void click(String idName) {
        View v = find(idName);
        if (!v.performClick()) {
            System.out.println("[host] " + idName + " has no click listener");
        }
    }

    /** Types text into the EditText of the given R.id name. */
    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    /** Presses the device's Back key. */
    public void back() {
        Activity a = activity();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The AlertDialog that shows, or null. */
    public AlertDialog dialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, _NEGATIVE, _NEUTRAL) of the dialog that shows. */
    public void pressDialogButton(int which) {
        AlertDialog d = dialog();
        if (d == null) {
            throw new IllegalStateException("no dialog shows");
        }
        d.getButton(which).performClick();
    }

    /** The shown view of the given R.id name, in the front activity or the dialog that shows. */
    public View find(String idName) {
        int id;
        try {
            id = R.id.class.getField(idName).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no R.id." + idName);
        }
        View v = findShown(activity().getWindow().getDecorView(), id);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (v == null && d != null && d.isShowing()) {
            v = findShown(d.getWindow().getDecorView(), id);
        }
        if (v == null) {
            throw new IllegalStateException("no shown view R.id." + idName);
        }
        return v;
    }

    private static View findShown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findShown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stops the game thread, as the end of the process would, and the server. */
    public void stop() {
        server.stop();
        MainView.thread = false;
        MainView view = ApiPackageMgr.getMainView();
        if (view != null && view.th != null) {
            try {
                view.th.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The window drawn by its views, with each SurfaceView's latest frame at its place. */
    public Bitmap screenshot() {
        View decor = activity().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        drawSurfaces(decor, canvas);
        return bmp;
    }

    /** The latest frame the game drew on its surface, or null. */
    public Bitmap surfaceFrame() {
        Object shadow = Shadow.extract(ApiPackageMgr.getMainView());
        return ((BitmapSurfaceShadow) shadow).bitmapHolder().latestFrame();
    }

    private static void drawSurfaces(View v, Canvas canvas) {
        if (v instanceof SurfaceView && v.isShown()) {
            Object shadow = Shadow.extract(v);
            if (shadow instanceof BitmapSurfaceShadow) {
                Bitmap frame = ((BitmapSurfaceShadow) shadow).bitmapHolder().latestFrame();
                if (frame != null) {
                    int[] xy = new int[2];
                    v.getLocationInWindow(xy);
                    canvas.drawBitmap(frame, xy[0], xy[1], null);
                    drawViewsAbove(v, canvas);
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                drawSurfaces(g.getChildAt(i), canvas);
            }
        }
    }

    /** The siblings after the surface in its parent lie above it, as the screens laid over the game. */
    private static void drawViewsAbove(View surface, Canvas canvas) {
        ViewGroup parent = (ViewGroup) surface.getParent();
        for (int i = parent.indexOfChild(surface) + 1; i < parent.getChildCount(); i++) {
            View above = parent.getChildAt(i);
            if (above.isShown()) {
                int[] xy = new int[2];
                above.getLocationInWindow(xy);
                canvas.save();
                canvas.translate(xy[0], xy[1]);
                above.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * AsyncTask as on a device for this app: it targets SDK 10, so Android gives AsyncTask the pool
     * executor as its default (ActivityThread, targetSdkVersion <= 12), and the game's tasks wait
     * for tasks they start (ViewGameProgress for its downloads). Robolectric keeps the serial one,
     * where they would wait forever. Call before launch, in each test.
     */
    public static void asyncTasksAsOnDevice() {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lets MediaPlayer.create give players (Robolectric gives none otherwise), each a second
     * long. Call before the game plays, in each test.
     *
     * @return the players made from then on
     */
    public static List<MediaPlayer> playMedia() {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    public void writePng(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (!screenshot().compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IllegalStateException("compress failed");
            }
        }
        System.out.println("[host] wrote " + f);
    }
}
