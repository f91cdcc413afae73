package com.renralia.api;

import android.content.Context;

public class ApiPushOpenResult {

	public static void setRunningFlag(Context context, boolean running) {
	}

	public static void pushOpenResult(Context context, String reserveId) {
	}

	public static void isInActiveSendFlag(Context context) {
	}
}
