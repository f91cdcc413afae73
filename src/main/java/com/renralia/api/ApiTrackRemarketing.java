/*
 * Sends remarketing events through AdWordsRemarketingReporter, with one fixed screen-name string
 * per milestone: start, user name entry, prologue, finished free reading and purchase.
 */
package com.renralia.api;

import android.app.Activity;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;

import java.util.HashMap;
import java.util.Map;

public class ApiTrackRemarketing {

	private static final String CONVERSION_ID = "YOUR_CONVERSION_ID";
	
	private static final String SCREEN_NAME = "screen_name";
	
	private static final String TRACK_START = "sryoko-en_starting";
	private static final String TRACK_USER_NAME = "sryoko-en_username";
	private static final String TRACK_PROLOGUE = "sryoko-en_prologue";
    private static final String TRACK_FREE_READ = "sryoko-en_finishedreading-free";
    private static final String TRACK_PURCHASE = "sryoko-en_purchase";
    
    public static void trackStart(){
    	tracking(TRACK_START);
    }
    
    public static void trackUserName(){
    	tracking(TRACK_USER_NAME);
    }
    
    public static void trackPrologue(){
    	tracking(TRACK_PROLOGUE);
    }
    
    public static void trackFreeRead(){
    	tracking(TRACK_FREE_READ);
    }
    
    public static void trackPurchase(){
    	tracking(TRACK_PURCHASE);
    }

	/**
	 * Without a current activity the event is dropped silently. Otherwise a one-entry map keyed
	 * screen_name carries the milestone string, and it is reported together with the conversion
	 * id.
	 */
	private static void tracking(final String status) {
		Activity act = ApiActivityMgr.getActivity();
		if(act == null) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(SCREEN_NAME, status);
		AdWordsRemarketingReporter
				.reportWithConversionId(act, CONVERSION_ID, params);
	}
}
