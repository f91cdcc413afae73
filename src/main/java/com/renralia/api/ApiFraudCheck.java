package com.renralia.api;

import android.app.Activity;

public class ApiFraudCheck {

	public static void checkFraud(Activity activity) {
	}
}
