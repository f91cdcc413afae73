package com.renralia.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.Service;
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
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.VideoView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;
import com.renralia.server.GameServer;
import com.renralia.view.ViewDlLogin;

/**
 * The host's part of a run under Robolectric, shared by the launcher and the tests: it launches
 * AppKoiGame, pumps the main looper while the game thread runs in real time, plays user inputs,
 * starts the app's own activities and services and gives a window that shows the focus as Android
 * would, and takes screenshots with the game surface drawn in.
 */
public class GameHost {

    private static final long STEP = 16;

    private ActivityController<? extends Activity> controller;

    /** The stand-in for the game's server, the app's HTTP proxy. */
    public final GameServer server = new GameServer();
    private boolean serverStarted;

    /** The intents the app started that lead outside it (a browser, a mail app). */
    public final List<Intent> outside = new CopyOnWriteArrayList<>();

    /** The device's free memory at launch. */
    public long availMemory = 512L * 1024 * 1024;

    /** The media players the app made, and those that play as the host last saw. */
    public final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<MediaPlayer> sounding = ConcurrentHashMap.newKeySet();

    /** Whether the home key sent the activity away from the front; whether its window gets the focus when it shows. */
    private boolean away, focusDue;

    /** How long the device takes to play a movie. */
    private static final long MOVIE_MILLIS = 2000;
    private long moviePlayedMillis;

    /** The device's free memory, as ActivityManager tells it. */
    public void deviceMemory(long availBytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availBytes;
        info.totalMem = 2L * 1024 * 1024 * 1024;
        info.threshold = 64L * 1024 * 1024;
        info.lowMemory = availBytes < info.threshold;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(info);
    }

    /** The activity in front. */
    public Activity activity() {
        return controller.get();
    }

