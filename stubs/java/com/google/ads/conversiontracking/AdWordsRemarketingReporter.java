package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the remarketing reporter of the ad service, which no package registry serves.
 */
public class AdWordsRemarketingReporter {

	public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> params) {
	}
}
