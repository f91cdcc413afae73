/*
 * Fetches a numbered list of downloadable files from the server in the background, compares each
 * entry's version with the one stored in preferences, and downloads and saves newer image and
 * audio files while driving a progress bar and percent label. onPreExecute inflates one of two
 * layouts and binds the static view fields. doInBackground fills the ApiGameData arrays and
 * publishes progress, and onProgressUpdate writes that progress to the bound views. onPostExecute
 * chooses the next menu mode and releases the views only after a complete run. The stored update
 * date decides which layout is used, and onPreExecute and onPostExecute repeat the same test so
 * setup and cleanup stay paired.
 */
package com.renralia.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBinaryFromServer;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.MessageId;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

import java.util.Set;

import org.json.JSONObject;

/**
 * ダウンロードリスト取得
 */
public class ViewDlGetDownloadList extends AsyncTask<String, Integer, String> {

	/** メイン画面でのプログレスバー */
	ProgressBar progressBar;
	/** %表記 */
	private static TextView parsent = null;
	/** 最大の%数 */
	private static final String MAX_PERCENT = "100　%";
	/** プログレスバーでの最大値 */
	private static final int maxPercentValue = 100;
	/** 次に大きい%数 */
	private static final String PRE_MAX_PERCENT = "99　%";
	/** プログレスバーでの次に大きい値 */
	private static final int preMaxPercentValue = 99;
	/** 現在の%数 */
	private static final String NOW_PERCENT = "　%";
	/** 保存済みバージョンと比較するかのフラグ（falseの場合は全て再取得） */
	public static boolean redownloadFlg = true;
	/** 1桁の番号用のキー書式 */
	private static final String DATA_ONE_FIGURE = "data0%d";
	/** 2桁以上の番号用のキー書式 */
	private static final String DATA_TWO_FIGURES = "data%2d";
	/** update */
	private static TextView updateText;
	/** ダウンロードの状況 */
	private static TextView dlListText;
	/** 状態を表すview */
	private int progressBarId;
	/** 更新完了状態 */
	private static boolean dldata_compleate_flg = false;
	/** 更新日 */
	private int updateDate;

	/** 拡張子：MP3 */
	private final String EXTENSION_MP3 = ".mp3";

	/** 拡張子：OGG */
	private final String EXTENSION_OGG = ".ogg";
	
	/** 拡張子：DAT */
	private final String EXTENSION_DAT = ".dat";

	/** 拡張子：JPG */
	private final String EXTENSION_JPG = ".jpg";

	/** 拡張子：PNG */
	private final String EXTENSION_PNG = ".png";

	/** 拡張子：BMP */
	private final String EXTENSION_BMP = ".bmp";