    /** Starts the server stand-in and launches AppKoiGame, with a VIEW intent when data is given (a deep link). */
    public GameHost launch(String data) throws IOException {
        if (!serverStarted) {
            server.start(0);
            server.useAsProxy();
            serverStarted = true;
        }
        deviceMemory(availMemory);
        asyncTasksAsOnDevice();
        ShadowMediaPlayer.setMediaInfoProvider(MEDIA);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // like a display: a frame every 16 ms of the clock, not at once whenever one is asked for
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(STEP));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (data != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        }
        return start(AppKoiGame.class, intent);
    }

    private GameHost start(Class<? extends Activity> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        controller = Robolectric.buildActivity(cls, intent).setup();
        focusDue = true;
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
        if (focusDue && activity().getWindow().getDecorView().getViewRootImpl() != null) {
            focusDue = false;
            controller.windowFocusChanged(true);
        }
        playMovies();
        try {
            runServices();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        reportPlayers();
    }

    /** Prints a line when a media player starts or stops, with the raw name of its sound. */
    private void reportPlayers() {
        for (MediaPlayer p : players) {
            ShadowMediaPlayer shadow = Shadow.extract(p);
            boolean on = shadow.getState() == ShadowMediaPlayer.State.STARTED;
            if (on ? sounding.add(p) : sounding.remove(p)) {
                System.out.println("[host] media " + rawName(shadow.getDataSource()) + (on ? " started" : " stopped"));
            }
        }
    }

    /** A VideoView that plays comes to its end after MOVIE_MILLIS, as on a device. */
    private void playMovies() {
        VideoView video = (VideoView) findView(activity().getWindow().getDecorView(), v -> v instanceof VideoView && ((VideoView) v).isPlaying());
        if (video == null) {
            moviePlayedMillis = 0;
        } else if ((moviePlayedMillis += STEP) >= MOVIE_MILLIS) {
            moviePlayedMillis = 0;
            ((BitmapSurfaceShadow.Video) Shadow.extract(video)).complete();
        }
    }

    /** The first view in the tree that meets the condition, or null. */
    private static View findView(View v, Predicate<View> condition) {
        if (condition.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findView(g.getChildAt(i), condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An activity of this app that the front one started is started in its place. */
    private void followStartedActivity() {
        Intent next = shadowOf(activity()).getNextStartedActivity();
        if (next == null) {
            return;
        }
        if (next.getComponent() == null) {
            // an implicit intent goes where the manifests send it
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (target != null && target.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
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
            outside.add(next);
        }
    }

    /** A tap at (x, y) in pixels of the window, which the game view fills. */
    public void tap(int x, int y) {
        touch(activity().getWindow().getDecorView(), x, y);
    }

    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the middle of the shown view of the given R.id name, as a finger would. */
    public void click(String idName) {
        View v = waitFor(idName);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        touch(v.getRootView(), xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2);
    }

    /** Types text into the EditText of the given R.id name. */
    public void type(String idName, String text) {
        ((EditText) waitFor(idName)).setText(text);
    }

    /** Presses the device's Back key: the dialog that shows gets it, else the activity. */
    public void back() {
        android.app.Dialog d = shownDialog();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (d != null && d.isShowing()) {
            d.dispatchKeyEvent(down);
            d.dispatchKeyEvent(up);
        } else {
            activity().dispatchKeyEvent(down);
            activity().dispatchKeyEvent(up);
        }
    }

    /** The latest dialog that still shows (a later one may have come and gone, as a page's progress), or null. */
    private static android.app.Dialog shownDialog() {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The AlertDialog that shows, or null. */
    public AlertDialog dialog() {
        android.app.Dialog d = shownDialog();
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

    /** The view of the given R.id name once it is shown and laid out (at a next frame). */
    private View waitFor(String idName) {
        pumpUntil(() -> {
            try {
                return find(idName).getWidth() > 0;
            } catch (IllegalStateException e) {
                return false;
            }
        }, 1000);
        pump(100); // a window may lay itself out once more at its own size
        return find(idName);
    }

    /** The shown view of the given R.id name, in the dialog that shows or else the front activity. */
    public View find(String idName) {
        int id;
        try {
            id = R.id.class.getField(idName).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no R.id." + idName);
        }
        View v = null;
        android.app.Dialog d = shownDialog();
        if (d != null && d.isShowing()) {
            v = findShown(d.getWindow().getDecorView(), id);
        }
        if (v == null) {
            v = findShown(activity().getWindow().getDecorView(), id);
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

    /**
     * Launches the game with what an earlier run saved (agreed, downloaded, named; the tutorial
     * done or not) and goes through the title screen to the title menu.
     */
    public GameHost toTitleMenu(boolean tutorialDone) throws IOException {
        launch(null);
        ViewDlLogin.isfirstFlg = true;
        ViewDlLogin.isBrowserStartFlg = true;
        ViewDlLogin.isDataDLFlg = true;
        ApiPreferences.saveLoginFlag();
        ApiPreferences.saveFirstDownloadFlag();
        ApiPreferences.saveUpdateDate(1);
        ApiGameData.first_name = "Ann";
        ApiGameData.last_name = "Lee";
        ApiPreferences.savePlayName();
        ApiGameData.tutorialFlg = tutorialDone ? 0 : 1;
        ApiPreferences.saveTutorialFlg();
        ApiGameData.account = server.newUser(true);
        ApiGameData.transferMainId = null;
        ApiGameData.transferSubId = null;
        ApiPreferences.saveAplUid();
        if (!pumpUntil(() -> MainView.gameMode == 18, 10000)) {
            throw new IllegalStateException("no title screen");
        }
        click("title");
        int slot = tutorialDone ? 0 : 28;
        if (!pumpUntil(() -> MainView.gameMode == 4 && MainView.getMenuMode() == 0 && AppKoiGame.FrameLayoutMain[slot] != null, 10000)) {
            throw new IllegalStateException("no title menu");
        }
        pump(500);
        return this;
    }

    /** Puts the files of the stand-in's download list in the app's files, as the download of an earlier run left them. */
    public void saveDownloads() throws Exception {
        File data = new File(System.getProperty("server.data", "stubs/server/data"));
        JSONObject list = new JSONObject(new String(Files.readAllBytes(new File(data, "appli_download_list.json").toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> keys = list.keys(); keys.hasNext();) {
            String name = list.getJSONObject(keys.next()).getString("file_name");
            Files.copy(new File(data, "init/" + name).toPath(), new File(activity().getFilesDir(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Taps the link of the given text in the page that the WebView of the given R.id name shows
     * ("-": the front activity's WebView that has no id): the page is read from the stand-in, the
     * link, made absolute against the page, goes to the view's WebViewClient, and the view loads
     * it when the client lets it, as a device's does.
     */
    public void followLink(String webViewId, String text) throws IOException {
        WebView web = (WebView) ("-".equals(webViewId) ? waitForWebView() : waitFor(webViewId));
        String url = shadowOf(web).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        if (!link.find()) {
            throw new IllegalStateException("no link " + text + " in " + url);
        }
        String href = link.group(1).replace("&amp;", "&");
        try {
            href = new URL(new URL(url), href).toString();
        } catch (IOException e) {
            // a scheme the JVM does not know (the game's own) is absolute already
        }
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href) && !href.equals(shadowOf(web).getLastLoadedUrl())) {
            web.loadUrl(href);
        }
    }

    /** The shown WebView of the front activity that has no R.id. */
    private WebView waitForWebView() {
        Predicate<View> noId = v -> v instanceof WebView && v.getId() == View.NO_ID && v.isShown();
        pumpUntil(() -> findView(activity().getWindow().getDecorView(), noId) != null, 1000);
        WebView web = (WebView) findView(activity().getWindow().getDecorView(), noId);
        if (web == null) {
            throw new IllegalStateException("no shown WebView without an id");
        }
        return web;
    }

    /** Presses the item of the given title (case aside) in the front activity's options menu, as the menu key and a tap would. */
    public void pressMenuItem(String title) {
        Activity a = activity();
        RoboMenu menu = new RoboMenu(a);
        if (!a.onCreateOptionsMenu(menu) || !a.onPrepareOptionsMenu(menu)) {
            throw new IllegalStateException("no options menu");
        }
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(title)) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                System.out.println("[host] " + a.getClass().getSimpleName() + (a.isFinishing() ? " finishes" : " goes on"));
                return;
            }
        }
        throw new IllegalStateException("no menu item " + title);
    }

    /** Closes the game and launches it again in the same process, with what it saved. */
    public GameHost relaunch(String data) throws IOException {
        close();
        return launch(data);
    }

    /** Closes the game, as the end of its process would: its loop, its activity and its windows go. */
    private void close() {
        stopGameThread();
        if (!away) {
            controller.pause().stop();
        }
        controller.destroy();
        away = false;
        dismissDialogs();
    }

    /** The home key: the system's broadcast, then the activity leaves the front. */
    public void home() throws Exception {
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        controller.windowFocusChanged(false).pause().stop();
        away = true;
    }

    /** The app's icon on the home screen: the activity comes back to the front and gets the focus. */
    public void front() {
        controller.restart().resume();
        away = false;
        focusDue = true;
    }

    /** Stops the game thread, as the end of the process would, and the server. */
    public void stop() {
        stopGameThread();
        server.stop();
        dismissDialogs();
    }

    /** The windows go with the process. */
    private static void dismissDialogs() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }

    /**
     * Ends every game loop, also one an older AppKoiGame left running (a deep link starts a new
     * one), so that none goes on into the next test. A loop waiting for a retry button is let go.
     */
    private void stopGameThread() {
        MainView.thread = false;
        MainView.threadSleep = false;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (runsTheGame(t)) {
                join(t);
                if (t.isAlive()) {
                    ApiGameData.connectErrorFlg = true;
                    ApiGameData.reconnectFlg = true;
                    join(t);
                    ApiGameData.connectErrorFlg = false;
                }
            }
        }
    }

    private static boolean runsTheGame(Thread t) {
        for (StackTraceElement e : t.getStackTrace()) {
            if (e.getClassName().equals(MainView.class.getName()) && e.getMethodName().equals("run")) {
                return true;
            }
        }
        return false;
    }

    private static void join(Thread t) {
        try {
            t.join(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server stand-in as the app's proxy, for what comes before a launch (a push). */
    public void serve() throws IOException {
        if (!serverStarted) {
            server.start(0);
            server.useAsProxy();
            serverStarted = true;
        }
    }

    /** Sends a broadcast as the system would (a GCM message, the home key), then runs the services it started. */
    public void broadcast(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
    }

    /** Runs the services the app started, as Android would; an IntentService until it has handled its intent. */
    public void runServices() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> service = Robolectric.buildService(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next).create().startCommand(0, 1);
            if (service.get() instanceof IntentService) {
                for (long t = 0; t < 5000 && !shadowOf(service.get()).isStoppedBySelf(); t += STEP) {
                    Thread.sleep(STEP);
                }
                service.destroy();
            }
        }
    }

    /**
     * Taps the notification of the id: the activity of its PendingIntent is launched. A game left
     * in the background is closed first, as Android ends a process there.
     */
    public GameHost openNotification(int id) throws Exception {
        if (controller != null) {
            close();
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
        serve();
        deviceMemory(availMemory);
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(STEP));
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The window drawn by its views, with each SurfaceView's latest frame at its place, and the dialog that shows. */
    public Bitmap screenshot() {
        View decor = activity().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        drawSurfaces(decor, canvas);
        android.app.Dialog d = shownDialog();
        if (d != null && d.isShowing()) {
            View top = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bmp.getWidth() - top.getWidth()) / 2f, (bmp.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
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
     * where they would wait forever.
     */
    private static void asyncTasksAsOnDevice() {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every sound and movie plays for a second, the looping music for an hour: Robolectric
     * schedules a looping player's events again on each loop, so short music soon floods the looper.
     */
    private static final ShadowMediaPlayer.MediaInfoProvider MEDIA = source -> new ShadowMediaPlayer.MediaInfo(rawName(source).startsWith("bgm") ? 3_600_000 : 1000, 0);

    /** The R.raw name of the source, or the source itself when it is none. */
    private static String rawName(DataSource source) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (java.lang.reflect.Field f : R.raw.class.getFields()) {
            try {
                if (source.equals(DataSource.toDataSource("android.resource://" + pkg + "/" + f.getInt(null)))) {
                    return f.getName();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return String.valueOf(source);
    }

    public void writePng(File f) throws Exception {
        if (activity().getWindow().getDecorView().getWidth() == 0) {
            System.out.println("[host] no frame yet, the window is not laid out: " + f);
            return;
        }
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (!screenshot().compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IllegalStateException("compress failed");
            }
        }
        // a WebView draws nothing in the host: the line names its page
        View web = findView(activity().getWindow().getDecorView(), v -> v instanceof WebView && v.isShown());
        System.out.println("[host] wrote " + f + (web == null ? "" : " (a WebView shows " + shadowOf((WebView) web).getLastLoadedUrl() + ")"));
    }
}
