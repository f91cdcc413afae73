package com.renralia.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.renralia.define.define;
import com.renralia.g.sryoko.en.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports to url_push_open_result that a push message was seen. One that arrives while the game
 * is in front is reported at once; one that arrives otherwise is kept and reported when its
 * notification starts the game. It also runs in a process that a push started, with no activity,
 * so it keeps its state in its own preferences and does not log.
 */
public class ApiPushOpenResult {

	private static final String PREFERENCE_NAME = "PUSH_OPEN_RESULT";
	private static final String KEY_RUNNING = "RUNNING";
	private static final String KEY_RESERVE_ID = "RESERVE_ID";
	private static final String RESERVE_ID_PARAM = "reserve_id";

	/** Whether the game is in front */
	public static void setRunningFlag(Context context, boolean running) {
		preferences(context).edit().putBoolean(KEY_RUNNING, running).commit();
	}

	/** A push message arrived */
	public static void pushOpenResult(Context context, String reserveId) {
		if (preferences(context).getBoolean(KEY_RUNNING, false)) {
			send(context, reserveId);
		} else {
			preferences(context).edit().putString(KEY_RESERVE_ID, reserveId).commit();
		}
	}

	/** The game was started from the notification: the kept message is reported */
	public static void isInActiveSendFlag(Context context) {
		String reserveId = preferences(context).getString(KEY_RESERVE_ID, null);
		if (reserveId != null) {
			preferences(context).edit().remove(KEY_RESERVE_ID).commit();
			send(context, reserveId);
		}
	}

	private static void send(Context context, String reserveId) {
		String url = ApiDlConnectData.url_push_open_result;
		// Game mode 0 sets the URLs; it has not run in a process that a push started, nor yet at onCreate
		if (url == null) {
			url = String.format(define.URL_DOMAIN_LIST[define.ENVIRONMENT.getIdx()], context.getString(R.string.contents_sub_domain),
					context.getString(R.string.contents_domain)) + define.URL_PUSH_OPEN_RESULT;
		}
		try {
			ApiConnectMgr.httpPostData(url, ApiGameData.ConnectCodeFlg, null, new JSONObject().put(RESERVE_ID_PARAM, reserveId));
		} catch (JSONException e) {
		}
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
