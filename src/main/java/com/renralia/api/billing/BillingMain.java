package com.renralia.api.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.api.billing.util.IabHelper;
import com.renralia.api.billing.util.IabResult;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;

import org.json.JSONObject;

/**
 * 課金処理: buys PRODUCT_NUMBER for DLAP_UID through the Play billing service. A purchase that
 * goes through is told to the server before and after; in every case the game starts again with
 * "CHARCTOR_SELECT_SKIP" and returns to the screen the purchase came from.
 */
public class BillingMain extends Activity {

	private IabHelper iabHelper;
	private String dlapUid;
	private String productNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dlapUid = getIntent().getStringExtra("DLAP_UID");
		productNumber = getIntent().getStringExtra("PRODUCT_NUMBER");
		ApiTraceLog.LogD("BillingMain " + dlapUid + " " + productNumber);
		if (productNumber == null) {
			backToGame();
			return;
		}
		iabHelper = new IabHelper(this);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					ApiTraceLog.LogD("billing setup: " + result);
					backToGame();
					return;
				}
				iabHelper.launchPurchaseFlow(BillingMain.this, productNumber, new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, String sku) {
						ApiTraceLog.LogD("purchase " + sku + ": " + result);
						if (result.isSuccess()) {
							// 課金処理開始・終了通信
							receipt(ApiDlConnectData.url_comfirm_ggl_receipt_start);
							receipt(ApiDlConnectData.url_comfirm_ggl_receipt_finish);
							ApiTrackRemarketing.trackPurchase();
						}
						backToGame();
					}
				});
			}
		});
	}

	/** Tells the server of the purchase. */
	private void receipt(String url) {
		JSONObject json = new JSONObject();
		try {
			json.put(define.DLAPUID_PARAM, dlapUid);
			json.put(define.PRODUCT_ID_PARAM, productNumber);
		} catch (Exception e) {
			ApiTraceLog.LogE("receipt Err = " + e.toString());
		}
		ApiConnectMgr.httpPostData(url, ApiGameData.ConnectCodeFlg, null, json);
	}

	/** The game again, at the screen the purchase came from. */
	private void backToGame() {
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
		Intent intent = new Intent(getApplicationContext(), AppKoiGame.class);
		intent.setData(Uri.parse("CHARCTOR_SELECT_SKIP"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
