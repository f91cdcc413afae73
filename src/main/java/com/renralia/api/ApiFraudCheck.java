package com.renralia.api;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renralia.define.define;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 不正なパッケージの確認. It runs first in onCreate, before ApiActivityMgr and define.init, so it
 * logs with android.util.Log and uses only define's constants.
 */
public class ApiFraudCheck {

	private static final String TAG = "ApiFraudCheck";

	/**
	 * Compares the SHA-1 fingerprint of the package's signing certificate with
	 * define.FRAUD_CHECK_KEYSTORE_POINT. On a mismatch, or with no certificate, it reports the
	 * package to define.URL_FRAUD_CHECK_REPORT off the UI thread and finishes the activity.
	 */
	public static void checkFraud(Activity activity) {
		String fingerprint = fingerprint(activity);
		if (define.FRAUD_CHECK_KEYSTORE_POINT.equals(fingerprint)) {
			return;
		}
		Log.w(TAG, "signing certificate " + fingerprint + " does not match");
		final JSONObject report = new JSONObject();
		try {
			report.put("package_name", activity.getPackageName());
			report.put("fingerprint", fingerprint == null ? "" : fingerprint);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					ApiConnectMgr.httpVoid(define.URL_FRAUD_CHECK_REPORT, false, report);
				} catch (Exception e) {
					Log.e(TAG, "report failed: " + e);
				}
			}
		}).start();
		activity.finish();
	}

	/**
	 * @return the fingerprint as "57:FC:...", or null when the package has no certificate
	 */
	private static String fingerprint(Activity activity) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return null;
			}
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				if (hex.length() > 0) {
					hex.append(':');
				}
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}
}
