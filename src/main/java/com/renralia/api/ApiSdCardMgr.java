package com.renralia.api;

import android.graphics.Bitmap;

public class ApiSdCardMgr {

	public static void saveSdCard(Bitmap bmp, String name, String extension) {
	}
}
