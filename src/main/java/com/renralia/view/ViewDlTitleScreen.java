/*
 * Builds and tears down the title screen, which waits for a tap before moving on to login. init
 * runs once per ApiMenuData.initFlg cycle and posts all view work to the app handler. That work
 * inflates layout slot 11, puts a tap listener on the title image, starts a blink on the start
 * image and sets two city light images trading fade-in and fade-out. The static view fields also
 * mark whether the screen is live: destroy nulls them, and the animation callbacks check them so
 * they stop restarting after teardown. A tap either proceeds through nextView, which schedules
 * login and calls destroy, or shows the policy dialog.
 */
package com.renralia.view;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renralia.api.ApiAppliPolicyDialog;
import com.renralia.api.ApiDlGetAgreement;
import com.renralia.api.ApiDlGetUserEx;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiSystemInfomationAssist;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;
import com.renralia.vlink.sdk.VLinkManager;

/**
 * タイトル画面
 */
public class ViewDlTitleScreen {

    /**
     * Views of layout slot 11, assigned on the handler thread by init and nulled by destroy; a
     * non-null value means the screen is still up.
     */
    static ImageView viewTitle;
    static ImageView startImageView;
    static ImageView cityLight1;
    static ImageView cityLight2;

    /**
     * Shared by both light listeners, which restart them on the two lights with roles swapped each
     * time one ends.
     */
    static Animation fadeIn;
    static Animation fadeOut;

    private static final int viewTitleId = R.id.title;
    /**
     * Pause in milliseconds before the blink animation is restarted after each time it ends.
     */
    private static final int startImageViewDuration = 2000;

