/*
 * Shows one full-screen policy dialog at a time, built on the game's handler thread from a layout
 * chosen by a dialog-kind constant. The check, license, privacy, agreement and disagreement
 * screens chain into each other: each button dismisses the current dialog through destroy and then
 * calls callPolicyDialog for the next kind. The checkbox states live in static flags, so they
 * survive each rebuild, and the agree button only becomes clickable while both are set. Confirming
 * the agreement screen loads the user id, calls the VLink API, registers the agreement, saves the
 * terms version and moves the title screen on.
 */
package com.renralia.api;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;
import com.renralia.view.ViewDlTitleScreen;
import com.renralia.vlink.sdk.VLinkManager;

public class ApiAppliPolicyDialog {
	/**
	 * The single current dialog; every listener and destroy work on this field, so only one policy
	 * screen can be tracked at a time.
	 */
	public static Dialog dialog = null;
	/**
	 * Static so the check marks come back when the check screen is rebuilt after viewing the
	 * license or privacy page.
	 */
	private static boolean tempTermsFlag	   	= false;
	private static boolean tempPrivacyPolicyFlag 	= false;
	private static ImageButton	termsCheckBox = null;
	private static ImageButton	privacyPolicyCheckBox 		= null;
	
	/**
	 * True only while a dialog exists and is on screen; a dismissed dialog counts as absent.
	 */
	public static boolean isDialog()
	{
		return (dialog != null && dialog.isShowing());
	}

	/**
	 * Callable from any thread because the work is posted to the game's handler; a call made while
	 * a dialog is still showing does nothing.
	 */
	public static void callPolicyDialog(final AppKoiGame appKoiGame, final int policyDialog) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				// Listeners call destroy before asking for the next screen, so by the time this
				// posted runnable runs the old dialog is no longer showing and this check passes.
				if (!isDialog()) {
					dialog = new Dialog(appKoiGame);

					// ウィンドウタイトルなし
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					// タイトルバーなし
					dialog.getWindow()
							.setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);

					// A value matching no case still shows the window, just with no layout set.
					switch (policyDialog) {
					case define.FU_DIALOG_POLICY_CHECK:
						dialog.setContentView(R.layout.view_dl_popup_policy_check);
						ApiAppliPolicyDialog.policyCheckDialogClickListener(appKoiGame);
						break;
					case define.FU_DIALOG_POLICY_DISAGREEMENT:
						dialog.setContentView(R.layout.view_dl_popup_policy_disagreement);
						ApiAppliPolicyDialog.policyDisagreementDialogClickListener(appKoiGame);
						setTextSizeDialog(appKoiGame, dialog ,R.id.textView_disagreement);
						break;

					case define.FU_DIALOG_POLICY_AGREEMENT:
						dialog.setContentView(R.layout.view_dl_popup_policy_agreement);
						ApiAppliPolicyDialog.policyAgreementDialogClickListener();
						setTextSizeDialog(appKoiGame, dialog ,R.id.textView_agreement);
						break;
						
					// ライセンス用Dialog
					case define.FU_DIALOG_POLICY_VIEW_LICENSE:
					// プライバシーポリシー用Dialog
					case define.FU_DIALOG_POLICY_VIEW_PRIVACY_POLICY:
						dialog.setContentView(R.layout.view_dl_popup_policy_license);
						ApiAppliPolicyDialog.policyLicenseDialogClickListener(appKoiGame);
						new WebView(appKoiGame);
						// Both kinds share one layout and WebView id; only the URL template
						// differs.
						if (policyDialog == define.FU_DIALOG_POLICY_VIEW_LICENSE) {
							WebView webLicense = (WebView)dialog.findViewById(R.id.webView_policy);
							// Fills the template's format slot with the fixed app key before
							// loading.
							webLicense.loadUrl(String.format(ApiDlConnectData.url_policy_view_license, "sryoko_en"));
						}else {
							WebView webviewPrivacy = (WebView)dialog.findViewById(R.id.webView_policy);
							webviewPrivacy.loadUrl(String.format(ApiDlConnectData.url_policy_view_privacy, "sryoko_en"));
						}
						break;

					default:
						break;
					}
					// A transparent window background lets the layout's own artwork define the
					// visible shape.
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					dialog.setCanceledOnTouchOutside(false);

					// Width and height are set to the full display size in pixels, so the dialog
					// covers the whole screen.
					WindowManager.LayoutParams lp = dialog.getWindow()
							.getAttributes();
					DisplayMetrics metrics = appKoiGame.getResources().getDisplayMetrics();
					lp.width = metrics.widthPixels;
					lp.height = metrics.heightPixels;
					dialog.getWindow().setAttributes(lp);

