/*
 * Builds, drives and tears down a two-step play name screen through static state shared with the
 * click runnables. init loads the saved names, then posts widget setup that inflates either the
 * input layout or the completion layout, chosen by stepChangePlayName. Button clicks are posted to
 * the game's handler; the OK path calls setPlayName, which strips spaces, checks that each name is
 * 1 to 10 bytes, then stores and saves both names or shows an error dialog. init acts only while
 * ApiMenuData.initFlg is false and sets it, while destroy acts only while it is true and releases
 * every layout and widget reference.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

/**
 * プレイネーム変更画面
 */
public class ViewDlChangePlayNameEn {
    /** ステップ1（入力画面） */
    static final int FIRST_STEP = 1;
    /** ステップ3（完了画面） */
    static final int THIRD_STEP = 3;
    /** プレイネーム変更処理 */
    static int stepChangePlayName = FIRST_STEP;
    /** スペース置換表記 */
    private static final String NAME_REPLACE_SPACE = " ";
    /** スペース置換表記 */
    private static final String NAME_REPLACE_BLANK = "";

    /**
     * Widget references filled by init's posted setup and set back to null by destroy;
     * buttonReturn and buttonChangePlayName belong to the input layout, and buttonToMenuTop
     * belongs to the completion layout.
     */
    private static ImageButton buttonReturn;
    private static ImageButton buttonChangePlayName;
    private static ImageButton buttonToMenuTop;

    /**
     * Completion-layout labels that display the saved names.
     */
    private static TextView textViewLastName;
    private static TextView textViewFirstName;

    /**
     * Package-private so FirstOnClickRunnable can read the typed names; they are null until the
     * input layout has been set up, and null again after destroy.
     */
    static EditText editTextLastName;
    static EditText editTextFirstName;

    /**
     * The entries are copied from the three button fields at class initialization, when those
     * fields are still null; later assignments to the fields do not update the array.
     */
    private static final ImageButton[] IMAGE_BUTTON = {
        buttonReturn,
        buttonChangePlayName,
        buttonToMenuTop
    };
    /**
     * OnTouchListener.
     */
    public static View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Swaps the button image between pressed and released states: ACTION_DOWN sets the
        // highlighted bitmap from getOnButton, ACTION_UP restores the plain one, and any other
        // action, such as a cancel, leaves the image as it is.
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                for (int i = 0; i < IMAGE_BUTTON.length; i++) {
                    int onDrawId = 0;
                    // Maps the touched view's id to its drawable; an id outside the three buttons
                    // leaves onDrawId at 0, which skips the image change. The cast requires v to
                    // be an ImageView, which holds for the ImageButtons this listener is set on in
                    // init.
                    switch (v.getId()) {
                        case R.id.buttonToMenuTop:
                            onDrawId = R.drawable.button_top;
                            break;
                        case R.id.button_back:
                            onDrawId = R.drawable.button_back;
                            break;
                        case R.id.buttonChangePlayName:
                            onDrawId = R.drawable.button_ok;
                            break;
                        default:
                            break;
                    }
                    if (onDrawId != 0) {
                        ((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(onDrawId)));
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int onDrawId = 0;
                switch (v.getId()) {
                    case R.id.buttonToMenuTop:
                        onDrawId = R.drawable.button_top;
                        break;
                    case R.id.button_back:
                        onDrawId = R.drawable.button_back;
                        break;
                    case R.id.buttonChangePlayName:
                        onDrawId = R.drawable.button_ok;
                        break;
                    default:
                        break;
                }
                if (onDrawId != 0) {
                    ((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(onDrawId));
                }
            }
            // Returning false leaves the event unconsumed, so the view still processes the touch
            // and its click listener fires after release.
            return false;
        }
    };

    /**
     * ステップ１(1)クリックハンドラ
     */
    public static View.OnClickListener firstOnClickListener = new View.OnClickListener() {
        public void onClick(final View view) {
            // Defers the work to the game's handler and passes the clicked view, so
            // FirstOnClickRunnable can branch on its id.
            ApiPackageMgr.getAppKoiGame().mHandler.post(new FirstOnClickRunnable(this, view));
            /** 不要なリソースの開放 */
            System.gc();
        }
    };

    /**
     * ステップ３クリックハンドラ
     */
    public static View.OnClickListener thirdOnClickListener = new ThirdOnClickListener();