    public static void init(final ApiGraphics aGra) {

        // Repeated calls do nothing while the flag stays set, so the layout is not inflated twice;
        // init builds the screen again only after the flag is cleared elsewhere.
        if (ApiMenuData.initFlg) {
            return;
        }
        ApiMenuData.initFlg = true;

        // UIスレッドにポスト
        ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

            @Override
            public void run() {

                ApiTraceLog.LogD("Create Start");

                // レイアウト設定
                AppKoiGame.setInflater(11);

                // タイトル画像(画面タッチ待ち)
                viewTitle = (ImageView) AppKoiGame.FrameLayoutMain[11]
                       .findViewById(viewTitleId);
                // The whole title image is the tap target, so a tap anywhere on it goes to
                // buttonOnClickListener.
                viewTitle.setOnClickListener(buttonOnClickListener);

                // スタートボタン
                startImageView = (ImageView) AppKoiGame.FrameLayoutMain[11]
                        .findViewById(R.id.startImageView);

                // 点滅させるアニメーション
                final Animation fadeInFastLoop = AnimationUtils
                        .loadAnimation(ApiPackageMgr.getAppKoiGame(),
                                R.anim.fade_in_fast_loop);
                // アニメーション終了後の処理を実装するにはリスナーが必要
                fadeInFastLoop
                        .setAnimationListener(new Animation.AnimationListener() {

                            public void onAnimationStart(Animation animation) {
                                // アニメーション開始時に呼び出される
                            }

                            public void onAnimationRepeat(Animation animation) {
                                // アニメーションリピート時に呼び出される
                            }

                            public void onAnimationEnd(Animation animation) {
                                // アニメーション終了時に呼び出される

                                // 少し待ち時間を挟んでから再開する
                                Handler handler = new Handler();
                                // The no-argument Handler binds to the looper of the thread
                                // running this callback, so the restart is queued on that same
                                // thread after startImageViewDuration ms.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        // Once destroy has nulled the view, or while the policy
                                        // dialog is showing, the blink is not restarted, and
                                        // nothing in this class starts it again.
                                        if (startImageView != null) {
                                            if (ApiAppliPolicyDialog.isDialog() == false) {
                                                startImageView.startAnimation(fadeInFastLoop);
                                            }
                                        }
                                    }
                                }, startImageViewDuration);
                            }
                        });

                // アニメーション開始
                startImageView.startAnimation(fadeInFastLoop);

                // 背景照明演出
                cityLight1 = (ImageView) AppKoiGame.FrameLayoutMain[11]
                        .findViewById(R.id.cityLight1);
                // Light 1 starts fading in while light 2 starts fading out; when either animation
                // ends, its listener restarts both lights with the opposite animations.
                fadeIn = AnimationUtils.loadAnimation(
                        ApiPackageMgr.getAppKoiGame(), R.anim.fade_in);
                fadeIn.setAnimationListener(fadeInAnimListener);
                cityLight1.startAnimation(fadeIn);

                cityLight2 = (ImageView) AppKoiGame.FrameLayoutMain[11]
                        .findViewById(R.id.cityLight2);
                fadeOut = AnimationUtils.loadAnimation(
                        ApiPackageMgr.getAppKoiGame(), R.anim.fade_out);
                fadeOut.setAnimationListener(fadeOutAnimListener);
                cityLight2.startAnimation(fadeOut);

                // インディケータの削除
                ViewDlIndicator.removeIndicator();
            }
        });
    }

    /**
     * When a fade-in ends, light 1 switches to fading out and light 2 to fading in, both using the
     * shared Animation objects.
     */
    public static Animation.AnimationListener fadeInAnimListener = new Animation.AnimationListener() {

        public void onAnimationEnd(Animation animation) {

            // 破棄後やダイアログ表示中はアニメーションを切り替えない
            if (ViewDlTitleScreen.cityLight1 != null
                    && ViewDlTitleScreen.cityLight2 != null) {
                if (ApiAppliPolicyDialog.isDialog() == false) {
                    cityLight1.startAnimation(fadeOut);
                    cityLight2.startAnimation(fadeIn);
                }
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };

    /**
     * Mirror of fadeInAnimListener: when a fade-out ends, light 1 goes back to fading in and light
     * 2 to fading out.
     */
    public static Animation.AnimationListener fadeOutAnimListener = new Animation.AnimationListener() {

        public void onAnimationEnd(Animation animation) {

            // 破棄後やダイアログ表示中はアニメーションを切り替えない
            if (ViewDlTitleScreen.cityLight1 != null
                    && ViewDlTitleScreen.cityLight2 != null) {
                if (ApiAppliPolicyDialog.isDialog() == false) {
                    cityLight1.startAnimation(fadeIn);
                    cityLight2.startAnimation(fadeOut);
                }
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };

    public static void draw(final ApiGraphics aGra) {

        /** UIスレッドで画面初期化を行うためここでは何もしない */
    }

    /**
     * Detaches the tap listener, clears running animations, passes each view to cleanupView and
     * nulls its field, then removes layout slot 11. Nulling the fields is what stops the delayed
     * blink restart and the light listeners. Each view block is guarded, so a second call, or a
     * call before init's runnable has run, skips the views but still removes the layout.
     */
    public static void destroy() {

        if (viewTitle != null) {
            viewTitle.setOnClickListener(null);

            AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11]
                    .findViewById(viewTitleId));

            viewTitle = null;
        }

        if (startImageView != null) {
            // A blink restart that is already queued still runs, but it finds the field null and
            // does nothing.
            startImageView.clearAnimation();

            AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11]
                    .findViewById(R.id.startImageView));
            startImageView = null;
        }

        if (cityLight1 != null) {
            cityLight1.clearAnimation();

            AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11]
                    .findViewById(R.id.cityLight1));
            cityLight1 = null;
        }

        if (cityLight2 != null) {
            cityLight2.clearAnimation();

            AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11]
                    .findViewById(R.id.cityLight2));
            cityLight2 = null;
        }

        // レイアウト解除
        AppKoiGame.removeInflater(11);

        System.gc();
    }

    /**
     * The tap's work is queued on the app handler. It reloads the saved login flag and proceeds
     * only when the policy agreement check passes; otherwise it opens the policy dialog and the
     * title stays up.
     */
    static public View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

                @Override
                public void run() {

                    // ユーザ情報復元
                    ApiPreferences.loadLoginFlag();

                    ApiTraceLog.LogD(String.format("policyAgreementCheck : %s",
                            ApiDlGetAgreement.policyAgreementCheck() + ""));

                    if (ApiDlGetAgreement.policyAgreementCheck()) {

                        ApiPreferences.loadAplUid();

                        // ゲーム起動解析タグ
                        VLinkManager.accessVLinkAPI(ApiPackageMgr
                                .getAppKoiGame(), define.APPLI_PLATFORM_ID,
                                define.APPLI_CONTENTS_ID,
                                ApiGameData.account);

                        // The system information sender runs on a new background thread, and only
                        // on API levels above 8; on older devices the send is skipped.
                        if (Build.VERSION.SDK_INT > 8) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    ApiSystemInfomationAssist.sender();
                                }
                            }).start();
                        }

                        // nextView calls destroy, so no title view may be used after this call.
                        nextView();
                    } else {
                        ApiAppliPolicyDialog
                                .callPolicyDialog(ApiPackageMgr
                                        .getAppKoiGame(),
                                        define.FU_DIALOG_POLICY_CHECK);
                    }
                }

            });
        }
    };

    /**
     * Sends the anonymous user request, then chooses menu mode 5 when ViewDlLogin.isDataDLFlg is
     * false and 4 when it is true. It then schedules the LOGIN game mode and raises is_menu_flag.
     * The title is torn down only after the mode switch is queued, and antiRollOpenFlag is cleared
     * last.
     */
    public static void nextView() {

        /** 匿名ユーザの情報取得リクエスト送信 */
        ApiDlGetUserEx.registrationUserEx();

        if (ViewDlLogin.isDataDLFlg == false) {
            MainView.setMenuMode(5);
        } else {
            MainView.setMenuMode(4);
        }

        ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);

        ApiMenuData.is_menu_flag = true;

        ViewDlTitleScreen.destroy();

        ApiMenuData.antiRollOpenFlag = false;
    }
}
