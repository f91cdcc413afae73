package com.renralia.vlink.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the maker's link SDK, which no package registry serves. openStoreLink opens the
 * url outside the app.
 */
public class VLinkManager {

	public static void accessVLinkAPI(Activity activity, String platformId, String contentsId, String dlapUid) {
	}

	public static void openStoreLink(Activity activity, String url, String platformId, String contentsId, String dlapUid) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
