/*
 * Builds a character selection screen that shows six character icons per page from shared game
 * data, with arrow buttons to page through the rest. init inflates layout slot 14 once, fills
 * dispFlag in charIconViewFlag and fills the six slots with setCharactorButton. Paging clears the
 * slots, moves pagerNumber and repeats those steps. All state is static and shared by the
 * listeners, and view changes are posted to the app handler. Choosing an icon or the return button
 * stores the choice in ApiGameData, switches the menu mode and tears the screen down through
 * destroy.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

public class ViewDlStoryChoiceIcon {

	static ImageButton buttonReturn				= null;

	private static ImageButton buttonChara1		= null;
	private static ImageButton buttonChara2		= null;
	private static ImageButton buttonChara3		= null;
	private static ImageButton buttonChara4		= null;
	private static ImageButton buttonChara5		= null;
	private static ImageButton buttonChara6		= null;

	static ImageButton pager_left            	= null;
	static ImageButton pager_right           	= null;
 
	private static ImageView ImageSeasonInfo	= null;
	private static ImageView optionImage1		= null;
	private static ImageView optionImage2		= null;
	private static ImageView optionImage3		= null;
	private static ImageView optionImage4		= null;
	private static ImageView optionImage5		= null;
	private static ImageView optionImage6		= null;

	public static int chara_intro_number		= 0;

	/**
	 * Zero-based page index; slot i on page p shows character key p * 6 + i.
	 */
	static int pagerNumber						= 0;
	/**
	 * The length of this array, six, is the page size used in every index calculation.
	 */
	final static int[] Button_View_Id			= {
			R.id.MenuCharaChoiceimageButton1,
			R.id.MenuCharaChoiceimageButton2,
			R.id.MenuCharaChoiceimageButton3,
			R.id.MenuCharaChoiceimageButton4,
			R.id.MenuCharaChoiceimageButton5,
			R.id.MenuCharaChoiceimageButton6,
	};


	private static final int[] Option_Image_View_Id		= {
			R.id.OptionImage1,
			R.id.OptionImage2,
			R.id.OptionImage3,
			R.id.OptionImage4,
			R.id.OptionImage5,
			R.id.OptionImage6,
	};


	/**
	 * Holds null entries at class load because the buttonChara fields are still null;
	 * setCharactorButton fills each slot and clearButton nulls it again.
	 */
	static ImageButton[] Image_Button =
	{
		buttonChara1,
		buttonChara2,
		buttonChara3,
		buttonChara4,
		buttonChara5,
		buttonChara6,
	};
	private static ImageView[] Image_Option =
	{
		optionImage1,
		optionImage2,
		optionImage3,
		optionImage4,
		optionImage5,
		optionImage6,
	};

	// Season banner images, indexed by genre_id - 1
	private static final int[] SEASON_TYPE = {
		R.drawable.bar_select_s1,
		R.drawable.bar_select_s2,
		R.drawable.bar_select_s3,
	};	
	
	
	/**
	 * Length is the total character count, but only indices 0 to 5 are read; they hold 1 or 0 for
	 * the slots of the current page.
	 */
	private static int[] dispFlag;
	/**
	 * Shared by both arrows, so it refers to whichever arrow was drawn last.
	 */
	private static TranslateAnimation moveArrowPager = null;

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent event) {
			// On press the current icon is swapped for its pressed look; returning false lets the
			// click listener still fire.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if( v == buttonReturn ){
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_back)));
				}

				for(int i = 0 ;i < Image_Button.length; i++ ) {
					if( v == Image_Button[i] ){
						if(Image_Button[i].getDrawable() != null) {
							BitmapDrawable bd = (BitmapDrawable) ((ImageView)v).getDrawable();
							Bitmap bmp = bd.getBitmap();
							((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(bmp));
						}
					}
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				if( v == buttonReturn ){
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
				}else{
					// Releasing a character button rebuilds the whole page, which reloads each
					// icon and so removes the pressed look.
					setCharactorButton(Button_View_Id.length,pagerNumber);
				}
			}

			return false;
		}			
	};

	// button
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(final View v){
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run() {
					if( v == buttonReturn && buttonReturn != null ){
						ViewDlIndicator.setIndicator();
						ApiMediaMgr.startSoundEffect("se_02.ogg");
						MainView.setMenuMode(29);
					}else{
								ViewDlIndicator.setIndicator();
								for(int i = 0; i < Image_Button.length; i++){
									if(v == Image_Button[i]){
									
										ApiMediaMgr.startSoundEffect("se_01.ogg");
										MainView.setMenuMode(33);
										
										// The key is the overall character position, for example
										// page 1, slot 2 gives "8".
										ApiTraceLog.LogD(""+(pagerNumber * Button_View_Id.length + i));
										ApiGameData.gstory_type_id =
											Integer.parseInt(ApiGameData.characterId.get(""+(pagerNumber * Button_View_Id.length + i)));
										// The sort number is looked up by character id, not by
										// position.
										ApiGameData.sort_number = 
											Integer.parseInt(ApiGameData.characterSortNumber.get(ApiGameData.characterId.get(""+(pagerNumber * Button_View_Id.length + i))));
										
										
										setCharaIntroNumber(Integer.parseInt(ApiGameData.characterId.get(""+(pagerNumber * Button_View_Id.length + i))));
									}
								}
							}

						   // Runs for the return button and for a character pick alike, so the
						   // screen is always torn down after a click.
						   destroy();							
						}
					});
				}
		};
	
		public static View.OnTouchListener buttonTouchPager = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if( v == pager_right ) {
						((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(
								ApiBitmapByte.getBitmap(R.drawable.button_right)));
						
	                }else if(v == pager_left ) {
						((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(
								ApiBitmapByte.getBitmap(R.drawable.button_left)));
	                }
				}	
				
				else if(event.getAction() == MotionEvent.ACTION_UP){
					// Release restores the plain arrow image that was replaced on press.
					if( v == pager_right ){
						((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_right));
					}else if( v == pager_left ){
						((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_left));
					}
				}
				
				return false;
			}			
		};
	
	
    public static View.OnClickListener buttonClickPager = new View.OnClickListener() {
    public void onClick(final View v){
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
			public void run() {
				
					 if(v == pager_right) {
						// clearButton hides and nulls both arrows, so each arrow that should stay
						// visible is drawn again below.
						ViewDlStoryChoiceIcon.clearButton();
						pagerNumber = pagerNumber + 1;
						ViewDlStoryChoiceIcon.charIconViewFlag();
		                ViewDlStoryChoiceIcon.drawPagerLeft();
		                // The right arrow returns only if characters remain beyond this page; with
		                // 10 characters on page 1, 10 > 12 fails and it stays hidden.
		                if(dispFlag.length > (pagerNumber + 1) * Button_View_Id.length) ViewDlStoryChoiceIcon.drawPagerRight();
		                ViewDlStoryChoiceIcon.setCharactorButton(Button_View_Id.length,pagerNumber);
		            }else if(v == pager_left ) {                
						ViewDlStoryChoiceIcon.clearButton();
						pagerNumber = pagerNumber - 1;
						ViewDlStoryChoiceIcon.charIconViewFlag();
		                ViewDlStoryChoiceIcon.setCharactorButton(Button_View_Id.length,pagerNumber);
		                ViewDlStoryChoiceIcon.drawPagerRight();
		                // The left arrow is hidden again on the first page.
		                if(pagerNumber > 0) ViewDlStoryChoiceIcon.drawPagerLeft();
		            }
				}
                    
		    });			    
	}
}; 	
						
	public static void init( ApiGraphics graphics ){
		
		
		// The flag makes repeated calls do nothing until it is reset, so the screen is built only
		// once.
		if( !ApiMenuData.initFlg ){
			ApiTraceLog.LogD( "Create Start initFlg" );
			ApiMenuData.initFlg = true;
		
			ApiMediaMgr.stopSoundBgm();
					
			// Loads the display flags for the current genre before the views are built.
			ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
			ApiGameData.charaChoiceTutoFlag = ApiPreferences.loadCharaChoiceTutoFlg();
			
			
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run() {
					pagerNumber = 0;
									
					ApiTraceLog.LogD( "Create Start" );
					charIconViewFlag();
					AppKoiGame.setInflater(14);
					ApiTraceLog.LogD( "Create Start BUTTON" );
					buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[14].findViewById( R.id.MenuCharaChoiceReturn );
					buttonReturn.setOnTouchListener( buttonOnTouchListener );
					buttonReturn.setOnClickListener( buttonOnClickListener );		
								
					ImageSeasonInfo = (ImageView)AppKoiGame.FrameLayoutMain[14].findViewById(R.id.MenuCharaChoiceSeasonInfo);
					// genre_id must be 1 to 3, since it picks from a three-entry table.
					ImageSeasonInfo.setImageBitmap(ApiBitmapByte.getBitmap(SEASON_TYPE[ApiGameData.genre_id - 1]));
					
					setCharactorButton(Button_View_Id.length,pagerNumber);
					
					// more characters than fit on one page
					if(dispFlag.length >= 7) {
						// Seven or more characters need a second page, so the right arrow is
						// shown.
						drawPagerRight();
					}
					
					ViewDlIndicator.removeIndicator();
					System.gc();
					
				}
			});
			
		}
	}
	
	
	/**
	 * Nothing is painted here; the screen is made of inflated views.
	 */
	public static void draw( ApiGraphics graphics ){
	}	
	
	public static void destroy() {
		
		// Views are released before the layout is removed, since clearButton looks them up inside
		// layout slot 14.
		clearButton();
		
		AppKoiGame.removeInflater(14);
		AppKoiGame.resetInitdata();
		System.gc();
	}
	
	public static void clearButton() {
		
		int bnum = Image_Button.length;
		for(int i = 0; i < bnum; i++) {
			if(Image_Button[i]  != null) {
				Image_Button[i].setEnabled(false);
				Image_Button[i].setImageBitmap(null);
				Image_Button[i].setOnTouchListener(null);
				Image_Button[i].setOnClickListener(null);
				// Each slot is released both through its stored reference and through a fresh
				// lookup by its view id.
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[14].findViewById(Button_View_Id[i]));
				Image_Button[i] = null;
			}
		}
		
		bnum = Image_Option.length;
		for(int i = 0; i < bnum; i++ ) {
			if(Image_Option[i] != null ) {
				Image_Option[i].setImageBitmap(null);
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[14].findViewById(Option_Image_View_Id[i]));
				Image_Option[i] = null;
			}	
		}
		
		
		if(pager_left != null) {
			// Stopping the shared animation before clearing means an endless arrow animation does
			// not keep running on a hidden view.
			moveArrowPager.cancel();
			pager_left.clearAnimation();
			pager_left.setVisibility(View.INVISIBLE);
			pager_left = null;
		}	
		
		if(pager_right != null) {
			moveArrowPager.cancel();
			pager_right.clearAnimation();
			pager_right.setVisibility(View.INVISIBLE);
			pager_right = null;
		}
		
		
	}
	
	
	public static int getCharaIntroNumber(){
		return( chara_intro_number );
	}

	public static void setCharaIntroNumber( int number ){
		chara_intro_number = number;
	}
	
	public static void setCharactorButton(int charanumber, int pager) {
		for(int i = 0; i < charanumber; i++) {					
			// Overall character position for this slot, for example page 2, slot 3 gives 15.
			int iconNo = ((Button_View_Id.length * pager) + i);
				
			ApiTraceLog.LogD(""+iconNo+
			" =  cm "+charanumber+" df "+dispFlag.length);
			Image_Button[i] = (ImageButton)AppKoiGame.FrameLayoutMain[14].findViewById(Button_View_Id[i]);
				
			if(iconNo < dispFlag.length) {
		            String gstory = ApiGameData.characterId.get(""+iconNo);
		            ApiTraceLog.LogD(gstory+" = paid :"+gstory);
		            ApiTraceLog.LogD(gstory+" = paid :"+ApiPreferences.loadStoryBuyData(Integer.parseInt(gstory), 1));
		            String fileName = ApiGameData.characterIconImage.get(gstory);
		            byte[] imgData = null;
		            // A failed load leaves imgData null, so the button keeps whatever image it
		            // had.
		            try {
		            	imgData = ApiBitmapByte.loadFileData(fileName);
		            }catch(Exception e) {			
		            	
		            }
		            
		            // Selectable characters get their icon and listeners; other characters are
		            // shown disabled with the pressed-look icon and a coming-soon overlay.
		            if(dispFlag[i] == 1) {
		            	
		            	if(imgData != null) {
		            		Image_Button[i].setImageBitmap(
		            				(ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length)));
		            	}
		            	
		            	Image_Button[i].setOnTouchListener(buttonOnTouchListener);
						Image_Button[i].setOnClickListener(buttonOnClickListener);
					
						Image_Button[i].setVisibility(View.VISIBLE);
						Image_Button[i].setEnabled(true);
					}else {
						if(imgData != null) {
							Image_Button[i].setImageBitmap(
									ApiCreateWiget.getOnButton
									(ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length)));
						}
						Image_Button[i].setOnTouchListener(null);
						Image_Button[i].setOnClickListener(null);
					
						Image_Button[i].setVisibility(View.VISIBLE);
						Image_Button[i].setEnabled(false);
						
						Image_Option[i] = (ImageView)AppKoiGame.FrameLayoutMain[14].findViewById(Option_Image_View_Id[i]);
						Image_Option[i].setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.comingsoon));
					}
				
				}else {
					// Slots past the last character get a placeholder image and are hidden and
					// disabled.
					Image_Button[i].setImageBitmap(ApiBitmapByte.getBitmap(
							R.drawable.button_select_no));
					Image_Button[i].setOnTouchListener(null);
					Image_Button[i].setOnClickListener(null);
					Image_Button[i].setEnabled(false);
					Image_Button[i].setVisibility(View.INVISIBLE);
				}	
			}
	}
	
	
	public static void drawPagerRight() {
    	
		pager_right = (ImageButton) AppKoiGame.FrameLayoutMain[14].findViewById(R.id.pager_right);
		
        pager_right.setVisibility(View.VISIBLE);
        pager_right.setOnTouchListener(buttonTouchPager);
        pager_right.setOnClickListener(buttonClickPager);
        
		// Shifts the arrow by 2 pixels along x; the left arrow uses the reverse range.
		moveArrowPager = new TranslateAnimation(0, 2, 0, 0);
		// Over 10,000,000 ms with 34,900 cycles, each back-and-forth lasts about 287 ms, and the
		// run lasts close to three hours.
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900f));
		
		pager_right.startAnimation(moveArrowPager );
    }
	
	public static void drawPagerLeft() {
    	
		pager_left = (ImageButton)AppKoiGame.FrameLayoutMain[14].findViewById(R.id.pager_left);
		
		pager_left.setVisibility(View.VISIBLE);
	    pager_left.setOnTouchListener(buttonTouchPager);
	    pager_left.setOnClickListener(buttonClickPager);
	        
		moveArrowPager = new TranslateAnimation(2, 0, 0, 0);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator
				(34900f));
		
		pager_left.startAnimation(moveArrowPager );
    }
	
	static void charIconViewFlag() {
	
		int charSetType = ApiGameData.characterType.size();
		ApiTraceLog.LogD("charSetType "+charSetType);
		
		// Rebuilt on every page change, so flags from the previous page never remain.
		dispFlag = new int[charSetType];
		
		// Indices are written relative to the page: with 10 characters, page 1 runs i from 0 to 3
		// for keys 6 to 9, while page 0 runs i from 0 to 9.
		for(int i = 0; (pagerNumber * 6) + i < charSetType; i++) {
			int ino = (pagerNumber * 6) + i;
			String charId = ApiGameData.characterId.get(""+ino);
            
            
			// Only the string "1" marks an entry as selectable; any other value disables it.
			if(ApiGameData.characterDisplayFlag.get(charId).equals("1")) {
            	dispFlag[i] = 1;
            }else {
            	dispFlag[i] = 0;
            }
		}
	}
}
