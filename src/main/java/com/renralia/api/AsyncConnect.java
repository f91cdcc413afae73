/*
 * Runs one server request on an AsyncTask background thread and reports the outcome through flags
 * the caller polls. With responseFlag set, it does a GET when no JSON is given and a POST
 * otherwise, keeping the reply bytes; without it, the request goes through httpVoid and nothing is
 * kept. After the task, a failure with an errorCode shows a retry or finish dialog, counted in the
 * shared ApiGameData.connectRetryCount. The copy constructor builds a fresh task for the same
 * request, since an AsyncTask runs only once.
 */
package com.renralia.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.renralia.define.define;
import com.renralia.g.sryoko.en.MainView;

import java.io.FileNotFoundException;

import org.json.JSONObject;

class AsyncConnect extends AsyncTask<Void, Void, Boolean> {
	
	private String path;
	private boolean aFlag;
	/**
	 * null selects silent handling: no dialog is shown, and retryFlag or finishFlag is decided in
	 * the background.
	 */
	private Integer errorCode;
	private JSONObject Jsondata;
	private byte[] result;
	private boolean retryFlag;
	private boolean finishFlag;
	private boolean responseFlag;
	
	AsyncConnect(String path, boolean aFlag, Integer errorCode,
			JSONObject Jsondata) {
		this.path = path;
		this.aFlag = aFlag;
		this.errorCode = errorCode;
		this.Jsondata = Jsondata;
		this.result = null;
		this.retryFlag = false;
		this.finishFlag = false;
		this.responseFlag = true;
	}
	AsyncConnect(String path, boolean aFlag, Integer errorCode,
			JSONObject Jsondata, boolean responseFlag) {
		this.path = path;
		this.aFlag = aFlag;
		this.errorCode = errorCode;
		this.Jsondata = Jsondata;
		this.result = null;
		this.retryFlag = false;
		this.finishFlag = false;
		this.responseFlag = responseFlag;
	}
	
	AsyncConnect(final AsyncConnect aConnect) {
		this.path = aConnect.path;
		this.aFlag = aConnect.aFlag;
		this.errorCode = aConnect.errorCode;
		this.Jsondata = aConnect.Jsondata;
		this.result = null;
		this.retryFlag = false;
		this.finishFlag = false;
		this.responseFlag = aConnect.responseFlag;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		try {
			if(this.responseFlag) {
				if(Jsondata == null) {
					this.result = ApiConnectMgr.httpGet(path, aFlag);
				} else {
					this.result = ApiConnectMgr.httpPost(path, aFlag, Jsondata);
				}
			} else {
				ApiConnectMgr.httpVoid(path, aFlag, Jsondata);
			}
		} catch (FileNotFoundException ex) {
			// A missing resource is treated as finished and successful, with result left null.
			finishFlag = true;
			return true;
		} catch (Exception e) {
			// With an errorCode both flags stay false here and are set later by the dialog the
			// user answers.
			if(errorCode == null) {
				if(ApiGameData.connectRetryCount < define.MAX_CONNECT_LIMIT) {
					retryFlag = true;
				} else {
					finishFlag = true;
				}
				return false;
			}
			return false;
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		
		// With a limit of 3, failures at counts 0, 1 and 2 show the retry dialog and raise the
		// count; the next failure, at 3, shows the finish dialog. Any success resets the count to
		// 0.
		if(!result && errorCode != null) {
			if(ApiGameData.connectRetryCount < define.MAX_CONNECT_LIMIT) {
				createRetryDialog().show();
				++ApiGameData.connectRetryCount;
			} else {
				createFinishDialog().show();
			}
		} else if(result) {
			ApiGameData.connectRetryCount = 0;
		}
	}
	
	public byte[] getResult() {
		return result;
	}
	
	public boolean isRetry() {
		return retryFlag;
	}

	public boolean isFinish() {
		return finishFlag;
	}
	
	/**
	 * The retry text is followed by errorCode in parentheses. Yes only sets retryFlag and does not
	 * repeat the request here; No ends the whole app through finishApplication.
	 */
	private AlertDialog createRetryDialog() {
		// アラートダイアログのビルダークラスを生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
			ApiPackageMgr.getAppKoiGame());			
 			
		// アラートダイアログのメッセージを設定
		alertDialogBuilder.setMessage(
			define.CONNECT_RETRY
			+ "(" + errorCode + ")");			
 
		// アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録
		alertDialogBuilder.setPositiveButton(
			define.COMMON_YES,new DialogInterface.OnClickListener() {        			
				public void onClick(DialogInterface dialog, int which) {
					AsyncConnect.this.retryFlag = true;
				}
			}
		);  
 
		// アラートダイアログの否定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録
		alertDialogBuilder.setNegativeButton(
			define.COMMON_NO, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AsyncConnect.this.finishApplication();
				}
			}
		);
 
		// アラートダイアログのキャンセルが可能かどうかを設定
		alertDialogBuilder.setCancelable(false);
		
		return alertDialogBuilder.create();
	}
	
	private AlertDialog createFinishDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
			ApiPackageMgr.getAppKoiGame());			

		alertDialogBuilder.setMessage(define.CONNECT_ERROR
				+ "(" + errorCode + ")");

		alertDialogBuilder.setPositiveButton(define.COMMON_OK,
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AsyncConnect.this.finishApplication();
				}
			}
		);
		
		// Like the retry dialog, this one cannot be cancelled: only its button ends the app.
		alertDialogBuilder.setCancelable(false);					
		return alertDialogBuilder.create();
	}
	
	private void finishApplication() {
		// Clears the MainView loop flag and closes the activity before killing this process.
		MainView.thread = false;
		ApiActivityMgr.getActivity().finish();
		android.os.Process.killProcess(
		android.os.Process.myPid());
	}
}
