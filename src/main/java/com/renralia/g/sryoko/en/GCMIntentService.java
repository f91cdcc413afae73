/*
 * Receives push messages and registration results from GCM. For a RECEIVE intent, onMessage passes
 * the text and reserve_id to GCMNotificationService and also posts a status-bar notification that
 * opens AppKoiGame. onRegistered keeps the registration id in ApiGameData.push_token. onError and
 * onUnregistered do nothing.
 */
package com.renralia.g.sryoko.en;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.renralia.api.ApiGameData;
import com.renralia.define.MessageId;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * GCMからメッセージが来た時の処理
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		// Only the RECEIVE action is handled; any other action is ignored.
		if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			String message = intent.getStringExtra("message");
			String reserve_id = intent.getStringExtra("reserve_id");

			//通知を表示するサービス表示
			Intent serviceIntent = new Intent(getApplicationContext(), GCMNotificationService.class);
			serviceIntent.putExtra("message", message);
			serviceIntent.putExtra("reserve_id", reserve_id);
			// The service shows the text and reports reserve_id on its own, independent of the
			// notification built below.
			startService(serviceIntent);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon_96, getString(MessageId.NOTIFICATION_MESSAGE.getId()), System.currentTimeMillis());
			Intent intentMain = new Intent();
			intentMain.setClassName(getApplication(), "com.renralia.g.sryoko.en.AppKoiGame");
			intentMain.setAction(Intent.ACTION_MAIN);
			// MAIN plus LAUNCHER makes this the same kind of intent the home screen sends for the
			// app.
			intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
			intentMain.putExtra("notification", true);
			// With request code 0 and flags 0, a matching PendingIntent the system already holds
			// is reused; the extras here never change, so the result is the same.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentMain, 0);
			notification.setLatestEventInfo(getApplication(), context.getString(R.string.app_name), message, pendingIntent);
			// A fixed id means each new push replaces the previous notification rather than adding
			// another.
			notificationManager.notify(R.string.app_name, notification);
		}
	}

	/**
	 * GCMへの登録が成功した時の処理
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d("registration id:", registrationId);
		// Kept only in this static field here, for other code to send on.
		ApiGameData.push_token = registrationId;
	}

	/**
	 *いずれかのエラーが発生した時の処理
	 */
	@Override
	protected void onError(Context context, String errorId) {
	}

	/**
	 * GCMから登録削除時の処理
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}	

}
