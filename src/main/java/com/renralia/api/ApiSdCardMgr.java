package com.renralia.api;

import android.graphics.Bitmap;
import android.os.Environment;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures saved to the device's storage.
 */
public class ApiSdCardMgr {

	/**
	 * Saves the picture into the device's pictures folder as name + extension (".png" as PNG,
	 * any other as JPEG). No picture, nothing saved.
	 */
	public static void saveSdCard(Bitmap bmp, String name, String extension) {
		if (bmp == null) {
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name + extension));
			try {
				bmp.compress(".png".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			ApiTraceLog.LogD("saveSdCard " + name + extension);
		} catch (Exception e) {
			ApiTraceLog.LogE("saveSdCard Err = " + e.toString());
			ApiErrorDialog.CreateDialog(define.EXCEPTION_APISDCARDMGR);
		}
	}
}
