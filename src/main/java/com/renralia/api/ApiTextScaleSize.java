package com.renralia.api;

import android.content.Context;

/**
 * Text sizes that do not grow with the user's font scale setting.
 */
public class ApiTextScaleSize {

	/**
	 * @param sp the size meant at the normal font scale
	 * @return the sp size that shows as that size under the current font scale
	 */
	public static float setScaleSize(Context context, float sp) {
		return sp / context.getResources().getConfiguration().fontScale;
	}
}
