/*
 * Plays the opening movie in layout slot VIEW_VIDEO and moves to the title screen when the movie
 * ends or is touched. init runs once per ApiMenuData.initFlg cycle and posts its setup to the app
 * handler. The setup finds the VideoView, starts playback of a resource URI unless it is already
 * playing, and installs touch and completion listeners. Both exits schedule TITLE_SCREEN and call
 * destroy, which detaches the listeners, removes the layout and resets init data.
 */
package com.renralia.view;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

public class ViewDlVideoView {
    public static final int OPENING = 0;
    public static VideoView videoView;
    /**
     * Built from the activity's package name when the class is first loaded, so ApiActivityMgr
     * must already hold an activity at that point.
     */
    static final String FILE_PATH_VIDEO = ("android.resource://" + ApiActivityMgr.getActivity().getPackageName() + "/2131034124");

    public static void init(ApiGraphics aGra) {
        if (!ApiMenuData.initFlg) {
            ApiMenuData.initFlg = true;
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

                @Override
                public void run() {
                    AppKoiGame.setInflater(AppKoiGame.VIEW_VIDEO);
                    ViewDlVideoView.videoView = (VideoView) AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_VIDEO].findViewById(R.id.titlevideoView1);
                    if (!ViewDlVideoView.videoView.isPlaying()) {
                        ViewDlVideoView.videoView.setVisibility(View.VISIBLE);
                        ViewDlVideoView.videoView.setVideoURI(Uri.parse(ViewDlVideoView.FILE_PATH_VIDEO));
                        ViewDlVideoView.videoView.requestFocus();
                        // Places the video surface above its window so that other content does not
                        // cover the movie.
                        ViewDlVideoView.videoView.setZOrderOnTop(true);
                        ViewDlVideoView.videoView.start();
                    }
                    ViewDlVideoView.videoView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                // The first touch skips the movie.
                                case MotionEvent.ACTION_DOWN:
                                    ApiTraceLog.LogD("OPMovie Touch END");
                                    ViewDlVideoView.videoView.stopPlayback();
                                    ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.TITLE_SCREEN);
                                    ViewDlVideoView.destroy();
                                    // The touch is reported as not consumed, but the mode switch
                                    // is already queued and destroy has already removed this
                                    // listener.
                                    return false;
                                default:
                                    return false;
                            }
                        }
                    });
                    ViewDlVideoView.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ApiTraceLog.LogD("OPMovie END");
                            ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.TITLE_SCREEN);
                            ViewDlVideoView.destroy();
                        }
                    });
                }
            });
            // This runs on the calling thread right after the post, so the indicator goes away
            // before the posted setup shows the video.
            ViewDlIndicator.removeIndicator();
        }
    }

    public static void draw(ApiGraphics aGra) {
    }

    /**
     * Listeners are cleared first, so a late touch or completion cannot re-enter destroy. The
     * VIEW_VIDEO layout is hidden and removed even when videoView is null, so it must exist.
     */
    static void destroy() {
        if (videoView != null) {
            videoView.setOnCompletionListener(null);
            videoView.setOnTouchListener(null);
            videoView.setOnClickListener(null);
            AppKoiGame.cleanupView(videoView);
            videoView = null;
        }
        AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_VIDEO].setVisibility(View.GONE);
        AppKoiGame.removeInflater(AppKoiGame.VIEW_VIDEO);
        AppKoiGame.resetInitdata();
        System.gc();
    }
}