	@Override
	protected void onPreExecute() {
		try {
			super.onPreExecute();
			// The flag is static and outlives earlier tasks, so it is reset here; only a run that
			// processes the whole list sets it true again.
			dldata_compleate_flg = false;
			updateDate = ApiPreferences.loadUpdateDate();
			ApiTraceLog.LogV("loadFirstDownloadFlag＝" + ApiPreferences.loadFirstDownloadFlag());
			// A stored first-download flag of 1 selects the regular progress layout; any other
			// value selects the first-download layout.
			if (ApiPreferences.loadFirstDownloadFlag() == 1) {
				progressBarId = AppKoiGame.dlprogressbar;
			} else {
				progressBarId = AppKoiGame.dlprogressBarFirst;
			}
			
			AppKoiGame.setInflater(progressBarId);
			
			// A stored date that is older than the server's and not negative selects the update
			// layout, which hides the bar and shows the update message; otherwise the normal
			// progress layout is used.
			if (updateDate < ApiGameData.updateDate && updateDate > -1) {
				setUpdateImageDlViewObject();
			} else {
				setViewObject();
			}
			
			ApiPreferences.loadPlayName();
			
			// The delete status is saved after removal, so this runs once and later starts skip
			// it.
			if (!ApiPreferences.loadOldVersionKeyDeleteStatus()) {
				removeOldVersionKeyFromPreference();
			}
			
			// Only Error is caught here, so an Exception thrown during setup still propagates.
			System.gc();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	@Override
	protected String doInBackground(String... a_sUrl) {
		int dlList_length = 0;
		byte[] dlsize_byte = null;
		JSONObject play_data = null;
		JSONObject getdata = null;
		// Retries until connectErrorCount reaches 3. A null response counts as a failed connect,
		// and a successful fetch resets it to 0.
		while (3 != ApiGameData.connectErrorCount) {
			try {
				// The account is sent as dlap_uid; 3033 is also the code given to the error dialog
				// on retry.
				dlsize_byte = ApiConnectMgr.httpGetData(ApiDlConnectData.url_download_list + "?dlap_uid=" + ApiGameData.account, ApiGameData.ConnectCodeFlg,
						3033);
				if (dlsize_byte == null) {
					ApiGameData.connectErrorCount++;
					throw new IllegalStateException("no download list");
				}
				ApiGameData.connectErrorCount = 0;
			} catch (Exception e) {
				ApiTraceLog.LogV("doInBackground:Retry");
				// After the third failure the counter is reset for later connections, a dialog is
				// shown and the loop exits with dlsize_byte still null.
				if (3 == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2033);
					e.printStackTrace();
					break;
				} else {
					// The flag is cleared so that the loop below blocks until the dialog side sets
					// it; connectErrorFlg then decides between a retry (false) and giving up
					// (true).
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3033);
					e.printStackTrace();
					// 再接続の指示を待つ
					while (!ApiGameData.reconnectFlg) {
					}
					if (!ApiGameData.connectErrorFlg) {
						continue;
					}
					break;
				}
			}
			// A successful fetch leaves the loop after one pass.
			break;
		}

		try {
			play_data = ApiCreateWiget.returnEncodingCode(dlsize_byte);
			if (play_data != null) {
				// The arrays are sized length+1 because entries are numbered from 1; index 0 stays
				// unused.
				ApiGameData.img_thum_story = new String[play_data.length() + 1];
				ApiGameData.ver = new String[play_data.length() + 1];
				for (dlList_length = 1; dlList_length <= play_data.length(); dlList_length++) {
					ApiGameData.ver_key = new String[play_data.length() + 1];
					float percent = 0;
					// The divisor restarts at 16 for each entry and drops after each publish. For
					// 4 entries, entry 1 gives percent 25 and reasParcent 25, so the first publish
					// is (int)(25+25/16)=26 and the sixth publish in the image branch is
					// (int)(25+25/11)=27.
					int percentPerList = 16 ;
					// Keys run data01…data09, then data10 onward; for two-digit numbers %2d adds
					// no padding.
					if (dlList_length < 10) {
						getdata = play_data.optJSONObject(String.format(DATA_ONE_FIGURE, dlList_length));
					} else {
						getdata = play_data.optJSONObject(String.format(DATA_TWO_FIGURES, dlList_length));
					}
					ApiTraceLog.LogD("getdata=" + getdata);
					// A missing key leaves getdata null, so this line throws and the catch below
					// ends the whole list.
					ApiGameData.img_thum_story[dlList_length] = getdata.optString("file_name");
					ApiGameData.ver[dlList_length] = getdata.optString("ver");
					ApiGameData.ver_key[dlList_length] = ApiGameData.img_thum_story[dlList_length];

					// For example, "img/../x.png" is skipped before any version check or download,
					// and its slot is nulled.
					if (hasParentSegment(ApiGameData.img_thum_story[dlList_length])) {
						ApiTraceLog.LogV("ファイル名が不正なためスキップ:" + ApiGameData.img_thum_story[dlList_length]);
						ApiGameData.img_thum_story[dlList_length] = null;
						continue;
					}

					int Tempver = 0;
					// With redownloadFlg false, Tempver stays 0, so every entry with a version
					// above 0 is fetched again.
					if (redownloadFlg) {
						Tempver = ApiPreferences.loaddlDataVer(ApiGameData.ver_key[dlList_length]);
					}
					ApiTraceLog.LogV("***********getDL**********************");
					ApiTraceLog.LogV("ApiGameData.img_thum_story[" + dlList_length + "]:" + ApiGameData.img_thum_story[dlList_length]);
					ApiTraceLog.LogV("iGameData.ver[" + dlList_length + "] :" + ApiGameData.ver[dlList_length]);
					ApiTraceLog.LogV("tempVer :" + Tempver);
					ApiTraceLog.LogV("**************************************");
					// A non-numeric ver throws NumberFormatException into the catch below, which
					// aborts the remaining entries.
					if (Tempver < Integer.parseInt(ApiGameData.ver[dlList_length])) {
						ApiGameData.downloadListUpdateFlag = true;
						percent = (dlList_length) / (float) play_data.length() * 100;
						float reasParcent = (1f / (float) play_data.length() * 100);
						publishProgress((int)(percent + reasParcent/percentPerList));
						percentPerList--;
						ApiTraceLog.LogV("更新します");
						// The file type is matched as a substring anywhere in the name, and images
						// are tested first, so "a.png.ogg" takes this branch.
						if (!(ApiGameData.img_thum_story[dlList_length].indexOf(EXTENSION_JPG) == -1)
								|| !(ApiGameData.img_thum_story[dlList_length].indexOf(EXTENSION_PNG) == -1)
								|| !(ApiGameData.img_thum_story[dlList_length].indexOf(EXTENSION_BMP) == -1)) {

							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int) (percent + reasParcent/percentPerList));
							percentPerList--;
							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int)(percent + reasParcent/percentPerList));
							percentPerList--;
							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int)(percent + reasParcent/percentPerList));
							percentPerList--;
							