    /**
     * エンティティ生成.
     */
    public static void init(final ApiGraphics mainGraphics) {
        // Guards against repeated setup: a call builds anything only while the flag is false, and
        // it sets the flag before posting.
        if (!ApiMenuData.initFlg) {
            ApiMenuData.initFlg = true;

            // Runs synchronously before the posted setup, which copies ApiGameData.first_name and
            // last_name into the widgets.
            ApiPreferences.loadPlayName();
            // The layout built depends on stepChangePlayName at the moment the runnable runs, not
            // at the moment init is called.
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {
                    switch (stepChangePlayName) {
                        case FIRST_STEP:
                            //プレイネーム変更（入力中）
                            AppKoiGame.setInflater(16);
                            // Input layout in slot 16: both buttons share firstOnClickListener,
                            // and FirstOnClickRunnable tells them apart by view id.
                            buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[16]
                                                                                    .findViewById(R.id.button_back);
                            buttonReturn.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
                            buttonReturn.setOnClickListener(firstOnClickListener);
                            buttonReturn.setOnTouchListener(onTouchListener);

                            editTextLastName = (EditText) AppKoiGame.FrameLayoutMain[
                                                    16].findViewById(R.id.editTextLastName);
                            editTextFirstName = (EditText) AppKoiGame.FrameLayoutMain[
                                              16].findViewById(R.id.editTextFirstName);
                            // Prefills the fields with the current names, so submitting without
                            // edits saves the same values again.
                            editTextFirstName.setText(ApiGameData.first_name);
                            editTextLastName.setText(ApiGameData.last_name);

                            buttonChangePlayName = (ImageButton) AppKoiGame.FrameLayoutMain[
                                             16].findViewById(R.id.buttonChangePlayName);
                            buttonChangePlayName.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_ok));
                            buttonChangePlayName.setOnClickListener(firstOnClickListener);
                            buttonChangePlayName.setOnTouchListener(onTouchListener);
                            break;

                        case THIRD_STEP:
                            //プレイネーム変更（完了）
                            AppKoiGame.setInflater(18);
                            // Completion layout in slot 18 shows the stored names and wires its
                            // only button to thirdOnClickListener.
                            textViewLastName = (TextView) AppKoiGame.FrameLayoutMain[
                                                    18].findViewById(R.id.textViewLastName);
                            textViewLastName.setText(ApiGameData.last_name);
                            textViewFirstName = (TextView) AppKoiGame.FrameLayoutMain[
                                                  18].findViewById(R.id.textViewFirstName);
                            textViewFirstName.setText(ApiGameData.first_name);
                            buttonToMenuTop = (ImageButton) AppKoiGame.FrameLayoutMain[
                                                  18].findViewById(R.id.buttonToMenuTop);
                            buttonToMenuTop.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_top));
                            buttonToMenuTop.setOnClickListener(thirdOnClickListener);
                            buttonToMenuTop.setOnTouchListener(onTouchListener);
                            break;
                        // Any other step value builds nothing, leaving no widgets while initFlg
                        // stays set.
                        default:
                            break;
                    }
                }
            });
            /** 不要なリソースの開放 */
            System.gc();
        }
    }

    /**
     * 描画.
     * @param mainGraphics オフスクリーン
     */
    public static void draw(final ApiGraphics mainGraphics) {
    }

    /**
     * プレイネーム設定.<br>
     * @param firstName 名字
     * @param lastName 名前
     * @return true : 成功 false : 失敗
     */
    public static boolean setPlayName(String firstName, String lastName) {
                // replaceAll treats its first argument as a regular expression; a single space
                // matches each space, so every space is removed, e.g. "Ann Lee" becomes "AnnLee",
                // while tabs and other whitespace are kept.
                firstName = firstName.replaceAll(NAME_REPLACE_SPACE, NAME_REPLACE_BLANK);
                lastName = lastName.replaceAll(NAME_REPLACE_SPACE, NAME_REPLACE_BLANK);

                ApiTraceLog.LogD("firstName = " + firstName);
                ApiTraceLog.LogD("lastName = " + lastName);
                // Byte lengths are logged because the check below counts bytes, not characters.
                ApiTraceLog.LogD("firstName.byte:" + firstName.getBytes().length);
                ApiTraceLog.LogD("lastName.byte:" + lastName.getBytes().length);
                // 現在は最大10バイト
                if (isNameCheck(firstName) && isNameCheck(lastName)) {
                    // Both names are stored and saved only when both pass; if either fails, the
                    // stored names stay unchanged.
                    ApiGameData.first_name = firstName;
                    ApiGameData.last_name = lastName;
                    ApiPreferences.savePlayName();

                    return true;
                } else {
                    ApiTraceLog.LogD("Error:Name is Maximum 10 character.");

                    // Shows a dialog that cannot be cancelled and returns false, which makes
                    // FirstOnClickRunnable keep the input screen open.
                    showErrorDialog(define.NAME_CHARACTER_ERROR);

                    return false;
                }
    }

    /**
     * Counts the bytes from getBytes(), which uses the platform default charset. An empty string
     * gives 0 and fails, "AnnLee" gives 6 and passes, and 11 ASCII letters give 11 and fail; under
     * UTF-8, the Android default, a letter such as é takes 2 bytes.
     */
    private static boolean isNameCheck(String string) {
        // 1バイト以上10バイト以下
        return (1 <= string.getBytes().length) && (string.getBytes().length <= 10);
    }

    /**
     * エラーダイアログを表示.
     * @param message エラーメッセージ
     */
    private static void showErrorDialog(final String message) {
        //ダイアログを表示する
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                ApiPackageMgr.getAppKoiGame());

        alertDialogBuilder.setMessage(message);

        //Yesボタンの処理
        alertDialogBuilder.setPositiveButton(define.COMMON_OK,
                new android.content.DialogInterface.OnClickListener() {
                    // The OK handler is empty; pressing an AlertDialog button dismisses the
                    // dialog, and that is the only way to close it because cancelling is disabled.
                    public void onClick(
                            DialogInterface dialog, int which) {
                    }
                });
        //キャンセル不可にする
        alertDialogBuilder.setCancelable(false);

        // The created dialog is stored in the game object's alertDialog field, replacing any
        // earlier reference, before it is shown.
        AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
        akg.alertDialog = alertDialogBuilder.create();

        akg.alertDialog.show();
    }

    /**
     * エンティティ破棄.
     */
    public static void destroy() {
        // Each layout block below is skipped when its FrameLayoutMain slot is null, so destroy
        // releases whichever step was built.
        if (ApiMenuData.initFlg) {
            // Completion layout: its views are cleaned up before the inflated layout is removed.
            if (AppKoiGame.FrameLayoutMain[18] != null) {
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            18].findViewById(R.id.textViewLastName));
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            18].findViewById(R.id.textViewFirstName));
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            18].findViewById(R.id.buttonToMenuTop));
                AppKoiGame.removeInflater(18);
            }
            if (AppKoiGame.FrameLayoutMain[16] != null) {
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            16].findViewById(R.id.button_back));
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            16].findViewById(R.id.editTextLastName));
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            16].findViewById(R.id.editTextFirstName));
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            16].findViewById(R.id.buttonChangePlayName));
                AppKoiGame.removeInflater(16);
            }
            // Slot 17 is released the same way, using the label ids and the OK button id.
            if (AppKoiGame.FrameLayoutMain[17] != null) {
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            17].findViewById(R.id.textViewLastName));
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            17].findViewById(R.id.textViewFirstName));
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[
                            17].findViewById(R.id.buttonChangePlayName));
                AppKoiGame.removeInflater(17);
            }

            // The array's entries are the null values copied at class initialization; the widgets
            // themselves are released through the named fields below.
            for (int i = 0; i < IMAGE_BUTTON.length; i++) {
                AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
                IMAGE_BUTTON[i] = null;
            }

            // Each static reference is nulled after cleanup so these views and their layouts are
            // no longer held by this class once the screen closes.
            AppKoiGame.cleanupView(buttonReturn);
            buttonReturn = null;
            AppKoiGame.cleanupView(buttonChangePlayName);
            buttonChangePlayName = null;
            AppKoiGame.cleanupView(buttonToMenuTop);
            buttonToMenuTop = null;

            // After these steps every widget field is null until init's posted setup runs again.
            AppKoiGame.cleanupView(textViewLastName);
            textViewLastName = null;
            AppKoiGame.cleanupView(textViewFirstName);
            textViewFirstName = null;
            AppKoiGame.cleanupView(editTextLastName);
            editTextLastName = null;
            AppKoiGame.cleanupView(editTextFirstName);
            editTextFirstName = null;
            // EnMain変数リセット
            AppKoiGame.resetInitdata();

            /** 不要なリソースの開放 */
            System.gc();
        }
    }
}
