package com.renralia.g.sryoko.en;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.renralia.api.ApiPushOpenResult;

/**
 * Started once per push message. Shows the text as a toast, reports the push open, then stops
 * itself.
 */
public class GCMNotificationService extends Service {

	/** アクティビティがバインドを求めた時呼ばれるメソッド */
	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	//サーバからメッセージが来た時の処理を行うメソッド
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// nullのときのチェック
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// サーバーからのメッセージ
		String message = intent.getStringExtra("message");
		String reserve_id = intent.getStringExtra("reserve_id");

		// An absent or empty message ends here, so nothing is shown and reserve_id is not
		// reported; the service stops all the same.
		if (message == null || "".equals(message)) {
			this.stopSelf(startId);
			return super.onStartCommand(intent, flags, startId);
		}

		Toast.makeText(getApplicationContext(), 
				message,
				Toast.LENGTH_LONG
				).show();

		//push通知から起動したときの処理
		ApiPushOpenResult.pushOpenResult(getApplicationContext(), reserve_id);
		//サービス終了
		this.stopSelf(startId);
		// stopSelf(startId) above stops the service only if no newer start request has arrived.
		return super.onStartCommand(intent, flags, startId);
	}

}
