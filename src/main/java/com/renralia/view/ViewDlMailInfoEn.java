/*
 * Builds and runs a mail-address registration screen from the layout that
 * AppKoiGame.FrameLayoutMain[5] holds. init posts a one-time setup to the app's handler. That
 * setup wires a back button, a register button, a privacy-policy button, two toggle images and a
 * WebView that shows a privacy page over the form. The toggles change only the static temp flags.
 * mailRegist writes those flags and the address to preferences once the address passes a
 * single-byte check. backButtonPressed closes the privacy page before letting back leave the
 * screen, and destroy recycles bitmaps and sets every static view field to null.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

public class ViewDlMailInfoEn
{
	/**
	 * Query fragment added to the API host to form the privacy page URL; shouldOverrideUrlLoading
	 * also uses it to tell that page apart from links that lead elsewhere.
	 */
	private static final String PERSONAL_INFO_VIEW_ID = "view_id=4";
	/**
	 * Pending checkbox states: init loads them from preferences, taps flip them, and they are
	 * saved only when mailRegist accepts the address.
	 */
	static boolean					tempMailMagagineFlag = true;
	static boolean					tempCharaMailFlag = true;
	/**
	 * All state is static and shared by every caller; init's posted runnable fills these fields
	 * and destroy sets them back to null.
	 */
	static EditText					mailAddressEditText; 
	static LinearLayout				mailInfoView;
	static ImageButton				buttonBack;
	static ImageButton				buttonSendMail;
	static ImageButton				buttonRule;
	static FrameLayout				parsonalInfoView;
	static FrameLayout				personalInfoMaskView;
	static WebView					personalInfoWebView;
	static ImageButton				mailManagineCheckBox;
	static ImageButton				charaMailCheckBox;
	/**
	 * Normal and pressed images for each button; the pressed ones come from
	 * ApiCreateWiget.getOnButton, and the touch listeners swap between the two.
	 */
	static Bitmap					buttonBackBmp;
	static Bitmap					buttonBackOnBmp;
	static Bitmap					buttonSendMailBmp;
	static Bitmap					buttonSendMailOnBmp;
	static Bitmap					buttonRuleBmp;
	static Bitmap					buttonRuleOnBmp;


	/**
	 * メール登録View初期化
	 * @param ApiGraphics gra
	 */
	public static void init(final ApiGraphics gra)
	{
		// Only a call made while ApiMenuData.initFlg is false builds the screen; later calls do
		// nothing until that flag is cleared again.
		if(ApiMenuData.initFlg==false){
			ApiMenuData.initFlg = true;
			// The setup runs later on the app's handler, so every field below stays null until
			// this runnable has run.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				@Override
				public void run()
				{
					// 画面の作成
					AppKoiGame.setInflater(5);
			         
					// Every lookup here searches FrameLayoutMain[5], which setInflater(5) is
					// called just before to prepare.
					mailInfoView = (LinearLayout)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailInfoView);

					// メールアドレス入力欄
					mailAddressEditText = (EditText)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailAddressEditText);
					mailAddressEditText.setText(ApiPreferences.loadMailAddress());

					// 戻るボタンの作成
					buttonBack = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.button_back);
					buttonBack.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
					// This is the bitmap the touch listener restores on release and the one
					// destroy recycles.
					buttonBackBmp = ApiBitmapByte.getBitmap(R.drawable.button_back);
					buttonBackOnBmp = ApiCreateWiget.getOnButton(buttonBackBmp);
		             
		             // 戻るボタンにイベント登録
					buttonBack.setOnClickListener(new OnClickListener()
					{
		                public void onClick(View v)
						{
							ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									// Sets menu mode 14 before destroy tears the screen down; the
									// registration is not saved on this path.
									ApiMediaMgr.startSoundEffect("se_02.ogg");
									// 戻るボタン処理呼びだし
									MainView.setMenuMode(14);

									// メモリの解放
									destroy();
								}
							});
						}
					});
					buttonBack.setOnTouchListener(new OnTouchListener()
					{
						public boolean onTouch(final View v, final MotionEvent event)
						{
							// ACTION_DOWN shows the pressed image and ACTION_UP restores the
							// normal one; other actions leave the image as it is, and returning
							// false lets the click listener still get the tap.
							if(event.getAction() == android.view.MotionEvent.ACTION_DOWN)
							{
								buttonBack.setImageBitmap(buttonBackOnBmp);
							}
							else if (event.getAction() == android.view.MotionEvent.ACTION_UP)
							{
								buttonBack.setImageBitmap(buttonBackBmp);
							}
							else
							{
								
							}
							return false;
						}
					});

					// メール登録ボタンの作成
					buttonSendMail = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailRegist);
					// Takes the bitmap from the drawable set in the layout, so that drawable must
					// be a BitmapDrawable or the cast fails.
					buttonSendMailBmp = ((BitmapDrawable) buttonSendMail.getDrawable() ).getBitmap();
					buttonSendMailOnBmp = ApiCreateWiget.getOnButton(buttonSendMailBmp);

					// メールボタンにイベント登録
					buttonSendMail.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									// MainView.thread and ApiGameData.SoundFlg are set before
									// validation runs, so both change even when registration
									// fails.
									ApiMediaMgr.startSoundEffect("se_01.ogg");
									// Animation更新
									MainView.thread = true;

									// サウンドON
									ApiGameData.SoundFlg=true;

									// メール入力処理
									if(mailRegist(mailAddressEditText.getText().toString())){
										// On success it returns to menu mode 0 and tears down; on
										// failure the form stays open and the alert is shown.
										ApiTraceLog.LogD("Mail success");
										// メニュー処理呼びだし
										MainView.setMenuMode(0);

										// メモリの解放
										destroy();
									}else{
										ApiTraceLog.LogD("Mail failed");
										showAlertDialog(define.INCORRECT_MAIL_MSG);
									}
								}
							});
						}
					});
					buttonSendMail.setOnTouchListener(new OnTouchListener()
					{
						public boolean onTouch(final View v, final MotionEvent event)
						{
							if(event.getAction() == android.view.MotionEvent.ACTION_DOWN)
							{
								buttonSendMail.setImageBitmap(buttonSendMailOnBmp);
							}
							else if (event.getAction() == android.view.MotionEvent.ACTION_UP)
							{
								buttonSendMail.setImageBitmap(buttonSendMailBmp);
							}
							else
							{
								
							}
							return false;
						}
					});

					// 個人情報の取り扱い
					buttonRule = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.privacyPolicy);
					buttonRuleBmp = ((BitmapDrawable) buttonRule.getDrawable() ).getBitmap();
					buttonRuleOnBmp = ApiCreateWiget.getOnButton(buttonRuleBmp);

					// 個人情報の取り扱いのボタンにイベント登録
					buttonRule.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							// Shows the privacy overlay, hides the form, and loads
							// API_HOST[headerOffset] followed by the view id; the mask over the
							// page stays visible until onPageFinished hides it.
							parsonalInfoView.setVisibility(View.VISIBLE);
							// 画面切替
							mailInfoView.setVisibility(View.GONE);
							personalInfoWebView.loadUrl(define.API_HOST[AppKoiGame.headerOffset] + PERSONAL_INFO_VIEW_ID);
						}
					});

					// チェックボックスの設定（メールマガジン配信）
					mailManagineCheckBox = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailMagagineCheckBox);
					// The checkbox image starts from the saved flag, and each tap flips only the
					// temp flag and redraws the box.
					tempMailMagagineFlag = ApiPreferences.loadMailMagagineFlag();
					setCheckBoxCheckedImage(mailManagineCheckBox, tempMailMagagineFlag);
					mailManagineCheckBox.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							tempMailMagagineFlag =  !tempMailMagagineFlag;
							setCheckBoxCheckedImage(v, tempMailMagagineFlag);
						}
					});

					// チェックボックスの設定（キャラクターメール）
					charaMailCheckBox = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.charaMailCheckBox);
					tempCharaMailFlag = ApiPreferences.loadCharaMailFlag();
			    	setCheckBoxCheckedImage(charaMailCheckBox, tempCharaMailFlag);
			    	charaMailCheckBox.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							tempCharaMailFlag =  !tempCharaMailFlag;
							setCheckBoxCheckedImage(v, tempCharaMailFlag);
						}
					});

					// 個人情報の取り扱いにタッチイベントを設定
			    	buttonRule.setOnTouchListener(new OnTouchListener()
					{
						public boolean onTouch(final View v, final MotionEvent event)
						{
							if(event.getAction() == android.view.MotionEvent.ACTION_DOWN){
								buttonRule.setImageBitmap(buttonRuleOnBmp);
							}else if(event.getAction() == android.view.MotionEvent.ACTION_UP){
								buttonRule.setImageBitmap(buttonRuleBmp);
							}else{
								
							}
							return false;
						}
					});
					
					// 個人情報の取り扱い
					parsonalInfoView = (FrameLayout)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.parsonalInfoView);
					parsonalInfoView.setVisibility(View.GONE);
					personalInfoMaskView = (FrameLayout)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.personalInfoMaskView);
					personalInfoWebView = (WebView)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.personalInfoWebView);
					personalInfoWebView.setWebViewClient(new WebViewClient(){
						@Override
						public void onPageFinished(WebView view, String url)
						{
							// Removes the mask once a page has finished loading, which shows the
							// loaded content.
							personalInfoMaskView.setVisibility(View.GONE);
							super.onPageFinished(view, url);
						}
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url)
						{
							// アドレスが違ったら別URLとみなし、アプリ内ではレイアウトを変えない
							if( url.indexOf(PERSONAL_INFO_VIEW_ID) != -1 ) 
								return super.shouldOverrideUrlLoading(view, url);
							return !super.shouldOverrideUrlLoading(view, url);
						}
					});
					// JavaScript is turned on for the pages shown in this WebView.
					personalInfoWebView.getSettings().setJavaScriptEnabled(true);
				}
			});
		}
	}

	/**
	 * A null view is ignored; otherwise the checked image or the empty box image is set to match
	 * isChecked.
	 */
	static void setCheckBoxCheckedImage(View v, boolean isChecked)
	{
		if(v != null)
		{
			if(isChecked == true)
			{
				((ImageButton) v).setImageResource(R.drawable.button_check);
			}
			else
			{
				((ImageButton) v).setImageResource(R.drawable.button_box);
			}
		}
	}

	/**
	 * メールアドレス登録処理
	 */
	public static boolean mailRegist(String address)
	{
		boolean result = true;
		// 全角文字が含まれていればfalseを返す
		if( address.getBytes().length != address.length() )
		{
			Context context=ApiPackageMgr.getAppKoiGame();
			// Marks the field with the error color and leaves preferences unchanged.
			mailAddressEditText.setBackgroundColor(context.getResources().getColor(R.color.input_error_color));
			result = false;
		}
		else
	    {
			ApiPreferences.saveMailMagagineFlag(tempMailMagagineFlag);
			ApiPreferences.saveCharaMailFlag(tempCharaMailFlag);
			// Saves the text read again from the field rather than the address argument; the only
			// caller here passes that same text.
			ApiPreferences.saveMailAddress(mailAddressEditText.getText().toString());
	    }
		return result;
	}

	/**
	 * Returns false after using the press to close the privacy page and show the form again;
	 * returns true when the caller should handle back itself.
	 */
	public static boolean backButtonPressed()
	{
		boolean result = false;
		if(parsonalInfoView.getVisibility() == View.VISIBLE)
		{
			parsonalInfoView.setVisibility(View.GONE);
			mailInfoView.setVisibility(View.VISIBLE);
		}
		else
		{
			result = true;
		}
		return result;
	}

	/**
	 * Does nothing; everything on this screen is drawn by Android views.
	 */
	public static void draw(final ApiGraphics gra)
	{
	}

	/**
	 * 初期化解除
	 */
	public static void destroy()
	{
		// Releases slot 5 first, then recycles the generated bitmaps and sets each reference to
		// null; the null checks let this run safely twice or before init's runnable has filled the
		// fields. The two bitmaps taken from layout drawables are only dropped, not recycled.
		AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[5]);
		AppKoiGame.removeInflater(5);
		AppKoiGame.resetInitdata();
		
		if(buttonBackBmp != null)
		{
			buttonBackBmp.recycle();
			buttonBackBmp = null;
		}
		if(buttonBackOnBmp != null)
		{
			buttonBackOnBmp.recycle();
			buttonBackOnBmp = null;
		}
		
		if(buttonSendMailBmp != null)
		{
			buttonSendMailBmp = null;
		}
		if(buttonSendMailOnBmp != null)
		{
			buttonSendMailOnBmp.recycle();
			buttonSendMailOnBmp = null;
		}
		if(personalInfoWebView != null)
		{
			// Stops any load and detaches both clients before destroy, so no callback reaches the
			// mask view after it is released.
			personalInfoWebView.stopLoading();
			personalInfoWebView.setWebChromeClient(null);
			personalInfoWebView.setWebViewClient(null);
			personalInfoWebView.destroy();
			personalInfoWebView = null;
		}

		if(mailManagineCheckBox != null)
		{
			AppKoiGame.cleanupView(mailManagineCheckBox);
			mailManagineCheckBox = null;
		}
		if(charaMailCheckBox != null)
		{
			AppKoiGame.cleanupView(charaMailCheckBox);
			charaMailCheckBox = null;
		}
		if(mailInfoView != null)
		{
			AppKoiGame.cleanupView(mailInfoView);
			mailInfoView = null;
		}
		if(mailAddressEditText != null)
		{
			AppKoiGame.cleanupView(mailAddressEditText);
			mailAddressEditText = null;
		}
		if(buttonBack != null)
		{
			AppKoiGame.cleanupView(buttonBack);
			buttonBack = null;
		}
		if(buttonSendMail != null)
		{
			AppKoiGame.cleanupView(buttonSendMail);
			buttonSendMail = null;
		}
		if(parsonalInfoView != null)
		{
			AppKoiGame.cleanupView(parsonalInfoView);
			parsonalInfoView = null;
		}
		if(personalInfoMaskView != null)
		{
			AppKoiGame.cleanupView(personalInfoMaskView);
			personalInfoMaskView = null;
		}
		if(buttonRuleBmp != null)
		{
			buttonRuleBmp = null;
		}
		if(buttonRuleOnBmp != null)
		{
			buttonRuleOnBmp.recycle();
			buttonRuleOnBmp = null;
		}
		if(buttonRule != null)
		{
			AppKoiGame.cleanupView(buttonRule);
			buttonRule = null;
		}
	}
	
	// アラートダイアログボックス表示
	static void showAlertDialog(String messageString){
		  
	  	// Builds the dialog on the app's Context; with no listener on OK, that button only closes
	  	// it, and setCancelable(false) keeps back or an outside touch from closing it.
	  	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
	  	alertDialogBuilder.setMessage(messageString);     //表示メッセージ
	  	alertDialogBuilder.setPositiveButton(define.COMMON_OK,null);//“ＯＫ”ボタンに「null」を設定し、ＯＫを押した後処理を行なわない。
		AppKoiGame akg=ApiPackageMgr.getAppKoiGame();
		alertDialogBuilder.setCancelable(false);
	  	// The dialog is stored on AppKoiGame in its alertDialog field.
	  	akg.alertDialog = alertDialogBuilder.create();
	  	akg.alertDialog.show();//ダイアログを表示
	}

}
