/*
 * Keeps one activity and one context in static fields so other static helpers can reach them
 * without passing them in; setActivity and setContext must run before the getters are used. The
 * version lookups read the installed package info through the application context, log each stack
 * frame on failure, and return -1 or an empty string instead of throwing.
 */
package com.renralia.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * ActivityManager
 */
public class ApiActivityMgr
{
	/**
	 * メインアクティビティ
	 */
	private static Activity activity;
	private static Context context;

	/**
	 * @return activity
	 */
	public static Activity getActivity() {
		return activity;
	}
	
	/**
	 * @param activity セットするactivity
	 */
	public static void setActivity(Activity activity) {
		ApiActivityMgr.activity = activity;
	}
	
	/**
	 * @return Context
	 */
	public static Context getContext(){
		// Hands out the application context of whatever was stored rather than the stored object
		// itself; if setContext has not run yet this throws NullPointerException.
		return context.getApplicationContext();
	}

	public static void setContext(Context context) {
		ApiActivityMgr.context = context;
	}
/**
 * versioncodeの取得	
 */

	public static int getVersionCode() {
		try {
			// getContext is called inside the try, so a missing context also ends up in the catch
			// and yields -1.
			return ApiActivityMgr.getContext().getPackageManager().getPackageInfo(ApiActivityMgr.getContext().getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		} catch (Exception e) {
			StackTraceElement[] StackTraceElements = e.getStackTrace();
			for (StackTraceElement stackTraceElement : StackTraceElements) {
				ApiTraceLog.LogE("StackTrace = "+stackTraceElement.toString());
			}
			ApiTraceLog.LogE("getVersionCode Err　= " + e.toString());
		}
		// Reached only after a logged failure.
		return -1;
	}

	/**
	 * versionnameの取得	
	 */

	public static String getVersionName() {
		try {
			return ApiActivityMgr.getContext().getPackageManager().getPackageInfo(ApiActivityMgr.getContext().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (Exception e) {
			StackTraceElement[] StackTraceElements = e.getStackTrace();
			for (StackTraceElement stackTraceElement : StackTraceElements) {
				ApiTraceLog.LogE("StackTrace = "+stackTraceElement.toString());
			}
			ApiTraceLog.LogE("getVersionName Err　= " + e.toString());
		}
		// Empty string is the failure value here, so callers cannot tell it apart from an empty
		// version name.
		return "";
	}
	


	
	
}
