package com.renralia.vlink.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the maker's link SDK, which no package registry serves. openStoreLink opens the
 * link outside the app; accessVLinkAPI, the start tag, only logs.
 */
public class VLinkManager {

	private static final String TAG = "VLinkManager";

	public static void accessVLinkAPI(Activity activity, String platformId, String contentsId, String dlapUid) {
		Log.d(TAG, "access platform=" + platformId + " contents=" + contentsId + " dlap_uid=" + dlapUid);
	}

	public static void openStoreLink(Activity activity, String url, String platformId, String contentsId, String dlapUid) {
		Log.d(TAG, "open " + url + " platform=" + platformId + " contents=" + contentsId + " dlap_uid=" + dlapUid);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
