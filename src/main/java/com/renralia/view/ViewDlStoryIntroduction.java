/*
 * Builds and tears down the story-introduction screen through static fields that all its methods
 * share. init is guarded by ApiMenuData.initFlg. It fetches the scenario data on the calling
 * thread via getScenarioId, then posts a Runnable that inflates the layout, loads the background
 * and button images and attaches listeners. The click listeners share ApiMenuData.antiRollOpenFlag
 * to drop repeat taps until the posted work clears it. destroy recycles the bitmaps, cleans up the
 * views, nulls the per-story image maps and clears initFlg, so init rebuilds the screen only after
 * destroy.
 */
package com.renralia.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDlStoryIntroduction {

	/**
	 * Recognised by reference in both return-button listeners; clearButton detaches it but leaves
	 * the field set.
	 */
	static ImageButton returnButton;

	private static ImageButton buttonPurchase;

	private static ImageButton buttonScene;

	/**
	 * Starts as two nulls, since the fields it copies are never assigned; init fills slot 0 with
	 * the purchase button and slot 1 with the scene button, in BUTTON_SELECTABLE_ID order.
	 */
	private static final ImageButton[] BUTTON_SELECTABLE = {
			buttonPurchase, buttonScene };

	private static final int[] BUTTON_SELECTABLE_ID = { R.id.buyOrPaidButton, R.id.showSceneButton, };

	private static Bitmap bgBitmap;

	private static ImageView bgImageView;

	/**
	 * Filled with genre id and stage number, two digits each: genre 3 and stage 1 give
	 * button_buy_sale_g03_st01.png.
	 */
	private static final String BUTTON_SALE = "button_buy_sale_g%02d_st%02d.png";

	private static Bitmap purchaseButtonBitmap;

	/**
	 * Keys of the reply parsed in getScenarioId; a sale_flag of exactly "1" picks the sale button
	 * image.
	 */
	private static final String CONF_PREPURCHASE_IMAGE = "before_buy_image_file_name";
	private static final String CONF_PURCHASED_IMAGE = "after_buy_image_file_name";
	private static final String CONF_SALE_FLAG_PARAM = "sale_flag";
	private static final String SALE_FLAG_ON = "1";

	/**
	 * The graphics argument is unused; getScenarioId blocks this thread on the network before any
	 * view work is posted, so its maps are filled before the Runnable reads them.
	 */
	public static void init(ApiGraphics graphics) {
        // 初期化済みの場合は処理を抜ける
        if (ApiMenuData.initFlg) {
            // A second call before destroy resets initFlg does nothing.
            return;
        } else {
            ApiMenuData.initFlg = true;
        }
		ApiGameData.scenario_type = 1;
		getScenarioId();
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			@SuppressLint("DefaultLocale")
			public void run() {
				byte[] imgData = null;
				Bitmap bm = null;
				String fileName = "";
				AppKoiGame.setInflater(AppKoiGame.STORY_INTRODUCTION);
				returnButton = (ImageButton) AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION]
						.findViewById(R.id.returnButton);
				returnButton.setOnTouchListener(buttonOnTouchListener);
				returnButton.setOnClickListener(buttonOnClickListener);
				// 背景画像のViewを取得
				bgImageView = (ImageView) AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION]
						.findViewById(R.id.backGroundImage);
				// sort_numberをログ出力
				ApiTraceLog.LogD("Sort_number Id = " + ApiGameData.gstory_type_id % 100);
				
				// 背景画像の設定
				if (ApiGameData.characterBgImage
							.containsKey(String.valueOf(ApiGameData.gstory_type_id))) {
					// Background names are keyed by the story id's decimal string, as are the
					// three per-story maps.
					fileName = ApiGameData.characterBgImage
							.get(String.valueOf(ApiGameData.gstory_type_id));
				}
				ApiTraceLog.LogD("StoryIntroduction bg fileName = " + fileName);
				try {
					imgData = ApiBitmapByte.loadFileData(fileName);
				} catch (Exception e) {
					ViewDlIndicator.removeIndicator();
    	            ApiErrorDialog.CreateDialog(1037);
    	            System.gc();
					return;
				}
				if (imgData != null) {
					bgBitmap = ApiBitmapByte.getBitmapFromByte(imgData, 0,
							imgData.length);
					bgImageView.setImageBitmap(bgBitmap);
				}
				// ChoiceView
				for (int i = 0; i < BUTTON_SELECTABLE.length; i++) {
					// Each slot is looked up and given the shared selectable listener, which hands
					// the work to ButtonSelectRunnable.
					BUTTON_SELECTABLE[i] = (ImageButton) AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION]
							.findViewById(BUTTON_SELECTABLE_ID[i]);
					BUTTON_SELECTABLE[i]
							.setOnClickListener(buttonSelectableOnClickListener);
				}

				// 購入済みかどうかでシーンボタンと購入ボタンの画像を切り替える

				if (ApiIsChargeItem.isChargeItem()) {
					bm = ApiBitmapByte.getBitmap(R.drawable.button_scene);
					BUTTON_SELECTABLE[1].setImageBitmap(bm);
					BUTTON_SELECTABLE[1].setEnabled(true);
					if (ApiGameData.storyPurchasedButtonImage != null && ApiGameData.storyPurchasedButtonImage
							.containsKey(String
									.valueOf(ApiGameData.gstory_type_id))) {
						fileName = ApiGameData.storyPurchasedButtonImage
								.get(String
										.valueOf(ApiGameData.gstory_type_id));
					}
				} else {
					bm = ApiBitmapByte
							.getBitmap(R.drawable.button_scene_off);
					BUTTON_SELECTABLE[1].setImageBitmap(bm);
					BUTTON_SELECTABLE[1].setEnabled(false);
					if (ApiGameData.storyPrePurchaseButtonImage != null && ApiGameData.storyPrePurchaseButtonImage
							.containsKey(String
									.valueOf(ApiGameData.gstory_type_id))) {
						// A sale flag of "1" replaces the per-story pre-purchase image with the
						// genre's sale image at stage 1.
						if (SALE_FLAG_ON.equals(ApiGameData.storySaleFlag.get(
								String.valueOf(ApiGameData.gstory_type_id)))) {
							fileName = String.format(BUTTON_SALE,
									ApiGameData.genre_id,
									1);
						} else {
							fileName = ApiGameData.storyPrePurchaseButtonImage
									.get(String
											.valueOf(ApiGameData.gstory_type_id));
						}
					}
				}
				try {
					imgData = ApiBitmapByte.loadFileData(fileName);
				} catch (Exception e) {
					ViewDlIndicator.removeIndicator();
    	            ApiErrorDialog.CreateDialog(1037);
    	            System.gc();
					return;
				}
				if (imgData != null) {
					purchaseButtonBitmap = ApiBitmapByte.getBitmapFromByte(
							imgData, 0, imgData.length);
					ApiTraceLog.LogD("subStoryButton fileName = " + fileName);
					// Only slot 0 takes the downloaded image; slot 1 keeps its drawable.
					BUTTON_SELECTABLE[0].setImageBitmap(purchaseButtonBitmap);

				}
				// インジケーターを消す
				ViewDlIndicator.removeIndicator();

				// Like the two failure exits, the normal path removes the indicator before ending
				// with a collection request.
				System.gc();
			}
		});
	}

	public static void draw(ApiGraphics g) {
	}

	public static void destroy() {
        // Cleared even when the screen was never built, before the initFlg check.
        ApiMenuData.antiRollOpenFlag = false;
        // Repeat calls return here once initFlg has been cleared at the end.
        if (ApiMenuData.initFlg == false) {
            return;
        }

		if (bgImageView != null) {
			AppKoiGame.cleanupView(bgImageView);
			bgImageView = null;
		}
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}

		// Buttons are released before the purchase bitmap they show is recycled, as the background
		// view is before its bitmap.
		clearButton();
		if (purchaseButtonBitmap != null) {
			purchaseButtonBitmap.recycle();
			purchaseButtonBitmap = null;
		}
		AppKoiGame.cleanupView(
				AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION]);

        // ダウンロード用イメージリスト初期化
        ApiGameData.storyPrePurchaseButtonImage = null;
        // getScenarioId rebuilds these maps on the next init when its reply parses.
        ApiGameData.storyPurchasedButtonImage = null;
        ApiGameData.storySaleFlag = null;

		AppKoiGame.removeInflater(AppKoiGame.STORY_INTRODUCTION);
		AppKoiGame.resetInitdata();
        ApiMenuData.initFlg = false;
        System.gc();
	}

	/**
	 * Detaches listeners and cleans up every button; array slots are nulled but returnButton is
	 * not.
	 */
	public static void clearButton() {
		if (returnButton != null) {
			returnButton.setOnTouchListener(null);
			returnButton.setOnClickListener(null);
			AppKoiGame.cleanupView(returnButton);
		}
		for (int i = 0; i < BUTTON_SELECTABLE.length; i++) {
			if (BUTTON_SELECTABLE[i] != null) {
				BUTTON_SELECTABLE[i].setOnTouchListener(null);
				BUTTON_SELECTABLE[i].setOnClickListener(null);
				AppKoiGame.cleanupView(BUTTON_SELECTABLE[i]);
				BUTTON_SELECTABLE[i] = null;
			}
		}
	}

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Swaps to the highlighted return image on press and back to the plain one on release.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == returnButton) {
					((ImageView) v)
							.setImageBitmap(ApiCreateWiget
									.getOnButton(ApiBitmapByte
											.getBitmap(R.drawable.button_back)));
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == returnButton) {
					((ImageView) v)
					.setImageBitmap(ApiBitmapByte
							.getBitmap(R.drawable.button_back));
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still fires.
			return false;
		}
	};

	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// While the flag is set the tap is ignored.
			if (ApiMenuData.antiRollOpenFlag) {
			} else {
	            // 誤タップしない様に
				ApiMenuData.antiRollOpenFlag = true;

				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {

						if (v == returnButton) {
							ApiMediaMgr.startSoundEffect("se_02.ogg");
							// The menu mode is set and the indicator shown before destroy tears
							// this screen down.
							MainView.setMenuMode(39);
							ViewDlIndicator.setIndicator();
	                        ApiMenuData.antiRollOpenFlag = false;
							destroy();
						}
					}
				});
			}
		}
	};

	// 購入ボタン・シーンボタンのクリック処理
	public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (ApiMenuData.antiRollOpenFlag) {
			} else {
				// 二重に処理が走らない様に
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler
						.post(new ButtonSelectRunnable(v));
			}
		}
	};

	/**
	 * Not purchased goes to payment with the flag cleared and the screen kept; purchased goes to
	 * game mode 6 if a mail address is saved, else to menu mode 15, and both of those destroy the
	 * screen.
	 */
	static void buyButtonPressed() {
		if (!ApiIsChargeItem.isChargeItem()) {
			// The payment key joins story id and scenario type with a dash: story 1203, type 1
			// reads key "1203-1".
			ViewDlPaymentChoice
					.setTicketIntroNumber(ApiGameData.paymentIdJsonObject
							.optString(String.format("%d-%d",
									ApiGameData.gstory_type_id,
									ApiGameData.scenario_type)));
            ApiMenuData.antiRollOpenFlag = false;
			ApiPackageMgr.getMainView().setNextGameMode(
					9);
		} else if (ApiPreferences.loadMailAddress() != null
				&& ApiPreferences.loadMailAddress().length() > 0) {
            // メールアドレスが保存済みの場合
            ApiGameData.set_flag = 0;
			ApiPackageMgr.getMainView().setNextGameMode(
					6);
			destroy();
		} else {
            // メールアドレスが未保存の場合はユーザ情報入力画面へ
                MainView.setMenuMode(15);
                destroy();
		}
	}

	/**
	 * Posts the story id to the scenario URL, retrying under ApiGameData.connectErrorCount, then
	 * fills app_name and the three per-story maps from the reply.
	 */
	private static final void getScenarioId() {
		byte[] data = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("gstory_type_id", ApiGameData.gstory_type_id);
		} catch (Exception e) {
			// A failure building the request logs its stack trace and shows dialog 1037, but the
			// post is still attempted.
			StackTraceElement[] trace = e.getStackTrace();
			for(StackTraceElement element : trace){
        		ApiTraceLog.LogE("StackTrace = " + element.toString());
			}
	        ApiErrorDialog.CreateDialog(1037);
		}
		// Leaves on success, at the retry limit of 3, or when the reconnect dialog sets
		// connectErrorFlg; a null reply retries at once.
		while (3 != ApiGameData.connectErrorCount) {
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				data = ApiConnectMgr.httpPostData(
						ApiDlConnectData.url_substory_scenario,
						ApiGameData.ConnectCodeFlg, 3037,
						Jsondata);
				if (data == null) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
				break;
			} catch (Exception e) {
				ApiTraceLog.LogV("getScenarioId:Retry");
				// At the limit the counter is reset, dialog 2037 is shown and data stays null.
				if (3 == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
			        ApiErrorDialog.CreateDialog(2037);
					e.printStackTrace();
					break;
				}
				// Cleared before the dialog so the wait below ends only on a new reconnect choice.
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(
						2047,
						3037);
				e.printStackTrace();
				// ダイアログで再接続が選択されるまで待機
				for (;;) {
					if (ApiGameData.reconnectFlg) {
						break;
					}
				}
				if (ApiGameData.connectErrorFlg) {
					break;
				}
			}
		}
		// 受け取ったデータをHashMapに保存
		// JSONデータをStringとして取得
		try {
			// A missing key throws after the maps are created and shows dialog 1032, which can
			// leave them partly filled, or leaves them null. init checks both before reading them.
			JSONObject getdata = ApiCreateWiget.returnEncodingCode(data);
			// A null parse result leaves the maps as they were, which is null after destroy;
			// otherwise fresh maps each hold only the current story's entry.
			if (getdata != null) {
				ApiGameData.app_name = getdata.getString("scenario_id");
				ApiGameData.storyPrePurchaseButtonImage = new LinkedHashMap<String, String>();
				ApiGameData.storyPurchasedButtonImage = new LinkedHashMap<String, String>();
				ApiGameData.storySaleFlag = new LinkedHashMap<String, String>();
				ApiGameData.storyPrePurchaseButtonImage.put(
						String.valueOf(ApiGameData.gstory_type_id),
						getdata.getString(CONF_PREPURCHASE_IMAGE));
				ApiGameData.storyPurchasedButtonImage.put(
						String.valueOf(ApiGameData.gstory_type_id),
						getdata.getString(CONF_PURCHASED_IMAGE));
				ApiGameData.storySaleFlag.put(
						String.valueOf(ApiGameData.gstory_type_id),
						getdata.getString(CONF_SALE_FLAG_PARAM));
			}
		} catch (JSONException e) {
            ApiErrorDialog.CreateDialog(1032);
		} catch (Exception e) {
            ApiErrorDialog.CreateDialog(1032);
		}
		System.gc();
	}
}
