/*
 * Builds and tears down the title screen. init does its work only while ApiMenuData.initFlg is
 * false. It loads preferences, picks layout 0 or tutorial layout 28, and refreshes the start list;
 * then it either posts a switch to the update page or calls setViewObject. setViewObject then
 * works on the UI handler: it inflates the layout, fills the static button arrays, attaches
 * listeners through checkTutorialFlg and may open the news page. destroy undoes this by releasing
 * views in the layout at xmlNumber, clearing the arrays and flags, and resetting xmlNumber to 0.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

public class ViewDlTitle
{
	/**
	 * Raised when the news page or a popup is being shown, by the info button, setViewObject or
	 * isDispPopUpFlag; destroy lowers it.
	 */
	public static boolean endInitFlag = false;
	
	//ボタン画像ファイル名
	private static final String CampaignButtonFileName = "button_campaign.png";

	//画像つきボタン
	private static ImageButton buttonStory = null;
	private static ImageButton buttonCatalog = null;
	private static ImageButton buttonHelp = null;
	private static ImageButton buttonInfo = null;
	private static ImageButton buttonSetting = null;
	private static ImageButton buttonEachlink = null;
	private static ImageButton buttonCampaign = null;

	/**
	 * Parallel to Button_View_Id by index. The entries start as null, because the static fields
	 * they copy are still null when the array is built. setViewObject fills them from the inflated
	 * layout, and destroy nulls them again.
	 */
	private static ImageButton [] Image_Button = {
		buttonEachlink,
		buttonEachlink,
		buttonCampaign,
	};
	private static final int [] Button_View_Id = {
		R.id.button_top_eachlink_2,
		R.id.button_top_eachlink_3,
		R.id.button_campaign,
	};

	/**
	 * Index j here, in BUTTON_SELECTABLE_ID and in BUTTON_SELECTABLE_DRAWABLE_ID describes one
	 * button, so the three arrays must keep the same order and length. The entries stay null until
	 * setViewObject looks them up.
	 */
	private static final ImageButton [] BUTTON_SELECTABLE = {
		buttonStory,
		buttonCatalog,
		buttonHelp,
		buttonInfo,
		buttonSetting,
	};
	
	private static final int [] BUTTON_SELECTABLE_ID = {
		R.id.button_top_story, 
		R.id.button_top_catalog_l, 
		R.id.button_top_question, 
		R.id.button_top_info, 
		R.id.button_top_setting,
	};
	
	private static final int [] BUTTON_SELECTABLE_DRAWABLE_ID = {
		R.drawable.button_top_story,	
		R.drawable.button_top_catalog_l,
		R.drawable.button_top_question,
		R.drawable.button_top_info,
		R.drawable.button_top_setting,
	};
	
	//チュートリアル時のみ表示されるボタン
	private static ImageButton tutorialButtonStory = null;
	private static ImageView topGuide1;
	/**
	 * Only index 0 is used: setTutorialbutton fills it and destroy clears it.
	 */
	private static ImageView [] GUID_BUTTON = {
		topGuide1
	};
	
	private static final int [] GUID_BUTTON_ID = {
		R.id.top_guide1,
	};	

	/**
	 * Filled by setTutorialbutton and read by buttonTutoOnTouchListener, which always redraws
	 * entry 0 whichever view was touched.
	 */
	private static ImageButton [] Tutorial_Button = {
		tutorialButtonStory
	};
	
	private static final int [] Tutorial_View_Id = {
		R.id.tuto_button_top_story,
	};	

	private static final int [] Tutorial_Drawable_Id = {
		R.drawable.button_top_story
	};	
	
	//ボタンDialogを表示できるかどうかの判定用フラグ
	static boolean isdialogDisplay = true;
	
	//Inflaterの番号
	private static int xmlNumber = 0;

	// Initialization
	public static void init(	ApiGraphics aGra)
	{
		// ここで初期化を行う、初期化フラグで制御
		if(ApiMenuData.initFlg == false)
		{
			// Set first, so a second init call before teardown skips the whole block; destroy in
			// turn acts only while this is true.
			ApiMenuData.initFlg = true;
			
			// tutorialFlg must be loaded before the layout choice below. A value of 1 selects
			// tutorial layout 28, and any other value selects layout 0.
			ApiPreferences.loadTutorialFlg();
			ApiPreferences.loadTapFlag();
			
			//遷移先のXMLの値
			//0がタイトル
			//28がタイトル描画（チュートリアル時）
			
			//チュートリアルかどうかを判定して、遷移先を決める
			if(ApiGameData.tutorialFlg == 1)
			{
				xmlNumber = 28;
			}
			else
			{
				xmlNumber = 0;
			}
			
			//スタートリスト取得・更新処理
			ApiDlGetStatus.getStatus();
			
			//スタートリスト更新の場合、新しい更新日時をプリファレンスに記録する
			if(ApiGameData.downloadListUpdateFlag == true)
			{
				// This save runs before loadUpdateDate below, so the comparison sees whatever this
				// save leaves stored.
				ApiPreferences.saveUpdateDate(ApiGameData.updateDate);
				ApiGameData.downloadListUpdateFlag = false;
			}
			
			//ダイレクトリンクのフラグ制御
			ViewDlInternalWebView.isDirectLinkFlag = false;
			
			//前回記録した更新日時を取得
			int recentUpdateDate = ApiPreferences.loadUpdateDate();
		
			//更新確認ＷｅｂＶｉｅｗを表示する
			if(recentUpdateDate < ApiGameData.updateDate && recentUpdateDate > -1 )
			{
				//自動アップデートを確認フラグを立てる
				ApiGameData.updateInformationFlag = 1;

				//ハンドラを使用してプロセスをアップデート更新ページに変更
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() 
				{
					public void run() 
					{
						// Runs later on the UI handler. In this branch setViewObject is never
						// called, so the title buttons are not wired before the switch to menu
						// mode 11.
						MainView.setMenuMode(11);
						ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);
						ApiMenuData.is_menu_flag = true;
						
						//スタートリストが更新されたのでダウンロードリストの更新フラグをtrueにする
						ApiGameData.downloadListUpdateFlag = true;
						
						// 内部ブラウザが開かれてた場合はしまう
						if(ViewDlInternalWebView.internalWebView !=null)
						{
						    ViewDlInternalWebView.destroy();
						}

						//タイトルのViewを破棄する
						ViewDlTitle.destroy();
					}
				});		
			}
			//前回差異なければ今回取得した値でプリファレンスを上書きする
			else if(ApiGameData.updateDate > -1)
			{
				// Reached when the stored date is -1 or not older than the fetched one, and the
				// fetched date is above -1. For example, stored 120 and fetched 120 land here,
				// while stored 100 and fetched 120 take the update branch. A fetched date of -1 or
				// below matches neither branch, so no buttons are set up.
				ApiPreferences.saveUpdateDate(ApiGameData.updateDate);
				
				//ボタンその他アクションを付加する
				setViewObject();
			}
		}	
	}
	
	/**
	 * When a direct link is pending, this switches to that menu mode at once but defers the
	 * teardown to the UI handler.
	 */
	public static void draw(	ApiGraphics aGra)
	{
		//ダイレクトリンク対応
		if (ViewDlInternalWebView.isDirectLinkFlag == true )
		{
		    // メニューモードを変更
		    MainView.setMenuMode (ViewDlInternalWebView.directLink);
		    //指定先に飛ばす
		    ViewDlInternalWebView.isDirectLinkFlag = false ;

		    // The flag is cleared before posting, so a later draw call does not post the teardown
		    // a second time.
		    ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
		    {
			public void run() 
			{
			    ViewDlIndicator.setIndicator();
			    ViewDlTitle.destroy();
			}
		    });
		}
	}
	
	//Interent WebView表示のメソッド	
	public static void webDialog (View view)
	{
	    // Runnableからdialogを表示する
	    AppKoiGame myApp = ApiPackageMgr.getAppKoiGame();
	    // The dialog is built on the UI handler and carries only an OK button. Closing it
	    // therefore always goes through WebDialogClickListener, which releases antiRollOpenFlag.
	    myApp.mHandler.post(new Runnable() {
                public void run() {
		    new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame())
			//disable backkey pressed
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new WebDialogClickListener())
			.show();
                }
	    });
	    return;
	}

	
	//destroyメソッド、Viewの削除等
	public static void destroy() 
	{
		// イメージボタンのViewの解放
		if(ApiMenuData.initFlg)
		{
		    // Does nothing unless the title was initialised and the layout at xmlNumber exists.
		    // Every lookup below searches that layout, so they must all run before removeInflater
		    // and before xmlNumber is reset.
		    if(AppKoiGame.FrameLayoutMain[xmlNumber] != null)
		    {
			//チュートリアルでない場合のみ解放
			if (ApiGameData.tutorialFlg != 1)
			{
			    // Skipped in the tutorial, because setViewObject fills Image_Button only outside
			    // it.
			    for (int i = 0; i < Image_Button.length; i++)
			    {
				if(Image_Button[i] != null)
				{
				    AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Button_View_Id[i]));
				    Image_Button[i] = null;
				}
			    }
			}

			//ガイドボタン
			for(int k = 0; k < GUID_BUTTON_ID.length; k++)
			{
			    if(GUID_BUTTON[k] != null)
			    {
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(GUID_BUTTON_ID[k]));
				GUID_BUTTON[k] = null;
			    }
			}
						
			//ストーリーボタン
			for(int l = 0; l < Tutorial_Button.length; l++)
			{
			    if(Tutorial_Button[l] != null)
			    {
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Tutorial_View_Id[l]));
				Tutorial_Button[l] = null;
			    }
			}

			for (int j = 0; j < BUTTON_SELECTABLE.length; j++)
			{
			    // The view is released even when the array entry is null, as in the tutorial,
			    // where these entries are never looked up. Only clearing the listener needs the
			    // entry itself.
			    AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(BUTTON_SELECTABLE_ID[j]));
			    if(BUTTON_SELECTABLE[j] != null)
			    {
				BUTTON_SELECTABLE[j].setOnClickListener(null);
				BUTTON_SELECTABLE[j] = null;
			    }
			}
			AppKoiGame.removeInflater(xmlNumber);
			AppKoiGame.resetInitdata();
			xmlNumber = 0 ;
			endInitFlag = false;
			// xmlNumber is reset only after removeInflater has used the old index. Releasing the
			// tap lock lets SelectableClickListener accept the next title's buttons.
			ApiMenuData.antiRollOpenFlag = false;
			System.gc();
		    }
		}
		return;
	}
	
	/**
	 * Requires the layout at xmlNumber to be inflated and to contain both tutorial views. If a
	 * view is missing, findViewById yields null and the calls below throw.
	 */
	public static void setTutorialbutton()
	{
	    //ガイドボタン
	    GUID_BUTTON[0] = (ImageView)AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(GUID_BUTTON_ID[0]);
	    GUID_BUTTON[0].setVisibility(View.VISIBLE);

	    //ストーリーボタン
	    Tutorial_Button[0] = (ImageButton)AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Tutorial_View_Id[0]);
	    // Taps go through TutorialSelectableRunnable, which acts only for this button's id.
	    Tutorial_Button[0].setOnClickListener(tutoButtonSelectableOnClickListener);
	    Tutorial_Button[0].setVisibility(View.VISIBLE);
	}

	//ボタンのリスナーセット	
	private static void setDefaultButton()
	{
	    // Every Image_Button and BUTTON_SELECTABLE entry must already be filled by setViewObject.
	    // Each link button first gets both listeners, then loses them again if its lead image is
	    // unusable.
	    for (int i = 0; i < Image_Button.length; i++)
	    {
		Image_Button[i].setOnClickListener  (buttonOnClickListener);
		Image_Button[i].setOnTouchListener  (buttonOnTouchListener);
		if (Image_Button[i].getId() == R.id.button_top_eachlink_2)
		{
		    try
		    {
			// An empty path, a null path (length throws) or a null bitmap all reach the catch. For
			// example, a path of "" leaves the button with no click or touch listener.
			if (ApiGameData.lead_img_path_map.get(2).length() == 0)
			{
			    throw new Exception() ;
			}
			Bitmap bmp_lead_link = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(2)) ;
			if (bmp_lead_link == null)
			{
			    throw new Exception() ;
			}
		    }
		    catch (Exception e)
		    {
			// Only the listeners are removed; the image and visibility set in setViewObject stay
			// as they are.
			clearImageButtonListner(i) ;
		    }
		}
		else if (Image_Button[i].getId() == R.id.button_top_eachlink_3)
		{
		    try
		    {
			if (ApiGameData.lead_img_path_map.get(3).length() == 0)
			{
			    throw new Exception() ;
			}
			Bitmap bmp_lead_link = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(3)) ;
			if (bmp_lead_link == null)
			{
			    throw new Exception() ;
			}
		    }
		    catch (Exception e)
		    {
			clearImageButtonListner(i) ;
		    }
		}
	    }

	    for (int j = 0; j < BUTTON_SELECTABLE.length; j++)
	    {
		// All five buttons share one SelectableClickListener instance, which tells them apart by
		// view id.
		BUTTON_SELECTABLE[j].setOnClickListener  (buttonSelectableOnClickListener);
		BUTTON_SELECTABLE[j].setOnTouchListener  (buttonOnTouchListener);
	    }
	}
		
	private static void clearImageButtonListner(int Index)
	{
	    Image_Button[Index].setOnClickListener(null);
	    Image_Button[Index].setOnTouchListener(null);
	}


	//チュートリアル処理の条件分岐
	private static void checkTutorialFlg()
	{
	    if(ApiGameData.tutorialFlg == 1)
	    {
	        setTutorialbutton();
	    }
	    else
	    {
	        setDefaultButton();
	    }
	}
		
	// Handlerでpostしてゲーム本体のTopViewをUI化
	public static void setViewObject()
	{
	    // Everything in this method runs on the UI handler after it returns. The layout is
	    // inflated first, because every findViewById below searches FrameLayoutMain[xmlNumber].
	    ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() 
            {
                public void run() 
		{
		    // メインビュー状態変更の要求を行う
		    MainView.setMenuMode(0);
				
		    // 指定Viewの設定
		    AppKoiGame.setInflater(xmlNumber);
				
		    //プロセスがチュートリアルでない場合
		    if(ApiGameData.tutorialFlg != 1)
		    {
			//ボタンに各処理を登録
			for (int i = 0; i < ViewDlTitle.Image_Button.length; i++)
			{
			    // Entry i is looked up with Button_View_Id[i], so those ids must exist in the
			    // non-tutorial layout, or getId below throws.
			    ViewDlTitle.Image_Button[i] = (ImageButton)AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(ViewDlTitle.Button_View_Id[i]);

			    //ボタンのタッチイベント
			    if (ViewDlTitle.Image_Button[i].getId() == R.id.button_top_eachlink_2)
			    {
				try
				{
				    // A null or empty path reaches the catch through a NullPointerException, which
				    // hides the button. A path whose bitmap comes back null instead leaves the
				    // button visible, with no image and no touch listener.
				    if (ApiGameData.lead_img_path_map.get(2).length() == 0)
				    {
					throw new NullPointerException() ;
				    }
				    Bitmap bmp_lead_link = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(2)) ;
				    ApiTraceLog.LogV("get lead img["+i+"] : "+ApiGameData.lead_img_path_map.get(2));
				    ViewDlTitle.Image_Button[i].setImageBitmap(bmp_lead_link) ;
				    if (bmp_lead_link != null)
				    {
					ViewDlTitle.Image_Button[i].setOnTouchListener(ViewDlTitle.buttonOnTouchListener);
				    }
				}
				catch (NullPointerException e)
				{
				    ViewDlTitle.Image_Button[i].setImageBitmap(null) ;
				    ViewDlTitle.Image_Button[i].setOnTouchListener(null) ;
				    ViewDlTitle.Image_Button[i].setOnClickListener(null) ;
				    ViewDlTitle.Image_Button[i].setVisibility(View.GONE) ;
				}
			    }
			    else if (ViewDlTitle.Image_Button[i].getId() == R.id.button_top_eachlink_3)
			    {
				try
				{
				    if (ApiGameData.lead_img_path_map.get(3).length() == 0)
				    {
					throw new NullPointerException() ;
				    }
				    Bitmap bmp_lead_link = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(3)) ;
				    ApiTraceLog.LogV("get lead img["+i+"] : "+ApiGameData.lead_img_path_map.get(3));
				    ViewDlTitle.Image_Button[i].setImageBitmap(bmp_lead_link) ;
				    if (bmp_lead_link != null)
				    {
					ViewDlTitle.Image_Button[i].setOnTouchListener(ViewDlTitle.buttonOnTouchListener);
				    }
				}
				catch (NullPointerException e)
				{
				    ViewDlTitle.Image_Button[i].setImageBitmap(null) ;
				    ViewDlTitle.Image_Button[i].setOnTouchListener(null) ;
				    ViewDlTitle.Image_Button[i].setOnClickListener(null) ;
				    ViewDlTitle.Image_Button[i].setVisibility(View.GONE) ;
				}
			    }
			    else if (ViewDlTitle.Image_Button[i].getId() == R.id.button_campaign)
			    {
				// キャンペーンボタン設定
				if (!define.FUNC_CAMPAIGN)
				{
				    // キャンペーンフラグがfalseのときはキャンペーンボタン削除
				    ViewDlTitle.Image_Button[i].setVisibility(View.GONE) ;
				}
				else
				{
				    try
				    {
					// Only a NullPointerException hides the campaign button. A null bitmap leaves
					// it visible and imageless, with the touch listener attached.
					ViewDlTitle.Image_Button[i].setImageBitmap(ApiGetBitmapFromServer.getBitmapFromImgName(CampaignButtonFileName));
					ViewDlTitle.Image_Button[i].setOnTouchListener(ViewDlTitle.buttonOnTouchListener);
				    }
				    catch (NullPointerException e)
				    {
					ViewDlTitle.Image_Button[i].setImageBitmap(null) ;
					ViewDlTitle.Image_Button[i].setOnTouchListener(null) ;
					ViewDlTitle.Image_Button[i].setOnClickListener(null) ;
					ViewDlTitle.Image_Button[i].setVisibility(View.GONE) ;
				    }
				}
			    }
			    else
			    {
				ViewDlTitle.Image_Button[i].setOnTouchListener(ViewDlTitle.buttonOnTouchListener);
			    }
			}

			for(int j = 0; j < ViewDlTitle.BUTTON_SELECTABLE.length ; j++)
			{
			    // Only looked up outside the tutorial. In the tutorial BUTTON_SELECTABLE stays
			    // null, and checkTutorialFlg takes the setTutorialbutton path instead.
			    ViewDlTitle.BUTTON_SELECTABLE[j] = (ImageButton)AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(ViewDlTitle.BUTTON_SELECTABLE_ID[j]);		
			}
		    }
			
		    //チュートリアル条件分岐
		    ViewDlTitle.checkTutorialFlg();

		    // ポップアップを表示しない場合は初回のみお知らせを表示する
		    boolean popup_flag = isDispPopUpFlag();
		    // isDispPopUpFlag runs on every pass, so its side effects (loading the popup image,
		    // raising endInitFlag) happen even when the news has already been shown. The news
		    // opens once, while showNewsFlag is false and no popup is due.
		    if(ApiGameData.showNewsFlag == false && !popup_flag)
		    {
			ApiGameData.showNewsFlag = true ;
			// 内部ブラウザが開かれてた場合はしまう
			if(ViewDlInternalWebView.internalWebView !=null)
			{
			    ViewDlInternalWebView.destroy();
			}

			// Argument order must match the placeholders in url_news: display URL, account, then
			// the contents id.
			String newsUrl = String.format(ApiDlConnectData.url_news,
							ApiGameData.displayUrl,
							ApiGameData.account,
							define.APPLI_CONTENTS_ID);

			//指定URLをセット
			ViewDlInternalWebView.setInternalWebViewURL(newsUrl);
			endInitFlag = true;
		    }
		    // The loading indicator is removed last, after the listeners and any news page are in
		    // place.
		    ViewDlIndicator.removeIndicator();
		    System.gc();
                }
            });
	    System.gc();
	}
	
	/* ゲーム画面に移行した際のポップアップ広告表示フラグ
	 * 条件は
	 *  1.チュートリアルが終わっている
	 *  2.ポップアップ表示中ならそのまま表示
	 *  3.前回表示時からpop_disp_span時間以上経過している
	 *  4.バナーデータを取得できている（エラーでない）
	 */
	public static boolean isDispPopUpFlag ()
	{
	    ApiPreferences.loadTutorialFlg();
	    // tutorialFlg is reloaded from preferences first, and only a value of exactly 0 can yield
	    // true. A popup already on screen keeps returning true.
	    if(ApiGameData.tutorialFlg == 0)
	    {
	        if (ViewDlPopUp.popUpViewFlag)
	        {
		    return true ;
	        }
	        // The span is scaled by 3600*1000. With 24, the window is 86,400,000 ms, so if the
	        // last display was 10 hours ago this returns false.
	        if ((ApiGameData.pop_disp_span)*3600*1000 >= (System.currentTimeMillis() - ApiPreferences.loadDispPopUpDate()))
	        {
		    return false ;
	        }
	        try
	        {
		    if (ApiGameData.lead_img_path_map.get(4).length() == 0)
		    {
		        return false ;
		    }
		    else
		    {
		        // The bitmap is stored for ViewDlPopUp, and true is returned even if it is null. A
		        // null path throws from length and ends in the catch.
		        ViewDlPopUp.lead_link = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(4));
		        endInitFlag = true;
		        return true ;
		    }
	        }
	        catch (Exception e)
	        {
		    return false ;
	        }
	    }
	    return false ;
	}

	// ボタン押された時の処理を実装する onClickListener
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
		    //runnableでdialogをだす
		    AppKoiGame myAppKoiGame= ApiPackageMgr.getAppKoiGame();
		    myAppKoiGame.mHandler.post(new ButtonClickRunnable(v));
		}
	};
		
	// TOPボタンのtouchListener onTouch
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent action)
		{
			// Pressed and normal images are swapped only for ids in BUTTON_SELECTABLE_ID. The link
			// and campaign buttons also get this listener but are left unchanged.
			if(action.getAction() == MotionEvent.ACTION_DOWN)
			{
				for(int i = 0 ; i < BUTTON_SELECTABLE_DRAWABLE_ID.length ; i++)
				{
					if(v.getId() == BUTTON_SELECTABLE_ID[i])
					{
						((ImageButton)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i])));
					}
				}
			}
			else if(action.getAction() == MotionEvent.ACTION_UP)
			{
				for(int i = 0 ; i < BUTTON_SELECTABLE_DRAWABLE_ID.length ; i++)
				{
					if(v.getId() == BUTTON_SELECTABLE_ID[i] )
					{
						((ImageButton)v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i])) ;
					}
				}
			}
				
			// Returning false leaves the event unconsumed, so the view's own handling and its
			// click listener still run.
			return false;
		}
	};
		
	public static View.OnClickListener buttonTutoOnClickListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
		    AppKoiGame myAppKoiGame= ApiPackageMgr.getAppKoiGame();
		    myAppKoiGame.mHandler.post(new TutorialClickRunnable());
		}
	};

	public static View.OnTouchListener buttonTutoOnTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent action)
		{
			// Ignored once initFlg is false.
			if(ApiMenuData.initFlg == true)
			{
				//プッシュ状態のボタンをセットする
				if( action.getAction() == MotionEvent.ACTION_DOWN)
				{
					Tutorial_Button[0].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0])));
				}
				//プッシュ状態が終わった場合のボタンをセットする
				else if (action.getAction() ==  MotionEvent.ACTION_UP)
				{
					Tutorial_Button[0].setImageBitmap(ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0]));
				}
			}
			
			return false;
		}
	};

	//各ボタンとリスナークラスとの接続窓口
	public static View.OnClickListener buttonSelectableOnClickListener = new SelectableClickListener();
	/**
	 * Posted rather than handled directly, so TutorialSelectableRunnable checks initFlg when it
	 * runs, not at tap time.
	 */
	public static View.OnClickListener tutoButtonSelectableOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
		    ApiPackageMgr.getAppKoiGame().mHandler.post(new TutorialSelectableRunnable(v));
		}
	};
}
