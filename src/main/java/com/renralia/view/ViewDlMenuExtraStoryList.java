/*
 * Builds and runs the paged extra-story list, whose state is all static and shared with
 * ButtonClickRunnable and PagerClickRunnable. init() loads which characters to show, then on the
 * handler thread inflates the layout, binds the back button, eight story buttons and eight option
 * overlays, and fills page 0 with setExtraStoryButton(). That fill gives each slot an icon and
 * listeners or a disabled placeholder, and shows the left and right arrows as the page allows.
 * Taps go through listeners that set antiRollOpenFlag and post runnables. Paging calls
 * clearButton() before setExtraStoryButton(), and destroy() releases the views.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

public class ViewDlMenuExtraStoryList {
	public ApiGraphics gra;

	private static final int STORY_IMG_FILE_NAME_CS = R.drawable.button_select_s4_cs;

	public static int charaIntroNumber;
	/**
	 * Zero-based page index: setExtraStoryButton reads it, PagerClickRunnable changes it, and init
	 * resets it to 0.
	 */
	static int pagerNumber;
	public static int pager_number;
	/**
	 * Number of characters to list, taken from the size of characterId when init runs; it bounds
	 * both slot filling and the right arrow.
	 */
	private static int viewCount;

	/**
	 * Original bitmap of the story button being pressed, held between ACTION_DOWN and ACTION_UP so
	 * the unpressed image can be put back; one slot serves all buttons.
	 */
	private static Bitmap onBmpTemp;
	/**
	 * One animation object shared by both arrows; each drawPager call replaces it.
	 */
	private static TranslateAnimation moveArrowPager = null;
	static ImageButton pager_left = null;
	static ImageButton pager_right = null;

	private static ImageButton buttonReturn = null;
	private static ImageButton buttonStory1 = null;
	private static ImageButton buttonStory2 = null;
	private static ImageButton buttonStory3 = null;
	private static ImageButton buttonStory4 = null;
	private static ImageButton buttonStory5 = null;
	private static ImageButton buttonStory6 = null;
	private static ImageButton buttonStory7 = null;
	private static ImageButton buttonStory8 = null;

	private static ImageView optionStory1 = null;
	private static ImageView optionStory2 = null;
	private static ImageView optionStory3 = null;
	private static ImageView optionStory4 = null;
	private static ImageView optionStory5 = null;
	private static ImageView optionStory6 = null;
	private static ImageView optionStory7 = null;
	private static ImageView optionStory8 = null;

	/**
	 * Slot 0 is the back button and slots 1 to 8 are the story buttons. The static fields are
	 * still null when the array is built, so it holds nulls until init finds the views, and
	 * destroy sets them back to null.
	 */
	static final ImageButton[] IMAGE_BUTTON = { buttonReturn, buttonStory1,
			buttonStory2, buttonStory3, buttonStory4, buttonStory5,
			buttonStory6, buttonStory7, buttonStory8 };

	/**
	 * View ids in the same order as IMAGE_BUTTON; ButtonClickRunnable compares a tapped view's id
	 * against entries 1 to 8.
	 */
	static final int[] BUTTON_VIEW_ID = { R.id.button_back, R.id.button_story1,
			R.id.button_story2, R.id.button_story3, R.id.button_story4,
			R.id.button_story5, R.id.button_story6, R.id.button_story7,
			R.id.button_story8 };

	/**
	 * Paid-marker overlays, one per story slot: IMAGE_OPTION[j] goes with IMAGE_BUTTON[j + 1], and
	 * the entries are also null until init.
	 */
	private static final ImageView[] IMAGE_OPTION = { optionStory1,
			optionStory2, optionStory3, optionStory4, optionStory5,
			optionStory6, optionStory7, optionStory8 };

	private static final int[] OPTION_VIEW_ID = { R.id.OptionImage1,
			R.id.OptionImage2, R.id.OptionImage3, R.id.OptionImage4,
			R.id.OptionImage5, R.id.OptionImage6, R.id.OptionImage7,
			R.id.OptionImage8 };

	private static final int[] BUTTON_DRAWABLE_ID = { R.drawable.button_back };
	/**
	 * Second guard next to ApiMenuData.initFlg so init builds the list once; only destroy clears
	 * it.
	 */
	private static boolean double_flag = false;

	private static Bitmap[] bmpList = new Bitmap[IMAGE_BUTTON.length - 1];
	/**
	 * Eight, the story buttons without the back button; paging and slot numbering both use it.
	 */
	private static int storyCountPerPage = IMAGE_BUTTON.length - 1;

	/**
	 * Posts the tap as a ButtonClickRunnable only when antiRollOpenFlag is clear, and sets the
	 * flag so further taps are dropped until it is cleared.
	 */
	private static OnClickListener buttonOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;
				Runnable r = new ButtonClickRunnable(this, v);
				ApiPackageMgr.getAppKoiGame().mHandler.post(r);
			}
		}
	};

	/**
	 * Gives visual press feedback: on ACTION_DOWN the button shows the getOnButton version of its
	 * image, and on ACTION_UP the plain image returns.
	 */
	public static OnTouchListener buttonOnTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The back button has a fixed drawable, so both states are made from
				// BUTTON_DRAWABLE_ID[0] without caching.
				if (v == IMAGE_BUTTON[0]) {
					((ImageView) v).setImageBitmap(ApiCreateWiget
							.getOnButton(ApiBitmapByte
									.getBitmap(BUTTON_DRAWABLE_ID[0])));
				} else {
					for (int i = 1; i < IMAGE_BUTTON.length; i++) {
						if (v == IMAGE_BUTTON[i]) {
							BitmapDrawable bd = (BitmapDrawable) ((ImageView) v)
									.getDrawable();
							Bitmap bmp = bd.getBitmap();
							((ImageView) v).setImageBitmap(ApiCreateWiget
									.getOnButton(bmp));
							// Keeps the unpressed bitmap, because the icon was loaded at run time
							// and has no resource to reload from.
							onBmpTemp = bmp;
						}
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == IMAGE_BUTTON[0])
					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(BUTTON_DRAWABLE_ID[0]));
				else {
					for (int i = 1; i < IMAGE_BUTTON.length; i++) {
						if (v == IMAGE_BUTTON[i]) {
							((ImageView) v).setImageBitmap(onBmpTemp);
							onBmpTemp = null;
						}
					}
				}
			}
			return false; // onTouchEventに渡す
		}
	};

	/**
	 * Same press feedback for the pager arrows, each built from its own arrow drawable.
	 */
	public static OnTouchListener buttonTouchPager = new OnTouchListener() {
		// Androidのタッチイベントの拾い方
		public boolean onTouch(View v, MotionEvent event) {
			// 押された時の処理
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == pager_right) {
					((ImageView) v).setImageBitmap(ApiCreateWiget
							.getOnButton(ApiBitmapByte
									.getBitmap(R.drawable.button_right)));
				}

				if (v == pager_left) {
					((ImageView) v).setImageBitmap(ApiCreateWiget
							.getOnButton(ApiBitmapByte
									.getBitmap(R.drawable.button_left)));
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == pager_right) {
					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(R.drawable.button_right));
				}

				if (v == pager_left) {
					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(R.drawable.button_left));
				}
			}
			return false; // onTouchEventに渡す
		}
	};

	public static OnClickListener buttonClickPager = new PagerClickListener();

	/**
	 * Runs the build only when neither initFlg nor double_flag is set. The display flags and
	 * viewCount are loaded on the calling thread before the view work is posted, so
	 * setExtraStoryButton sees them.
	 */
	public static void init(final ApiGraphics gra) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			if (!double_flag) {
				double_flag = true;

				ApiDlGetListScenario.getCharacterDisplayFlag(String
						.valueOf(ApiGameData.genre_id));// S4に表示するキャラ登録
				viewCount = ApiGameData.characterId.size();
				ApiTraceLog.LogV("S4 配信総数:" + viewCount);
				pagerNumber = 0;
				// UIスレッド上でのメニューボタンを呼び出す處理
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {

						AppKoiGame.setInflater(AppKoiGame.EXTRA_STORY_LIST);

						// Buttons must be found and bound before setExtraStoryButton, which writes
						// into IMAGE_BUTTON and IMAGE_OPTION.
						for (int i = 0; i < IMAGE_BUTTON.length; i++) {
							IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[AppKoiGame.EXTRA_STORY_LIST]
									.findViewById(BUTTON_VIEW_ID[i]);
							IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
							IMAGE_BUTTON[i]
									.setOnTouchListener(buttonOnTouchListener);
						}

						for (int i = 0; i < IMAGE_OPTION.length; i++) {
							IMAGE_OPTION[i] = (ImageView) AppKoiGame.FrameLayoutMain[AppKoiGame.EXTRA_STORY_LIST]
									.findViewById(OPTION_VIEW_ID[i]);
						}

						setExtraStoryButton();
						// The indicator is removed only after the first page is filled.
						ViewDlIndicator.removeIndicator();
						System.gc();
					}
				});
			}
		}
	}

	public static void draw(ApiGraphics gra) {}

	/**
	 * Clears antiRollOpenFlag even when nothing was built. If initFlg is set, it cancels the arrow
	 * animations, cleans up and nulls every view reference, drops the cached bitmaps and removes
	 * the inflated layout.
	 */
	public static void destroy() {
		ApiMenuData.antiRollOpenFlag = false;
		if (ApiMenuData.initFlg) {
			double_flag = false;
			onBmpTemp = null;

			if (pager_left != null) {
				moveArrowPager.cancel();
				pager_left.clearAnimation();
				AppKoiGame.cleanupView(pager_left);
				pager_left = null;
			}
			if (pager_right != null) {
				moveArrowPager.cancel();
				pager_right.clearAnimation();
				AppKoiGame.cleanupView(pager_right);
				pager_right = null;
			}

			for (int i = 0; i < IMAGE_BUTTON.length; i++) {
				if (IMAGE_BUTTON[i] != null) {
					AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
					IMAGE_BUTTON[i] = null;
				}
			}
			for (int i = 0; i < IMAGE_OPTION.length; i++) {
				if (IMAGE_OPTION[i] != null) {
					AppKoiGame.cleanupView(IMAGE_OPTION[i]);
					IMAGE_OPTION[i] = null;
				}
			}
			for (int i = 0; i < bmpList.length; i++) {
				if (bmpList[i] != null) {
					bmpList[i] = null;
				}
			}
			AppKoiGame.removeInflater(AppKoiGame.EXTRA_STORY_LIST);

			AppKoiGame.resetInitdata();
			System.gc();
		}
	}

	/**
	 * Finds the right arrow, shows it, binds its touch and click listeners and starts a small
	 * sideways wobble: a 2-pixel translation with a CycleInterpolator of 34900 cycles over
	 * 10,000,000 ms, about one cycle every 287 ms.
	 */
	public static void drawPagerRight() {
		pager_right = (ImageButton) AppKoiGame.FrameLayoutMain[AppKoiGame.EXTRA_STORY_LIST]
				.findViewById(R.id.pager_extra_right);
		pager_right.setVisibility(View.VISIBLE);
		pager_right.setOnTouchListener(buttonTouchPager);
		pager_right.setOnClickListener(buttonClickPager);
		moveArrowPager = new TranslateAnimation(0, 2, 0, 0);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900));
		pager_right.startAnimation(moveArrowPager);

	}

	public static void drawPagerLeft() {
		pager_left = (ImageButton) AppKoiGame.FrameLayoutMain[AppKoiGame.EXTRA_STORY_LIST]
				.findViewById(R.id.pager_extra_left);
		pager_left.setVisibility(View.VISIBLE);
		pager_left.setOnTouchListener(buttonTouchPager);
		pager_left.setOnClickListener(buttonClickPager);
		// Mirror of the right arrow, moving from 2 back to 0.
		moveArrowPager = new TranslateAnimation(2, 0, 0, 0);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900));
		pager_left.startAnimation(moveArrowPager);
	}

	/**
	 * Prepares a page change. It cleans up story buttons 1 to 8 and the overlays but keeps their
	 * references, since setExtraStoryButton reuses them. It hides both arrows and nulls their
	 * references, so only the arrows the new page needs come back.
	 */
	public static void clearButton() {
		for (int i = 1; i < IMAGE_BUTTON.length; i++) {
			if (IMAGE_BUTTON[i] != null) {
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
			}
		}
		for (int i = 0; i < IMAGE_OPTION.length; i++) {
			if (IMAGE_OPTION[i] != null) {
				AppKoiGame.cleanupView(IMAGE_OPTION[i]);
			}
		}
		if (pager_left != null) {
			moveArrowPager.cancel();
			pager_left.clearAnimation();
			pager_left.setVisibility(View.INVISIBLE);
			pager_left = null;
		}
		if (pager_right != null) {
			moveArrowPager.cancel();
			pager_right.clearAnimation();
			pager_right.setVisibility(View.INVISIBLE);
			pager_right = null;
		}
	}

	/**
	 * Fills the eight slots of page pagerNumber, then shows the arrows. Each slot becomes an
	 * enabled icon button, or a disabled placeholder when the character's display flag is not "1"
	 * or the index is past viewCount.
	 */
	public static void setExtraStoryButton() {

		for (int j = 0; j < storyCountPerPage; j++) {
			String storyDispFlag = null;// 配信フラグ
			// Overall story index: page 2, slot 3 gives 2 * 8 + 3 = 19, the key used in
			// characterId.
			int buttonNumber = pagerNumber * storyCountPerPage + j;
			if (buttonNumber < viewCount) {
				String id = ApiGameData.characterId.get(buttonNumber + "");// ボタンに埋め込む
																			// id
				storyDispFlag = ApiGameData.characterDisplayFlag.get(id);// id
																			// と一致する配信フラグを取得する
				String fname = null;
				// 配信フラグの取得-----------------------------------------------
				if (storyDispFlag.equals("1")) {
					ApiTraceLog.LogD("image icon DisplayFlg ON" + fname);
					String iconImage = ApiGameData.characterIconImage.get(id);
					byte[] data;
					// A load failure logs the stack trace, removes the indicator, shows error
					// dialog 1042 and returns, leaving later slots and the arrows as they were.
					try {
						data = ApiBitmapByte.loadFileData(iconImage);// アイコンをロード

					} catch (Exception e) {
						StackTraceElement[] element = e.getStackTrace();
						for (int k = 0; k < element.length; k++)
							ApiTraceLog.LogE("StackTrace = "
									+ element[k].toString());
						ViewDlIndicator.removeIndicator();
						ApiErrorDialog.CreateDialog(1042);
						System.gc();
						return;
					}
					// With null data the slot keeps whatever image and listeners it had.
					if(data != null) {
						Bitmap bmp = ApiBitmapByte.getBitmapFromByte(
								data, 0, data.length);
						IMAGE_BUTTON[j + 1].setImageBitmap(bmp);
						IMAGE_BUTTON[j + 1].setClickable(true);
						IMAGE_BUTTON[j + 1]
								.setOnTouchListener(buttonOnTouchListener);
						IMAGE_BUTTON[j + 1]
								.setOnClickListener(buttonOnClickListener);
						IMAGE_BUTTON[j + 1].setEnabled(true);
					}
					// Non-debuggable builds mark a story as paid from paymentFlag; debuggable ones
					// read ApiPreferences.loadStoryBuyData with key buttonNumber + 101 instead.
					if (!ApiTraceLog.isDebuggable()) {
						String paymentFlag = ApiGameData.paymentFlag.get(id);// ゲーム課金フラグ
																				// 決済ステータス
						if (paymentFlag.equals("1")) {
							if(data != null) {
								IMAGE_OPTION[j]
										.setImageBitmap(ApiBitmapByte
												.getBitmap(R.drawable.button_select_s4_paid));
							}
						}
					} else {
						boolean paidOption = ApiPreferences.loadStoryBuyData(
								buttonNumber + 101, 1);
						if (paidOption) {
							if(data != null) {
								IMAGE_OPTION[j]
										.setImageBitmap(ApiBitmapByte
												.getBitmap(R.drawable.button_select_s4_paid));
							}
						}
					}
				} else {
					// 配信フラグがOFFの場合
					ApiTraceLog.LogD("image icon DisplayFlg OFF" + fname);
					// Flag off: placeholder image, no listeners and disabled, so the slot cannot
					// be tapped.
					IMAGE_BUTTON[j + 1].setImageBitmap(ApiBitmapByte
							.getBitmap(R.drawable.button_select_s4_cs));
					IMAGE_BUTTON[j + 1].setClickable(false);
					IMAGE_BUTTON[j + 1].setOnTouchListener(null);
					IMAGE_BUTTON[j + 1].setOnClickListener(null);
					IMAGE_BUTTON[j + 1].setEnabled(false);
				}
				IMAGE_BUTTON[j + 1].setVisibility(View.VISIBLE);
			} else {
				// A slot past the last character gets the same disabled placeholder.
				ApiTraceLog.LogD("image icon 未配信 ");
				IMAGE_BUTTON[j + 1].setImageBitmap(ApiBitmapByte
						.getBitmap(R.drawable.button_select_s4_cs));
				IMAGE_BUTTON[j + 1].setVisibility(View.VISIBLE);
				IMAGE_BUTTON[j + 1].setClickable(false);
				IMAGE_BUTTON[j + 1].setOnTouchListener(null);
				IMAGE_BUTTON[j + 1].setOnClickListener(null);
				IMAGE_BUTTON[j + 1].setEnabled(false);
			}
		}

		// Left arrow on every page but the first.
		if (pagerNumber > 0) {
			drawPagerLeft();
		}

		// Right arrow while a later page exists. The last page is (viewCount - 1) / 8 with integer
		// division. 17 characters give 16 / 8 = 2, so pages 0 and 1 show it, and 16 characters
		// give 1. With 0 characters, -1 / 8 is 0 in Java, so no right arrow shows at all.
		if (pagerNumber < (viewCount - 1) / storyCountPerPage) {
			drawPagerRight();
		}
	}
}
