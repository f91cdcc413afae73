/*
 * Builds and tears down the help menu screen, the layout in slot 21 of AppKoiGame.FrameLayoutMain
 * with four image buttons. init posts the layout inflation and listener wiring to the app handler,
 * and does this only while ApiMenuData.initFlg is false. draw does nothing, and destroy unwires
 * the buttons and removes the layout. Three parallel arrays tie each button slot to its view id
 * and drawable. The touch listener uses them to swap between pressed and normal images, and clicks
 * go to a separate listener.
 */
package com.ralverix.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

/**
 * メニュー処理_ヘルプ処理
 */
public class ViewDlMenuHelp {

	static final String HOWTO_URL = define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=question_1";
	static final String INQUIRE_URL = ApiDlConnectData.url_inquire;

	private static final int IMAGE_BUTTON_LENGTH = 4;

	private static ImageButton buttonHowTo = null;
	private static ImageButton buttonFAQ = null;
	private static ImageButton buttonInquire = null;
	private static ImageButton buttonToMenuTop = null;

	/**
	 * Holds the values the four fields have at class load, all null; init fills these array slots,
	 * not the named fields. Index i here matches index i of the id and drawable arrays, and all
	 * three must have IMAGE_BUTTON_LENGTH entries.
	 */
	private static final ImageButton[] IMAGE_BUTTON = {
			buttonHowTo, buttonFAQ, buttonInquire, buttonToMenuTop,
	};

	private static final int[] IMAGE_BUTTON_VIEW_ID = {
		R.id.helpHowTo, R.id.helpFAQ, R.id.helpInqire, R.id.buttonToMenuTop,
	};

	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {
		R.drawable.button_help_howto, R.drawable.button_help_faq, R.drawable.button_help_inq, R.drawable.button_back,
	};

	/**
	 * 初期化処理
	 */
	public static void init(ApiGraphics aGra) {

		// The flag stops repeat calls from inflating the layout again; nothing in this class sets
		// it back to false.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

				@Override
				public void run() {
					ApiTraceLog.LogD("ViewDlMenuHelp Create Start");
					// ヘルプ画面のレイアウトを設定する
					AppKoiGame.setInflater(21);

					// ボタンの取得とリスナーの設定
					for (int i = 0; i < IMAGE_BUTTON_LENGTH; i++) {
						// Relies on setInflater(21) having run just above, since the lookup is
						// made in that frame.
						IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[21].findViewById(IMAGE_BUTTON_VIEW_ID[i]);
						IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
						IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
					}

					System.gc();
				}
			});
		}

	}

	/**
	 * 描画処理
	 * @param aGra グラフィッククラスへの参照
	 */
	public static void draw(ApiGraphics aGra) {
	}

	public static void destroy() {

		for (int i = 0; i < IMAGE_BUTTON_LENGTH; i++) {
			// Null slots are skipped, so a second destroy, or one before the posted runnable has
			// run, leaves the buttons alone.
			if (IMAGE_BUTTON[i] != null) {
				IMAGE_BUTTON[i].setOnClickListener(null);
				// Must come before removeInflater(21), because the view is looked up again in that
				// frame.
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[21].findViewById(IMAGE_BUTTON_VIEW_ID[i]));
				IMAGE_BUTTON[i] = null;
			}
		}

		ApiMenuData.antiRollOpenFlag = false;

        // ヘルプ画面のレイアウトを破棄する
   		AppKoiGame.removeInflater(21);
   		AppKoiGame.resetInitdata();

   		System.gc();

	}


	/**
	 * ボタンのタッチリスナー
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				for (int i = 0; i < IMAGE_BUTTON_LENGTH; i++) {
					if (v == IMAGE_BUTTON[i]) {
						((ImageButton)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i])));
					}
				}
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				for (int i = 0; i < IMAGE_BUTTON_LENGTH; i++) {
					if (v == IMAGE_BUTTON[i]) {
						((ImageButton)v).setImageBitmap(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]));
					}
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still fires after
			// the image swap.
			return false;
		}
	};

	/**
	 * ボタンのクリックリスナー
	 */
	public static View.OnClickListener buttonOnClickListener = new ViewDlMenuHelpClickListener();

}
