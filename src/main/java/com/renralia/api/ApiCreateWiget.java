package com.renralia.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replies and button images.
 */
public class ApiCreateWiget {

	/** How dark a pressed button is */
	private static final float PRESSED_SCALE = 0.6f;

	/**
	 * 返ってきたJsonをUTF-8で読む
	 *
	 * @return the reply as JSON, or null for no reply or one that is not JSON
	 */
	public static JSONObject returnEncodingCode(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return new JSONObject(new String(data, "UTF-8"));
		} catch (JSONException e) {
			ApiTraceLog.LogE("returnEncodingCode Err = " + e.toString());
			return null;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return a new, darker copy of the button image: its pressed look
	 */
	public static Bitmap getOnButton(Bitmap bmp) {
		Bitmap on = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix dark = new ColorMatrix();
		dark.setScale(PRESSED_SCALE, PRESSED_SCALE, PRESSED_SCALE, 1f);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(dark));
		new Canvas(on).drawBitmap(bmp, 0, 0, paint);
		return on;
	}
}
