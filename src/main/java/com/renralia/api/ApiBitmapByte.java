/*
 * Loads raw resources, assets and app-private files as byte arrays or bitmaps, writes app-private
 * files, and turns resource names into ids by reflection on the package's R nested classes. Every
 * method reaches the system through ApiActivityMgr, so its activity (and for the id lookups its
 * context too) must be set first. The byte loaders log each stack frame and rethrow on failure,
 * while the id lookups log and return 0.
 */
package com.renralia.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * Bitmap、Byte関連　クラス
 */
public class ApiBitmapByte {

	/**	 Bitmap生成	*/
	public static Bitmap getBitmap(int resId) {
		// ARGB_8888 stores four bytes per pixel, so a 100 by 100 image takes 40,000 bytes.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// decodeResource returns null when the resource cannot be decoded as an image.
		return BitmapFactory.decodeResource(ApiActivityMgr.getActivity().getResources(), resId, options);
	}

	/**	 byteデータからBitmap生成	*/
	public static Bitmap getBitmapFromByte(byte[] arryData, int offset, int length) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeByteArray(arryData, offset, length, options);
	}
	
	/**	 ファイル名からBitmap生成	*/
	public static Bitmap getBitmapFromFileName(final String fileName) {
		byte[] data = null;
		try {
			// loadFileData returns null for a missing file and any exception is swallowed, so both
			// cases give a null bitmap.
			data = ApiBitmapByte.loadFileData(fileName);
		} catch (Exception e) {
			// 処理なし
		}
		// Unlike the two decoders above, this one uses default options.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	/**	 リソースからbyte配列取得	*/
	public static byte[] getResDataForByte(int resId) throws Exception {
		byte[] data = null;
		BufferedInputStream bi = null;
		try {
			// Any exception takes the close-and-rethrow path below.
			bi = new BufferedInputStream(ApiActivityMgr.getActivity().getResources().openRawResource(resId));
			// readAll keeps reading until end of stream, so the result holds the full resource.
			data = readAll(bi);
			bi.close();
			return data;
		} catch (Exception e) {
			try {
				if(bi != null) {
					bi.close();
				}
			} catch (Exception e2) {
				// 処理なし
			}
			StackTraceElement[] StackTraceElements = e.getStackTrace();
			for (StackTraceElement stackTraceElement : StackTraceElements) {
				ApiTraceLog.LogE("StackTrace = "+stackTraceElement.toString());
			}
			// Rethrows the original exception after logging, so callers still see the failure.
			throw e;
		}
	}

	/** The whole stream: one read() may give only a part of it. */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 8192-byte chunks; a full 20,000-byte stream would arrive as 8192, 8192 and 3616
		// bytes when each read fills its buffer.
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 only at end of stream; a read of 0 simply loops again.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**	 Assetsからbyte配列取得	*/
	public static byte[] getAssetDataForByte(String assetName) throws IOException {
		byte[] data = null;
		BufferedInputStream bi = null;
		try {
			// Only IOException is caught below; other exceptions leave the method without the
			// logging.
			bi = new BufferedInputStream(ApiActivityMgr.getActivity().getAssets().open(assetName));
			data = readAll(bi);
			bi.close();
			return data;
		} catch (IOException e) {
			try {
				if(bi != null) {
					bi.close();
				}
			} catch (Exception e2) {
				// 処理なし
			}
			StackTraceElement[] StackTraceElements = e.getStackTrace();
			for (StackTraceElement stackTraceElement : StackTraceElements) {
				ApiTraceLog.LogE("StackTrace = "+stackTraceElement.toString());
			}
			throw e;
		}
	}

	public static byte[] loadFileData(String fname) throws Exception {
		byte[] data = null;
		BufferedInputStream bi = null;
		// The path is built only to test existence; openFileInput then reads the same name from
		// the app's files directory.
		String inFilepath = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath() + "/" +fname;
		File inFile = new File(inFilepath);
		// A missing file is not an error: the method returns null without throwing.
		if (inFile.exists() == true) {
			try {
				bi = new BufferedInputStream(ApiActivityMgr.getActivity().openFileInput(fname));
				data = new byte[bi.available()];
				bi.read(data);
				bi.close();
			} catch (Exception e) {
				if (bi != null) {
					try {
						bi.close();
					} catch (Exception e2) {
						// If closing fails, that close exception replaces the original one and no
						// stack trace is logged.
						throw e2;
					}
				}
				
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = "+stackTraceElement.toString());
				}
				throw e;
			}
		}
		return data;
	}

	public static void saveFileData(String fname,byte[] data) throws Exception {
		OutputStream os = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name and keeps it private to the
			// app.
			os = ApiActivityMgr.getActivity().openFileOutput(fname, Context.MODE_PRIVATE);
			os.write(data, 0, data.length);
			os.close();
		} catch (Exception e) {
			try {
				if(os != null) {
					os.close();
				}
			} catch (Exception e2) {
				// 処理なし
			}
			StackTraceElement[] StackTraceElements = e.getStackTrace();
			for (StackTraceElement stackTraceElement : StackTraceElements) {
				ApiTraceLog.LogE("StackTrace = "+stackTraceElement.toString());
			}
			throw e;
		}
		// Runs only after a successful write, since the catch always rethrows.
		System.gc();
	}

	/**
	 * R.drawblは直書き行為のため、個別化　R.drawableのclass変数を取得してID地変換
	 */
	public static int getDrawableIdFromActivity(String str){
		
		
		// Stays 0 on any failure; 0 is never a valid resource id, so callers can test for it.
		int drawid = 0;
		  try {
		    	// パッケージ名とクラス名より取得
		    	String packageName = ApiActivityMgr.getActivity().getPackageName();
				String rClassName;
				// パッケージ名が空
				if (TextUtils.isEmpty(packageName)) {
					rClassName = "R";
				} else {
					rClassName = packageName + ".R";
				}
				// The package name comes from the activity but the class loader from the context,
				// so both must be set in ApiActivityMgr.
				ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();
				// R.dawableのクラス情報を取得.
				Class<?> drawableClass = clssloader
						.loadClass(rClassName + "$drawable");
				// 指定したdrawable(R.drawable.XXX)を取得
				Field field = drawableClass.getField(str);
				// IDに変換
				drawid = field.getInt(null);
				
			
			} catch (ClassNotFoundException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (IllegalArgumentException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (SecurityException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (IllegalAccessException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (NoSuchFieldException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			}

		  
		  return drawid;
		
	}

	/**
	 * R.idは直書き行為のため、個別化　R.idのclass変数を取得してID地変換
	 */
	public static int getIdFromActivity(String str){
		
		
		// Same lookup as getDrawableIdFromActivity but against the id nested class; returns 0 on
		// any failure.
		int id = 0;
		  try {
		    	// パッケージ名とクラス名より取得
		    	String packageName = ApiActivityMgr.getActivity().getPackageName();
				String rClassName;
				// パッケージ名が空
				if (TextUtils.isEmpty(packageName)) {
					rClassName = "R";
				} else {
					rClassName = packageName + ".R";
				}
				ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();
				// R.idのクラス情報を取得.
				Class<?> idClass = clssloader
						.loadClass(rClassName + "$id");
				// 指定したid(R.id.XXX)を取得
				Field field = idClass.getField(str);
				// IDに変換
				id = field.getInt(null);
				
			
			} catch (ClassNotFoundException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (IllegalArgumentException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (SecurityException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (IllegalAccessException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (NoSuchFieldException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			}

		  
		  return id;
		
	}

	/**
	 * R.rawは直書き行為のため、個別化　R.rawのclass変数を取得してID地変換
	 */
	public static int getRawIdFromActivity(String str){
		
		// Same lookup again against the raw nested class, returning 0 if the name is not found.
		int rawid = 0;
		  try {
		    	// パッケージ名とクラス名より取得
		    	String packageName = ApiActivityMgr.getActivity().getPackageName();
				String rClassName;
				// パッケージ名が空
				if (TextUtils.isEmpty(packageName)) {
					rClassName = "R";
				} else {
					rClassName = packageName + ".R";
				}
				ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();
				// R.rawのクラス情報を取得.
				Class<?> rawClass = clssloader
						.loadClass(rClassName + "$raw");
				// 指定したid(R.raw.XXX)を取得
				Field field = rawClass.getField(str);
				// IDに変換
				rawid = field.getInt(null);
				
			
			} catch (ClassNotFoundException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (IllegalArgumentException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (SecurityException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (IllegalAccessException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			} catch (NoSuchFieldException e) {
				StackTraceElement[] StackTraceElements = e.getStackTrace();
				for (StackTraceElement stackTraceElement : StackTraceElements) {
					ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
				}
			}

		  
		  return rawid;
		
	}

	
	
}