							// On a failed download the task returns null at once, which leaves the
							// completion flag false and the stored update date unchanged.
							dlsize_byte = ApiGetBinaryFromServer.getBinaryFromImgName(ApiGameData.img_thum_story[dlList_length]);
							if (null == dlsize_byte) {
								ApiTraceLog.LogV("データダウンロード失敗");
								return null;
							}
							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int)(percent + reasParcent/percentPerList));
							percentPerList--;
							
							ApiPreferences.savedlDataVer(ApiGameData.ver_key[dlList_length], Integer.parseInt(ApiGameData.ver[dlList_length]));
							ApiBitmapByte.saveFileData(ApiGameData.img_thum_story[dlList_length], dlsize_byte);

							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int)(percent + reasParcent/percentPerList));
							percentPerList--;

						} else if (!(ApiGameData.img_thum_story[dlList_length].indexOf(EXTENSION_MP3) == -1)
								|| !(ApiGameData.img_thum_story[dlList_length].indexOf(EXTENSION_OGG) == -1)) {
							
							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int)(percent + reasParcent/percentPerList));
							percentPerList--;
							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int)(percent + reasParcent/percentPerList));
							percentPerList--;
							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int)(percent + reasParcent/percentPerList));
							percentPerList--;
							dlsize_byte = ApiGetBinaryFromServer.getBinaryFromImgName(ApiGameData.img_thum_story[dlList_length]);
							
							if (null == dlsize_byte) {
								ApiTraceLog.LogV("データダウンロード失敗");
								return null;
							}
							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int)(percent + reasParcent/percentPerList));
							percentPerList--;
							
							ApiPreferences.savedlDataVer(ApiGameData.ver_key[dlList_length], Integer.parseInt(ApiGameData.ver[dlList_length]));
							
							ApiBitmapByte.saveFileData(ApiGameData.img_thum_story[dlList_length], dlsize_byte);
							
							percent = (dlList_length) / (float) play_data.length() * 100;
							reasParcent = (1f / (float) play_data.length() * 100);
							publishProgress((int)(percent + reasParcent/percentPerList));
							percentPerList--;
						} else if (!(ApiGameData.img_thum_story[dlList_length].indexOf(EXTENSION_DAT) == -1)) {
						}

						System.gc();
					} else {
						percent = (dlList_length) / (float) play_data.length() * 100;
						float reasParcent = (1f / (float) play_data.length() * 100);
						publishProgress((int)(percent + reasParcent/percentPerList));
						percentPerList--;
						ApiTraceLog.LogV("更新しませんでした");
					}
					// Each slot is cleared after its entry is handled, so the names array holds
					// only nulls once the loop ends.
					ApiGameData.img_thum_story[dlList_length] = null;
				}
				// This is reached only if every entry finished without an early return or an
				// exception.
				dldata_compleate_flg = true;
				ApiTraceLog.LogV("データダウンロード成功");
				publishProgress(maxPercentValue);
				
				// Storing the server's date makes the next onPreExecute comparison equal, so the
				// next run uses the normal layout.
				if (ApiGameData.updateDate > -1) {
					ApiPreferences.saveUpdateDate(ApiGameData.updateDate);
				}
			}
		} catch (Exception e) {
			StackTraceElement[] element = e.getStackTrace();
			for (int i = 0; i < element.length; i++) {
				ApiTraceLog.LogE("StackTrace = " + element[i].toString());
			}

			// Any exception, such as a missing key or a bad version, shows dialog 1033 and leaves
			// the completion flag false.
			ApiErrorDialog.CreateDialog(1033);
		}
		System.gc();
		// Returns the fourth argument given to execute, which onPostExecute receives as
		// activityID; with fewer than four arguments this line throws.
		return a_sUrl[3];
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// This is the negated layout test from onPreExecute, so progress is written only in the
		// normal layout, where the bar and label are visible.
		if (updateDate >= ApiGameData.updateDate || updateDate <= -1) {
			if (progress[0] == maxPercentValue) {
				progressBar.setProgress(maxPercentValue);
				parsent.setText(MAX_PERCENT);
			} else if (progress[0] > preMaxPercentValue) {
				progressBar.setProgress(preMaxPercentValue);
				parsent.setText(PRE_MAX_PERCENT);
			} else {
				progressBar.setProgress(progress[0]);
				parsent.setText(progress[0] + NOW_PERCENT);
			}
		}
	}

	@Override
	protected void onPostExecute(String activityID) {
		super.onPostExecute(activityID);

		if (dldata_compleate_flg) {
			// A non-empty last name leads to menu mode 0 with the indicator shown; an empty one
			// leads to mode 31.
			if (ApiGameData.last_name.length() > 0) {
				// the game mode first: in mode 13 the game thread would take menu mode 0 for the first login step
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
				MainView.setMenuMode(0);
				ViewDlIndicator.setIndicator();
				ViewDlLogin.isProcess = false;
			} else {
				MainView.setMenuMode(31);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
				ViewDlLogin.isProcess = false;
			}
			// The field updateDate is not reloaded, so this test repeats onPreExecute's choice and
			// each cleanup releases the views that its setup bound.
			if (updateDate < ApiGameData.updateDate && updateDate > -1) {
				cleanupUpdateImageDlViewObj();
			} else {
				cleanupViewObj();
			}
			ApiPreferences.saveFirstDownloadFlag();
		} else {
			ApiTraceLog.LogV("データダウンロード失敗のため次の画面に遷移しない");
		}
		// This runs on failure too, removing the inflated layout and reset data.
		destroy();
	}

	private void setUpdateImageDlViewObject() {
		// The update layout hides the bar, percent label and list text, leaving only the update
		// message visible.
		progressBar = ((ProgressBar) AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.progressBar1));
		progressBar.setVisibility(View.GONE);
		parsent = ((TextView) AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.parsent));
		parsent.setVisibility(View.GONE);
		dlListText = ((TextView) AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.dlListText));
		dlListText.setVisibility(View.GONE);
		updateText = ((TextView) AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.update));
		updateText.setText(MessageId.PROGRESS_NEW_DATA_MSG.getId());
		updateText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 更新画像ダウンロード中画面をクリーンアップ
	 */
	private void cleanupUpdateImageDlViewObj() {
		AppKoiGame.cleanupView(progressBar);
		progressBar = null;
		AppKoiGame.cleanupView(parsent);
		parsent = null;
		AppKoiGame.cleanupView(dlListText);
		dlListText = null;
		AppKoiGame.cleanupView(updateText);
		updateText = null;		
	}

	private void setViewObject() {
		progressBar = ((ProgressBar) AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.progressBar1));
		// The bar is scaled 0–100 so that published percents map directly to its progress.
		progressBar.setProgressDrawable(ApiPackageMgr.getAppKoiGame().getResources().getDrawable(R.drawable.progressbar));
		progressBar.setMax(maxPercentValue);
		progressBar.setProgress(0);

		parsent = ((TextView) AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.parsent));

		dlListText = ((TextView) AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.dlListText));
		dlListText.setText(define.PROGRESS_DLLIST_MSG);

		updateText = ((TextView) AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.update));
		updateText.setText(MessageId.PROGRESS_NEW_DATA_MSG.getId());
		updateText.setVisibility(View.INVISIBLE);
	}

	private void cleanupViewObj() {
		
		// The drawable set in setViewObject is detached before the view is cleaned up.
		progressBar.setProgressDrawable(null);
		AppKoiGame.cleanupView(progressBar);

		progressBar = null;
		
		AppKoiGame.cleanupView(parsent);
		parsent = null;
		
		dlListText.setText(null);
		AppKoiGame.cleanupView(dlListText);
		dlListText = null;

		AppKoiGame.cleanupView(updateText);
		updateText = null;
	}

	private static boolean hasParentSegment(String name) {
		// Splits on forward slash or backslash and matches ".." only as a whole segment, so
		// "a..b.png" passes.
		for (String segment : name.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	private void destroy() {
		AppKoiGame.removeInflater(progressBarId);
		AppKoiGame.resetInitdata();
		System.gc();
	}

	/**
	 * 旧バージョンの「ver_key」をプリファレンスから削除し、削除済み状態を保存します。
	 */
	private void removeOldVersionKeyFromPreference() {
		Set<String> keys = ApiPreferences.getAllPreferenceKeys(); 
		for (String key : keys) {
			// Removes keys such as "ver_key12"; "ver_key" alone or "ver_key1a" do not match.
			if (key.matches("ver_key[0-9]+") ) {
				ApiTraceLog.LogD("************************ key:" + key);
				ApiPreferences.removePreferenceData(key);
			}
		}
		ApiPreferences.saveOldVersionKeyDeleteStatus();
	}
}
