/*
 * Builds and tears down the FAQ screen, the layout in slot 22 of AppKoiGame.FrameLayoutMain with a
 * back button and an other-FAQ button. init is guarded by ApiMenuData.initFlg and posts inflation
 * and listener wiring to the app handler. destroy unwires and cleans up the buttons before
 * removing the layout. The touch listener swaps each button between its pressed and normal
 * drawable, and clicks go to a separate listener.
 */
package com.ralverix.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

public class ViewDlMenuHelpFAQ {

	/**
	 * The %s is filled with the account by String.format in the click runnable.
	 */
	static final String OTHER_FAQ_URL = define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=question_2&dlap_uid=%s";

	private static final int IMAGE_BUTTON_LENGTH = 2;

	private static ImageButton buttonReturn = null;
	private static ImageButton buttonOtherFAQ = null;

	/**
	 * Starts as two nulls copied from the fields; init stores the found buttons in these slots.
	 * Each slot matches, index for index, the id and drawable arrays, and their length must equal
	 * IMAGE_BUTTON_LENGTH.
	 */
	private static final ImageButton[] IMAGE_BUTTON = {
			buttonReturn, buttonOtherFAQ,
	};

	private static final int[] IMAGE_BUTTON_VIEW_ID = {
		R.id.button_back, R.id.otherFAQ,
	};

	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {
		R.drawable.button_back, R.drawable.button_help_otherfaq,
	};


	/**
	 * 初期化処理
	 */
	public static void init(ApiGraphics aGra) {

		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

				@Override
				public void run() {
					// FAQ画面のレイアウトを設定する
					AppKoiGame.setInflater(22);

					// ボタンの取得とリスナーの設定
					for (int i = 0; i < IMAGE_BUTTON_LENGTH; i++) {
						IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[22].findViewById(IMAGE_BUTTON_VIEW_ID[i]);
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
			if (IMAGE_BUTTON[i] != null) {
				IMAGE_BUTTON[i].setOnClickListener(null);
				// Both listeners are cleared, and the stored button itself goes to cleanupView, so
				// no lookup in frame 22 is needed before removeInflater.
				IMAGE_BUTTON[i].setOnTouchListener(null);
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
				IMAGE_BUTTON[i] = null;
			}
		}

		// FAQ画面のレイアウトを破棄する
   		AppKoiGame.removeInflater(22);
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
			// Returning false lets the click listener still receive the tap.
			return false;
		}
	};

	/**
	 * ボタンのクリックリスナー
	 */
	public static View.OnClickListener buttonOnClickListener = new ViewDlMenuHelpFAQClickListener();

}
