package com.renralia.launch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Opt-in shadow (@Config(shadows = { BitmapSurfaceShadow.class, BitmapSurfaceShadow.Video.class })) that gives a SurfaceView a Bitmap-backed
 * surface: surfaceCreated/surfaceChanged fire after the first layout, lockCanvas() returns a Canvas on a
 * Bitmap, and unlockCanvasAndPost() publishes it as the latest frame. Needs @GraphicsMode(NATIVE) for real pixels.
 */
@Implements(value = SurfaceView.class, isInAndroidSdk = false)
public class BitmapSurfaceShadow extends ShadowSurfaceView {
    @RealObject private SurfaceView realView;
    private final BitmapHolder holder = new BitmapHolder();

    @Override @Implementation
    protected SurfaceHolder getHolder() { return holder; }

    @Override @Implementation
    protected void onAttachedToWindow() {
        // like a real window: the surface appears once the view has been laid out
        realView.post(new Runnable() {
            public void run() {
                int w = realView.getWidth(), h = realView.getHeight();
                if (w <= 0 || h <= 0) { realView.post(this); return; }
                for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
                holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, w, h);
            }
        });
    }

    public BitmapHolder bitmapHolder() { return holder; }

    /**
     * The same surface for a VideoView (a SurfaceView too, so it needs this shadow's type), whose
     * movie plays for the host: the host ends it with complete(). Register it beside the outer class.
     */
    @Implements(value = VideoView.class)
    public static class Video extends BitmapSurfaceShadow {
        private boolean playing;
        private MediaPlayer.OnCompletionListener completion;

        @Implementation protected void setVideoURI(Uri uri) { }
        @Implementation protected void start() { playing = true; }
        @Implementation protected void pause() { playing = false; }
        @Implementation protected void stopPlayback() { playing = false; }
        @Implementation protected boolean isPlaying() { return playing; }
        @Implementation protected void setOnCompletionListener(MediaPlayer.OnCompletionListener l) { completion = l; }

        /** The movie comes to its end. */
        public void complete() {
            playing = false;
            if (completion != null) completion.onCompletion(null);
        }
    }

    public class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        private Bitmap back, front;
        private long lastPost;
        public volatile int framesPosted;

        @Override public Canvas lockCanvas() {
            // like a display's refresh: a frame is handed out at most every 16 ms
            long wait = lastPost + 16 - System.currentTimeMillis();
            if (wait > 0) {
                try { Thread.sleep(wait); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
            return lockBitmap();
        }

        private synchronized Canvas lockBitmap() {
            int w = realView.getWidth(), h = realView.getHeight();
            if (w <= 0 || h <= 0) return null;
            if (back == null || back.getWidth() != w || back.getHeight() != h) {
                back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(back);
        }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public synchronized void unlockCanvasAndPost(Canvas canvas) {
            if (back != null) front = back.copy(Bitmap.Config.ARGB_8888, false);
            framesPosted++;
            lastPost = System.currentTimeMillis();
        }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, realView.getWidth(), realView.getHeight()); }
        /** Latest posted frame, or null. */
        public synchronized Bitmap latestFrame() { return front; }
    }
}
