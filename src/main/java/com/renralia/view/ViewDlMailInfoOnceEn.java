/*
 * Runs a one-time screen that asks for a mail address and two opt-in choices, then either
 * registers the address over HTTP or skips registration. In both cases it moves the game to its
 * loading mode and tears the screen down. init calls AppKoiGame.setInflater(4), looks up widgets
 * in FrameLayoutMain[4], stores them in static fields and wires their listeners. Every other
 * method reads those static fields, so mailRegist, backButtonPressed and destroy expect init's
 * posted Runnable to have run first. Checkbox taps change only working copies of the flags, and
 * mailRegist saves them only after the request returns without an exception.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiCommonViewDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

public class ViewDlMailInfoOnceEn {

	/**
	 * Query suffix appended to the environment's API host to build the page the privacy button
	 * opens in the web view.
	 */
	private static final String PERSONAL_INFO_VIEW_ID = "view_id=4";
	static LinearLayout mailInfoView;
	static EditText mailAddressEditText;
	static ImageButton buttonRule;
	static ImageButton buttonSendMail;
	static ImageButton buttonSkip;
	static ImageButton mailManagineCheckBox;
	static ImageButton charaMailCheckBox;
	static Bitmap buttonRuleBmp;
	static Bitmap buttonRuleOnBmp;
	static Bitmap buttonSendMailBmp;
	static Bitmap buttonSendMailOnBmp;
	static Bitmap buttonSkipBmp;
	static Bitmap buttonSkipOnBmp;
	static FrameLayout parsonalInfoView;
	static FrameLayout personalInfoMaskView;
	static WebView personalInfoWebView;
	/**
	 * Working copies of the two opt-in choices; true until init loads the saved values, and
	 * written back only by a successful mailRegist, so skipping keeps the stored values.
	 */
	static boolean tempMailMagagineFlag = true;
	static boolean tempCharaMailFlag = true;

	public static void init(final ApiGraphics gra) {
		// initFlg is set before the Runnable is posted, so calling init again before the Runnable
		// runs still posts the setup only once.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			// Widget setup happens inside this posted Runnable, so every static view field stays
			// null until the handler runs it.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					AppKoiGame.setInflater(4);
					mailInfoView = (LinearLayout) AppKoiGame.FrameLayoutMain[4]
							.findViewById(R.id.mailInfoView);
					mailAddressEditText = (EditText) AppKoiGame.FrameLayoutMain[4]
							.findViewById(R.id.mailAddressEditText);
					// Resets the field to white; mailRegist turns it to the error colour when it
					// rejects an address.
					mailAddressEditText.setBackgroundColor(Color.WHITE);
					mailAddressEditText.setText(ApiPreferences.loadMailAddress());

					buttonRule = (ImageButton) AppKoiGame.FrameLayoutMain[4]
							.findViewById(R.id.privacyPolicy);
					// The cast requires the layout's image to be a BitmapDrawable; destroy
					// recycles only the derived pressed bitmap and just drops this one, which
					// still backs the button's drawable.
					buttonRuleBmp = ((BitmapDrawable) buttonRule.getDrawable()).getBitmap();
					buttonRuleOnBmp = ApiCreateWiget.getOnButton(buttonRuleBmp);
					// Replaces the mail form with the web panel and loads the personal-info page
					// into it; backButtonPressed reverses the swap.
					buttonRule.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							parsonalInfoView.setVisibility(View.VISIBLE);
							mailInfoView.setVisibility(View.GONE);
							personalInfoWebView.loadUrl(define.API_HOST[AppKoiGame.headerOffset] + PERSONAL_INFO_VIEW_ID);
						}});
					buttonRule.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent e) {
							// Shows the pressed bitmap on ACTION_DOWN and the normal one on
							// ACTION_UP; returning false leaves the event unconsumed so the click
							// listener still fires.
							if (e.getAction() == MotionEvent.ACTION_DOWN
								|| e.getAction() == MotionEvent.ACTION_UP) {
								ImageButton b = (ImageButton) v;
								b.setImageBitmap(
										e.getAction() == MotionEvent.ACTION_DOWN ? buttonRuleOnBmp : buttonRuleBmp);
							}
							return false;
						}
					});

					buttonSendMail = (ImageButton) AppKoiGame.FrameLayoutMain[4]
							.findViewById(R.id.mailRegist);
					buttonSendMailBmp = ((BitmapDrawable) buttonSendMail.getDrawable()).getBitmap();
					buttonSendMailOnBmp = ApiCreateWiget.getOnButton(buttonSendMailBmp);
					buttonSendMail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The registration and mode change are posted to MainView's handler
							// rather than run inside the click callback.
							ApiPackageMgr.getMainView().mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mailRegist(mailAddressEditText.getText().toString())) {
										ApiTraceLog.LogD("Mail success");
										// Success takes the same exit as the skip button: clear
										// set_flag, request the LOADING mode, set menu mode 35,
										// then release the screen.
										ApiGameData.set_flag = 0;
										ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);
										MainView.setMenuMode(35);
										destroy();
									} else {
										ApiTraceLog.LogD("Mail failed");
									}
								}
							});
						}});
					buttonSendMail.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent e) {
							if (e.getAction() == MotionEvent.ACTION_DOWN
									|| e.getAction() == MotionEvent.ACTION_UP) {
								ImageButton b = (ImageButton) v;
								b.setImageBitmap(
										e.getAction() == MotionEvent.ACTION_DOWN ? buttonSendMailOnBmp : buttonSendMailBmp);
							}
							return false;
						}
					});

					buttonSkip = (ImageButton) AppKoiGame.FrameLayoutMain[4]
							.findViewById(R.id.notMailRegist);
					buttonSkipBmp = ((BitmapDrawable) buttonSkip.getDrawable()).getBitmap();
					buttonSkipOnBmp = ApiCreateWiget.getOnButton(buttonSkipBmp);
					// Skipping saves neither the address nor the checkbox flags, so any toggles
					// made on this screen are discarded.
					buttonSkip.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ApiTraceLog.LogD("Mail non-registration");
							ApiGameData.set_flag = 0;
							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);
							MainView.setMenuMode(35);

							destroy();
						}});
					buttonSkip.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent e) {
							if (e.getAction() == MotionEvent.ACTION_DOWN
									|| e.getAction() == MotionEvent.ACTION_UP) {
								ImageButton b = (ImageButton) v;
								b.setImageBitmap(
										e.getAction() == MotionEvent.ACTION_DOWN ? buttonSkipOnBmp : buttonSkipBmp);
							}
							return false;
						}
					});

					mailManagineCheckBox = (ImageButton) AppKoiGame.FrameLayoutMain[4]
							.findViewById(R.id.mailMagagineCheckBox);
					// The checkbox image is set from the saved flag, so the screen opens showing
					// the stored choice.
					tempMailMagagineFlag = ApiPreferences.loadMailMagagineFlag();
					setCheckBoxCheckedImage(mailManagineCheckBox, tempMailMagagineFlag);
					mailManagineCheckBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Flips only the in-memory flag and its image; nothing is persisted
							// until registration succeeds.
							tempMailMagagineFlag = !tempMailMagagineFlag;
							setCheckBoxCheckedImage( v, tempMailMagagineFlag );
						}});

					charaMailCheckBox = (ImageButton) AppKoiGame.FrameLayoutMain[4]
							.findViewById(R.id.charaMailCheckBox);
					tempCharaMailFlag = ApiPreferences.loadCharaMailFlag();
					setCheckBoxCheckedImage(charaMailCheckBox, tempCharaMailFlag);
					charaMailCheckBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tempCharaMailFlag = !tempCharaMailFlag;
							setCheckBoxCheckedImage( v, tempCharaMailFlag );
						}});

					parsonalInfoView = (FrameLayout) AppKoiGame.FrameLayoutMain[4].
							findViewById(R.id.parsonalInfoView);
					// The web panel starts hidden; only the privacy button shows it.
					parsonalInfoView.setVisibility(View.GONE);

					personalInfoMaskView = (FrameLayout) AppKoiGame.FrameLayoutMain[4]
							.findViewById(R.id.personalInfoMaskView);

					personalInfoWebView = (WebView) AppKoiGame.FrameLayoutMain[4].
							findViewById(R.id.personalInfoWebView);
					// shouldOverrideUrlLoading loads each link itself and returns true, so
					// navigation stays inside this web view; the page callbacks only log.
					personalInfoWebView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							ApiTraceLog.LogE("onPageStarted.");
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							ApiTraceLog.LogE("onPageFinished.");
						}
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							ApiTraceLog.LogE("shouldOverrideUrlLoading.");
							view.loadUrl(url);
							return true;
						}});
					personalInfoWebView.getSettings().setJavaScriptEnabled(true);

				}
			});
		}
	}

	/**
	 * Does nothing for a null view; otherwise shows the check image for true and the empty box for
	 * false.
	 */
	static void setCheckBoxCheckedImage(View v, boolean bCheckFlag) {
		if(v == null){
			return;
		}
		if(bCheckFlag){
			((ImageButton)v).setImageResource(R.drawable.button_check);
		}else{
			((ImageButton)v).setImageResource(R.drawable.button_box);
		}
	}

	/**
	 * Returns true only when the address passes the byte check and the HTTP request throws
	 * nothing; the flags and address are saved only on that path.
	 */
	public static boolean mailRegist(String mailAddress) {

		// Addresses with multi-byte characters are rejected
		if (mailAddress.getBytes().length != mailAddress.length()) {
			Context context = ApiPackageMgr.getAppKoiGame();
			mailAddressEditText.setBackgroundColor(
				context.getResources().getColor(R.color.input_error_color) );
			showAlertDialog(define.INCORRECT_MAIL_MSG);
			return false;
		}

		// Both values go through ApiConnectMgr.pass before being placed into the environment's URL
		// template, where String.format fills the first specifier with the account and the second
		// with the address.
		String account = ApiConnectMgr.pass(ApiGameData.account);
		String address = ApiConnectMgr.pass(mailAddress);
		String url = define.URL_MAIL_REGIST[define.ENVIRONMENT.getIdx()];
		url = String.format(url, account, address);
		try {
			// On an exception this shows its own dialog and returns false; the incorrect-address
			// alert is only for the check above.
			ApiConnectMgr.httpGetData(url, false, define.EXCEPTION_CONNECT);
		} catch (Exception e) {
			ApiTraceLog.LogE("Mail Registration Error: " + e.toString());
			// Any exception from the request shows the registration-error dialog here, and the
			// address and flags stay unsaved.
			ApiCommonViewDialog.showDialogNotitle(define.MAIL_ADDRESS_REGIST_ERROR, define.COMMON_YES, define.EXCEPTION_CONNECT);
			return false;
		}

		ApiPreferences.saveMailMagagineFlag(tempMailMagagineFlag);
		ApiPreferences.saveCharaMailFlag(tempCharaMailFlag);
		// Saves the text currently in the field, which is the same text passed to mailRegist by
		// the send button.
		ApiPreferences.saveMailAddress(mailAddressEditText.getText().toString());
		return true;
	}

	/**
	 * Builds a non-cancelable dialog whose OK button has no listener, so tapping it only dismisses
	 * the dialog; the created dialog is stored on the AppKoiGame instance before it is shown.
	 */
	static void showAlertDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		alertDialogBuilder.setMessage( msg );
		alertDialogBuilder.setPositiveButton( define.COMMON_OK, null );

		AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
		alertDialogBuilder.setCancelable(false);
		akg.alertDialog = alertDialogBuilder.create();
		akg.alertDialog.show();
	}

	/**
	 * Returns false when it consumed the back press by closing the web panel and restoring the
	 * form, and true when the caller should handle back itself; it needs init to have set
	 * parsonalInfoView.
	 */
	public static boolean backButtonPressed() {
		if(parsonalInfoView.getVisibility() == View.VISIBLE) {
			parsonalInfoView.setVisibility(View.GONE);
			mailInfoView.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}

	/**
	 * Draws nothing on the game canvas; the screen consists of the Android views set up in init.
	 */
	public static void draw(ApiGraphics gra) {
	}

	/**
	 * Clears the container in slot 4 and its inflater, then releases the fields; each one is
	 * null-checked before use, and each is set to null once released.
	 */
	public static void destroy() {
		AppKoiGame.cleanupView( AppKoiGame.FrameLayoutMain[ 4 ] );
		AppKoiGame.removeInflater( 4 );
		AppKoiGame.resetInitdata();
		if ( buttonRuleBmp != null ){
			buttonRuleBmp = null;
		}
		if ( buttonRuleOnBmp != null ){
			// Only the pressed bitmaps are recycled, because getOnButton produced them for this
			// screen, while the normal bitmaps still belong to the layout drawables.
			buttonRuleOnBmp.recycle();
			buttonRuleOnBmp = null;
		}
		if ( buttonSendMailBmp != null ){
			buttonSendMailBmp = null;
		}
		if ( buttonSendMailOnBmp != null ){
			buttonSendMailOnBmp.recycle();
			buttonSendMailOnBmp = null;
		}
		if ( buttonSkipBmp != null ){
			buttonSkipBmp = null;
		}
		if ( buttonSkipOnBmp != null ){
			buttonSkipOnBmp.recycle();
			buttonSkipOnBmp = null;
		}
		if ( personalInfoWebView != null ){
			// Loading is stopped and both clients are detached before destroy, so no page or
			// client callback reaches the web view once it is destroyed.
			personalInfoWebView.stopLoading();
			personalInfoWebView.setWebChromeClient(null);
			personalInfoWebView.setWebViewClient(null);
			personalInfoWebView.destroy();
			personalInfoWebView = null;
		}
		if ( mailManagineCheckBox != null ){
			AppKoiGame.cleanupView( mailManagineCheckBox );
			mailManagineCheckBox = null;
		}
		if ( charaMailCheckBox != null ){
			AppKoiGame.cleanupView( charaMailCheckBox );
			charaMailCheckBox = null;
		}
		if ( mailInfoView != null ){
			AppKoiGame.cleanupView( mailInfoView );
			mailInfoView = null;
		}
		if ( buttonSendMail != null ){
			AppKoiGame.cleanupView( buttonSendMail );
			buttonSendMail = null;
		}
		if ( parsonalInfoView != null ){
			AppKoiGame.cleanupView( parsonalInfoView );
			parsonalInfoView = null;
		}
		if ( personalInfoMaskView != null ){
			AppKoiGame.cleanupView( personalInfoMaskView );
			personalInfoMaskView = null;
		}
	}

}
