/*
 * Forwards log messages to android.util.Log only when the installed app is built debuggable, and
 * can write one comma-separated memory snapshot line. The debuggable check reads the package's
 * ApplicationInfo once through the current activity and caches the result. The first logging call
 * therefore needs ApiActivityMgr to already hold an activity.
 */
package com.renralia.api;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.Log;

public class ApiTraceLog {
    /**
     * null means the flag has not been read yet; after the first isDebuggable call it holds the
     * cached answer.
     */
    private static Boolean debuggable = null;
    
	public static boolean isDebuggable() {
    	
    	if(debuggable == null) {
    		PackageManager pm = ApiActivityMgr.getActivity().getPackageManager();
    	    ApplicationInfo ai = null;
			try {
				ai = pm.getApplicationInfo(ApiActivityMgr.getActivity().getPackageName() ,0);
			} catch (PackageManager.NameNotFoundException e) {
				
			} 
			 
			// A failed package lookup counts as not debuggable, which silences all logging.
			if (ai == null) {
				debuggable = false;
			} else {
				if((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
					debuggable = true;
		        } else {
		        	debuggable = false;
		        }
			}
    	}
    	
		return debuggable;
	}
    
    public static void LogD(final String message){
    	if(isDebuggable()){
        	Log.d("Voltage",message);
        }
    }
    public static void LogV(final String message){
    	if(isDebuggable()){
            Log.v("Voltage",message);
        }
    }
    public static void LogI(final String message){
    	if(isDebuggable()){
            Log.i("Voltage",message);
        }
    }
    public static void LogW(final String message){
    	if(isDebuggable()){
            Log.w("Voltage",message);
        }
    }
    public static void LogE(final String message){
    	if(isDebuggable()){
            Log.e("Voltage",message);
        }
    }

    
    /**
     * The line holds the class name, then native free, allocated and total heap, Java free, used
     * and total memory, the native plus Java total, and the Java maximum. Each value is in KiB by
     * integer division, so 3,500,000 bytes becomes 3417.
     */
    public static void heapSizeLog(String _className){
    	if(isDebuggable()){
        	Runtime runtime = Runtime.getRuntime();

		    String writeText = ",";
		    writeText += _className+",";

			writeText += Long.toString(Debug.getNativeHeapFreeSize()/1024) + ",";

			writeText += Long.toString(Debug.getNativeHeapAllocatedSize()/1024) + ",";

			writeText += Long.toString(Debug.getNativeHeapSize()/1024) + ",";

		    writeText += Long.toString(runtime.freeMemory()/1024) + ",";
		    writeText += Long.toString((runtime.totalMemory()-runtime.freeMemory())/1024) + ",";
		    writeText += Long.toString(runtime.totalMemory()/1024) + ",";
		    
		    writeText += Long.toString(Debug.getNativeHeapSize()/1024 + runtime.totalMemory()/1024) + ",";
		    writeText += Long.toString(runtime.maxMemory()/1024) + "";
			Log.d("Voltage",writeText);
    	}
	}
}
