package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the remarketing reporter of the ad service, which no package registry serves. It
 * logs what it would report.
 */
public class AdWordsRemarketingReporter {

	public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> params) {
		Log.i("AdWordsRemarketing", conversionId + " " + params);
	}
}
