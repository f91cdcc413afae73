/*
 * Shows a pop-up with a banner image and two buttons, close and link, inflated into
 * FrameLayoutMain slot 30. init marks the pop-up visible and stores the display time. It then
 * posts work to the game handler that inflates the layout, puts lead_link on the banner and wires
 * each button to the shared touch and click listeners. Clicks are handed to ViewDlPopUpButtonClick
 * on the same handler, and destroy tears the views down and raises popUpEndFlag. The flags, the
 * banner bitmap and Image_Button are static, so every caller shares one pop-up state.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

public class ViewDlPopUp {

	/**
	 * buttonReturn and eachlink are still null when Image_Button is built from them, so the array
	 * starts as two nulls. init fills the array slots directly, and these two fields themselves
	 * stay null.
	 */
	private static ImageButton buttonReturn = null;
	private static ImageButton eachlink = null;
	private static ImageView link = null;
	
	/**
	 * Read inside the runnable that init posts, not when init is called, so it must be assigned
	 * before that runnable runs.
	 */
	public static Bitmap lead_link;
	public static boolean popUpEndFlag =false;
	/**
	 * True from the start of init until destroy.
	 */
	public static boolean popUpViewFlag =false;
   //ボタンリソースとテキストリソースのID設定 -----------------------------------
  static private final int[] Button_View_Id =
  {
  	R.id.browser_back,
  	R.id.eachlink
  };
  //ボタン画像リソース設定 --------------------------------------------------
  static private final int[] Button_Drawable_Id =
  {
	 	R.drawable.button_close
  };
 //ボタンデータセット --------------------------------------------------
  public static ImageButton[] Image_Button =
  {
  	buttonReturn,
  	eachlink
  };
  

  // ==========================================================================
  // 機  能 ：初期化処理　（基本的には生成したオブジェクトのメモリの確保担当）
  // 引  数 ：Api_Grp  グラフィクス初期化用オブジェクト
  // 戻り値 ：なし
  // ==========================================================================
  public static void init(ApiGraphics api_grp)
  {
	  // Set before posting, so the flag is already true while the layout is still being built on
	  // the handler.
	  popUpViewFlag = true;
	  // Stores the current time in milliseconds as the pop-up display date.
	  ApiPreferences.saveDispPopUpDate(System.currentTimeMillis());
	  AppKoiGame appKoiGame = ApiPackageMgr.getAppKoiGame();
	 
		// View work runs on the game handler, so init returns before the layout or buttons exist.
		appKoiGame.mHandler.post(new Runnable()
		{
			
			@Override
			public void run() {
				AppKoiGame.setInflater(30);
				
				link = (ImageView) 
						AppKoiGame.FrameLayoutMain[30].findViewById(R.id.popup_banner);
				link.setImageBitmap(lead_link);
				
				// Index i pairs Image_Button[i] with Button_View_Id[i]: 0 is the close button, 1
				// the link button.
				for(int i = 0; i < Image_Button.length; i ++) {
					
					Image_Button[i] =(ImageButton) 
							AppKoiGame.FrameLayoutMain[30].findViewById(Button_View_Id[i]);
					
					Image_Button[i].setOnTouchListener(buttonOnTouchListener);
					Image_Button[i].setOnClickListener(buttonOnClickListener);
					
				}
			}
		});
  	
	  

  }
  
  // ==========================================================================
  // 機  能 ：描画処理
  // 引  数 ：Api_Grp  グラフィクス描画用オブジェクト
  // 戻り値 ：なし
  // ==========================================================================
  public static void draw(ApiGraphics api_grp)
  {

  }

  // ==========================================================================
  // 機  能 ：終了処理　（基本的には生成したオブジェクトのメモリの解放担当）
  // 引  数 ：なし
  // 戻り値 ：なし
  // ==========================================================================
  public static void destroy()
  {
	  // Each button view is cleaned up and its slot nulled. The null checks on slot 30 let destroy
	  // run even when the layout was never inflated or is already removed.
	  for(int i = 0; i < Image_Button.length; i ++) {
		  if(AppKoiGame.FrameLayoutMain[30] != null){
			  AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[30].findViewById(Button_View_Id[i]));
		  }
		  if (Image_Button[i]  != null)
		  {
			  // 空点
			  Image_Button[i] = null;
		  }
	  }

	  if(AppKoiGame.FrameLayoutMain[30] != null){
		  AppKoiGame.removeInflater(30);
	  }
	  ApiMenuData.antiRollOpenFlag = false;
	  ApiMenuData.antiRollCloseFlag = false;
	  popUpEndFlag =true;
	  popUpViewFlag = false;
  }
  
  
  public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
  {
    public boolean onTouch(View view, MotionEvent event)
    {
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {

      	// The loop stops one short of the end, so only Image_Button[0], the close button, swaps
      	// images, matching the single entry in Button_Drawable_Id. A press shows the highlighted
      	// button_close image, and a release restores the plain one.
      	for(int i = 0; i < Image_Button.length - 1; i ++) {
          if(view == Image_Button[i]) {
            ((ImageView) view).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[i])));
          }
        }
      	

        // Returning false in both branches lets the event go on to the click listener.
        return false;
        
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
      	for(int i = 0; i < Image_Button.length - 1; i ++) {
          if(view == Image_Button[i]) {
            ((ImageView) view).setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[i]));
          }
        }
      }
      return false;
    }
  };
  

  public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
    
    public void onClick(final View v) {
    	
      // Deferred to the game handler; ViewDlPopUpButtonClick works out which button was hit.
      ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPopUpButtonClick(v));
    }
  };

  public static void webDialog(final View view)
  {
  	AppKoiGame appKoiGame = ApiPackageMgr.getAppKoiGame();
  	
  	// Opens the progress dialog with WEB_ACT_DIALOG_ID on the handler; both callers here set the
  	// URI with AppKoiGame.setUri first.
  	appKoiGame.mHandler.post(new Runnable()
  	{
  		
  		@Override
  		public void run() {

  			AppKoiGame.createProgressDialog(appKoiGame,
  					AppKoiGame.WEB_ACT_DIALOG_ID);

  		}
  	});
  	
  }
}
