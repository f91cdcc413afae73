package com.renralia.vlink.sdk;

import android.app.Activity;

/**
 * Stand-in for the maker's link SDK, which no package registry serves.
 */
public class VLinkManager {

	public static void accessVLinkAPI(Activity activity, String platformId, String contentsId, String dlapUid) {
	}

	public static void openStoreLink(Activity activity, String url, String platformId, String contentsId, String dlapUid) {
	}
}