					dialog.show();

				}
			}
		});
	}
	
	/**
	 *    textView.onSetTextSize Manager (Dialog)
	 * @param AppKoiGame appKoiGame
	 * @param Dialog  dialog
	 * @param id
	 */
	private static void setTextSizeDialog(final AppKoiGame appKoiGame,Dialog dialog ,int id){
	
		TextView dialogText = (TextView) dialog.findViewById(id);
		float textSize;
		// The base size is 12sp, passed through ApiTextScaleSize before being applied in sp units.
		textSize = ApiTextScaleSize.setScaleSize(appKoiGame.getApplicationContext(), 12.0F);
		dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);	
	}

	/**
	 * ポリシーダイアログ閉じる
	 */
	static void destroy() {
		// Assumes a dialog has been created; calling this before any callPolicyDialog run throws
		// NullPointerException.
		dialog.dismiss();
	}

	/**
	 * ユーザーポリシーチェック画面リスナー
	 */
	private static void policyCheckDialogClickListener(final AppKoiGame appKoiGame) {

		// The license and privacy buttons leave the check screen and open the web view dialog,
		// whose close button returns here.
		dialog.findViewById(R.id.imgButton_policyButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				destroy();
				callPolicyDialog(ApiPackageMgr.getAppKoiGame(), define.FU_DIALOG_POLICY_VIEW_LICENSE);
			}
		});

		dialog.findViewById(R.id.imgButton_privacyPolicyButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				destroy();
				callPolicyDialog(ApiPackageMgr.getAppKoiGame(), define.FU_DIALOG_POLICY_VIEW_PRIVACY_POLICY);
			}
		});
		dialog.findViewById(R.id.imgButton_agreeButton).setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
			destroy();
			ApiAppliPolicyDialog.callPolicyDialog(
					ApiPackageMgr.getAppKoiGame(), define.FU_DIALOG_POLICY_AGREEMENT);
			}
		});

		termsCheckBox = (ImageButton) dialog.findViewById(R.id.imgButton_termsCheckBox);
		// Restores the image from the stored flag, and this same call also sets the agree button's
		// enabled state.
		setCheckBoxCheckedImage(termsCheckBox, tempTermsFlag);
		termsCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the shared flag first so the following image update and agree-button
				// check see the new value.
				tempTermsFlag = !tempTermsFlag;
				setCheckBoxCheckedImage(v, tempTermsFlag);
			}
		});

		privacyPolicyCheckBox = (ImageButton) dialog.findViewById(R.id.imgButton_privacyPolicyCheckBox);
		setCheckBoxCheckedImage(privacyPolicyCheckBox, tempPrivacyPolicyFlag);
		privacyPolicyCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tempPrivacyPolicyFlag = !tempPrivacyPolicyFlag;
				setCheckBoxCheckedImage(v, tempPrivacyPolicyFlag);
			}
		});
	}
	/**
	 * ポリシーライセンス用Dialogリスナー
	 */
	private static void policyLicenseDialogClickListener(final AppKoiGame appKoiGame){
		dialog.findViewById(R.id.imgButton_closeButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				destroy();
				callPolicyDialog(ApiPackageMgr.getAppKoiGame(), define.FU_DIALOG_POLICY_CHECK);
			}
		});
	}
	
	/**
	 * ポリシー同意画面リスナー
	 */
	private static void policyAgreementDialogClickListener() {
		// 「ＯＫ」ボタンが押された時の処理
		dialog.findViewById(R.id.imgButton_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// ダイアログを閉じる
				destroy();

				// Runs before the VLink call, which receives the account from ApiGameData.
				ApiPreferences.loadAplUid();
				VLinkManager.accessVLinkAPI(
						ApiPackageMgr.getAppKoiGame(), 
						"25", 
						"58", 
						ApiGameData.account);
				// ＳＰに規約同意の結果を送信
				ApiDlGetAgreement.policyAgreementReg();
				// The terms version is saved on a separate thread only above FROYO; on FROYO and
				// older this step is skipped.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					new Thread(new Runnable() { 
						public void run() {
							// ＤＢにユーザーが同意した規約のバージョンを保存
							ApiPreferences.saveTermsVersion();
						}
					}).start();
				}
				// Moves on at once without waiting for the save thread to finish.
				ViewDlTitleScreen.nextView();
				}
		});
	}

	/**
	 * ポリシー非同意リスナー
	 */
	private static void policyDisagreementDialogClickListener(final AppKoiGame appKoiGame) {
		// OK on the disagreement screen only returns the user to the check screen; nothing is
		// sent.
		dialog.findViewById(R.id.imgButton_ok).setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	// ダイアログを閉じる
		    	destroy();	
		    	// ユーザーポリシーチェック画面
		    	ApiAppliPolicyDialog.callPolicyDialog(
						ApiPackageMgr.getAppKoiGame(), define.FU_DIALOG_POLICY_CHECK);
			}
		});
	}

	/**
	 * ユーザーポリシーチェック画面チェックボックスのチェック状態更新
	 * @Param View v
	 * @Param boolean flag
	 */
	private static void setCheckBoxCheckedImage(View v, boolean flag) {
		// Null views are ignored entirely, including the agree-button update.
		if (v != null) {
			if (flag == true) {
				((ImageButton) v).setImageResource(R.drawable.button_check);
			} else {
				((ImageButton) v).setImageResource(R.drawable.button_box);
			}

			// The agree button is enabled only when both flags are set; for example terms checked
			// and privacy unchecked leaves it unclickable and darkened by a multiply filter with
			// mid-grey 0x7f per channel, which roughly halves each colour.
			if (tempTermsFlag && tempPrivacyPolicyFlag) {
				dialog.findViewById(R.id.imgButton_agreeButton).setClickable(true);

				ImageView imageView = (ImageView)dialog.findViewById(R.id.imgButton_agreeButton);
				imageView.clearColorFilter();
			} else {
				dialog.findViewById(R.id.imgButton_agreeButton).setClickable(false);
				
				ImageView imageView = (ImageView)dialog.findViewById(R.id.imgButton_agreeButton);
				imageView.setColorFilter(Color.argb(255, 0x7f, 0x7f, 0x7f), PorterDuff.Mode.MULTIPLY);
			}
		}
	}

}
