/*
 * Builds and tears down the character profile menu, where a story's scenarios are offered for
 * purchase or free reading. init first fetches per-scenario display, purchase, sale and
 * button-image data through getStoryDisplayFlag, which fills shared ApiGameData maps. It then
 * posts a runnable that inflates the layout, loads the background and sets up the four story
 * buttons from those maps. Touch listeners swap pressed and released images using bitmaps cached
 * in bmpList; clicks go to destroy for the back button or, through the buy listener, to
 * buyButtonPressed. destroy releases views and bitmaps and nulls the maps, so init must refetch
 * them before the next build.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ViewDlCharaProfile {
	
	static ImageButton returnButton;
	
    private static ImageButton mainBuyButton;
    private static ImageButton epilogueBuyButton;
    private static ImageButton sequelBuyButton;
    private static ImageButton freeMainBuyButton;
    
    private static Bitmap bgBitmap;
    private static ImageView bgImageView;
    
    /**
     * Parallel to Guide: the guide shown for a scenario sits at index scenario_type_id minus one,
     * so "1" to "3" map to payment_guide01 to payment_guide03.
     */
    private static int [] guideId = {
    	R.id.payment_guide01,
    	R.id.payment_guide02,
    	R.id.payment_guide03,
    };
    private static ImageView [] Guide = new ImageView [guideId.length];
    
    /**
     * The named button fields are still null when this array is built, so every slot starts null
     * until init stores the view found for BUTTON_SELECTABLE_ID at the same index; index 3 is the
     * free button, which the touch listener relies on.
     */
    private static final ImageButton[] BUTTON_SELECTABLE = {
    	mainBuyButton,
    	epilogueBuyButton,
    	sequelBuyButton,
    	freeMainBuyButton,
    };
    private static Bitmap [] BUTTON_SELECTABLE_DRAWABLE = new Bitmap [BUTTON_SELECTABLE.length];
    
    private static final int[] BUTTON_SELECTABLE_ID = {
    	R.id.button_buy_first,
    	R.id.button_buy_second,
    	R.id.button_buy_third,
    	R.id.button_free_01,
    };
    /**
     * Released-state images of the three buy buttons, indexed like BUTTON_SELECTABLE; the touch
     * listener draws the pressed state from them through getOnButton, while the free button at
     * index 3 uses a drawable instead.
     */
    private static Bitmap [] bmpList = new Bitmap [BUTTON_SELECTABLE.length];
	static AlphaAnimation exTextAlphaAnime;
    /**
     * Reset to false by init and set by the buy click runnable when the free button is tapped,
     * making buyButtonPressed skip the charge check.
     */
    static boolean freeMainStoryFlag;
    
    
    /**
     * Sale button asset name built from genre and scenario; for example genre 2 and scenario 3
     * give button_buy_sale_g02_st03.png.
     */
    private static final String BUTTON_SALE = "button_buy_sale_g%02d_st%02d.png";
	private static final String SALE_FLAG_ON = "1";
	private static final String CONF_DISPLAY_FLAG = "display_flag";
	/**
	 * Response key for each scenario entry: index 0 gives scenario00, index 1 gives scenario01.
	 */
	private static final String CONF_STORY_DISPLAY_FLAG = "scenario%02d";
	private static final String CONF_SORT_NUMBER = "sort_number";
	private static final String CONF_SCENARIO_TYPE = "scenario_type";
	private static final String CONF_PAYMENT_FLAG = "payment_flag";
	private static final String CONF_PREPURCHASE_IMAGE = "before_buy_image_file_name";
	private static final String CONF_PURCHASED_IMAGE = "after_buy_image_file_name";
	private static final String CONF_SALE_FLAG_PARAM = "sale_flag";
	public static JSONObject play_data;
	public static JSONObject tp_scenario_list;


	private static final int[] Coming_Soon_Image_View_Id = {
    	R.id.OptionImage1,
    	R.id.OptionImage2,
    	R.id.OptionImage3,
    };
	
	private static ImageView ComingSoonView1 = null;
	private static ImageView ComingSoonView2 = null;
	private static ImageView ComingSoonView3 = null;

	private static ImageView[] Coming_Soon_Image_Option = {
		ComingSoonView1,
		ComingSoonView2,
		ComingSoonView3,
		freeMainBuyButton,
    };

    
    /**
     * Runs once per build: initFlg is set before the server fetch, so repeated calls do nothing,
     * and a failed fetch returns before any view is built. The fetch runs on the calling thread,
     * while all view work is posted to the AppKoiGame handler.
     */
    public static void init(ApiGraphics agr){
        if(!ApiMenuData.initFlg){
        	ApiMenuData.initFlg = true;
        	freeMainStoryFlag = false;
        	
        	// Fills ApiGameData.storyDisplayFlag and the related maps that the posted runnable
        	// reads below.
        	boolean storiFlg = getStoryDisplayFlag(Integer.toString(ApiGameData.gstory_type_id));
			if(!storiFlg)
				return;
			
        	ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
        		
        		// These runnable fields keep their values across loop iterations, so fileName and
        		// byteArray carry the last assigned values into later buttons.
        		int loopCount = 0;
        		int scenarioType = 0;
        		String fileName = "";
        		byte[] byteArray;
   
		        public void run() {
		        	
		        	AppKoiGame.setInflater(AppKoiGame.MENU_CHARA_PROFILE);
					
		        	returnButton = (ImageButton)AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_CHARA_PROFILE].findViewById(R.id.button_back);
		    		returnButton.setOnTouchListener(buttonOnTouchListener);
		    		returnButton.setOnClickListener(buttonOnClickListener);
		    		
		    		bgImageView = (ImageView)AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_CHARA_PROFILE].findViewById(R.id.bg_common);
		    		ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
		    		
		    		// キャラクター別背景画像取得部分
		    		if(ApiGameData.characterBgImage.containsKey(String.valueOf(ApiGameData.gstory_type_id))){
		    			fileName = ApiGameData.characterBgImage.get(String.valueOf(ApiGameData.gstory_type_id));
		    		}
		    		
		    		ApiTraceLog.LogD("CharaProfile bg fileName = " + fileName);
		    		
		    		// Any load failure removes the indicator, shows error dialog 4000 and abandons
		    		// the build, leaving the remaining buttons unconfigured.
		    		try {
		    			byteArray = ApiBitmapByte.loadFileData(fileName);
					} catch (Exception e) {
						StackTraceElement[] trace = e.getStackTrace();
						for (StackTraceElement el : trace) {
							ApiTraceLog.LogE("StackTrace = " + el.toString());
						}
						ViewDlIndicator.removeIndicator();
						ApiErrorDialog.CreateDialog(4000);
						System.gc();
						return;
					}		    		
					if (byteArray != null){
						bgBitmap = ApiBitmapByte.getBitmapFromByte(byteArray, 0, byteArray.length);
						bgImageView.setImageBitmap(bgBitmap);					
					}					
					
					// キャラクター別選択ボタン画像取得部分
	            	for(int i = 0; i < BUTTON_SELECTABLE.length; i++){	            		
	            		ApiTraceLog.LogD("Loop:"+ i);
	            		loopCount = i + 1;
		    			BUTTON_SELECTABLE[i] = (ImageButton)AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_CHARA_PROFILE].findViewById(BUTTON_SELECTABLE_ID[i]);
	            		// loopCount is one-based; buttons 1 to 3 use scenario types 1 to 3, and
	            		// the default case is reached only by the free button at i = 3, giving 4 +
	            		// 3 = 7, so it reads the map entries under key "7".
	            		switch (loopCount){
	            		case 1:
	            			scenarioType = 1;
	            			break;
	            		case 2:
	            			scenarioType = 2;
	            			break;
	            		case 3:
	            			scenarioType = 3;
	            			break;
	            		default:
	            			scenarioType = loopCount + i;
	            			break;
	            		}	            			            				            		
	    				//選択ボタンへの設定処理            	
		            	if(!ApiGameData.storyDisplayFlag.containsKey(Integer.toString(scenarioType)) || !ApiGameData.storyDisplayFlag.get(Integer.toString(scenarioType)).equals("1")){
		            		
		            		// Only the free button, the last id, stays usable here; any other
		            		// button in this state is disabled and hidden.
		            		if(BUTTON_SELECTABLE[i].getId() == BUTTON_SELECTABLE_ID[BUTTON_SELECTABLE_ID.length-1]){
		            			// Saved by getStoryDisplayFlag: true when scenario 1 of this story
		            			// was reported purchased, in which case genre 1 hides the free
		            			// reading button.
		            			if(ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 1)){
					        		if(ApiGameData.genre_id == 1){
					        			BUTTON_SELECTABLE[i].setEnabled(false);
					        			BUTTON_SELECTABLE[i].setVisibility(View.GONE);	
					        		}	

					        		if(ApiGameData.paymentGuideFlg){
					        			ApiTraceLog.LogD("無料立ち読み促進用画像ビューをセットする");
					        			// For example scenario_type_id "2" gives index 1 and shows
					        			// payment_guide02; a non-numeric id throws
					        			// NumberFormatException here.
					        			int guideNo = Integer.parseInt(ApiGameData.scenario_type_id)-1;
						    			Guide[guideNo] = (ImageView)AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_CHARA_PROFILE].findViewById(guideId[guideNo]);
						    			Guide[guideNo].setVisibility(View.VISIBLE);
					        		}
		            			}else{

					        		if(ApiGameData.genre_id == 1){
					        			BUTTON_SELECTABLE[i].setEnabled(true);
					        			BUTTON_SELECTABLE[i].setVisibility(View.VISIBLE);
					            		BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
					        		}

					        		// With the payment guide active, the free button shows its off
					        		// image and is disabled, and the guide for the current
					        		// scenario is shown in its place.
					        		if(ApiGameData.paymentGuideFlg){
					        			BUTTON_SELECTABLE[i].setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_free_01_off));
					            		BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
					            		BUTTON_SELECTABLE[i].setEnabled(false);

					        			ApiTraceLog.LogD("無料立ち読み促進用画像ビューをセットする");
					        			int guideNo = Integer.parseInt(ApiGameData.scenario_type_id)-1;
						    			Guide[guideNo] = (ImageView)AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_CHARA_PROFILE].findViewById(guideId[guideNo]);
						    			Guide[guideNo].setVisibility(View.VISIBLE);
					        		}else{
					        			ApiTraceLog.LogD("無料立ち読みボタン生成");
					            		BUTTON_SELECTABLE[i].setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_free_01));
					            		BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
					        		}
		            			}
		            		}else{
		            			BUTTON_SELECTABLE[i].setEnabled(false);
		            			BUTTON_SELECTABLE[i].setVisibility(View.INVISIBLE);		
		            		}
			        		
		            	}else{
		            		BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
			            	// Displayed scenario: the image is the purchased one if the purchase
			            	// flag is "1", else the sale image if the sale flag is "1", else the
			            	// pre-purchase image.
			            	if(ApiGameData.storyPurchaseStatus.containsKey(Integer.toString(scenarioType)) && ApiGameData.storyPurchaseStatus.get(Integer.toString(scenarioType)).equals("1")){
			            		
			            		fileName = ApiGameData.storyPurchasedButtonImage.get(Integer.toString(scenarioType));
			            		
			            	} else {
			            		
	    			    		// Needs a sale flag entry for this scenario, because get returns
	    			    		// null for a missing key and calling equals on it throws.
	    			    		if(ApiGameData.storySaleFlag.get(Integer.toString(scenarioType)).equals("1"))
	    		        		{ 
	    			    			fileName = String.format(BUTTON_SALE, ApiGameData.genre_id, scenarioType);
	    		        		}else {
	    		        			fileName = ApiGameData.storyPrePurchaseButtonImage.get(Integer.toString(scenarioType));
	    		        		}
			            	}
			        		ApiTraceLog.LogD("mainStoryButton fileName = " + fileName);
			        		
			        		try {
			        			byteArray = ApiBitmapByte.loadFileData(fileName);
			        			
							} catch (Exception e) {
								StackTraceElement[] trace = e.getStackTrace();
								for (StackTraceElement el : trace) {
									ApiTraceLog.LogE("StackTrace = " + el.toString());
								}
								ViewDlIndicator.removeIndicator();
								ApiErrorDialog.CreateDialog(4000);
								System.gc();
								return;
							}
			        		// On success the button gets the image and the touch listener, and a
			        		// separate decoded copy is kept in BUTTON_SELECTABLE_DRAWABLE.
			        		if (byteArray != null){

	    		            	BUTTON_SELECTABLE[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(byteArray, 0, byteArray.length));
	    		        		BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
	    		        		BUTTON_SELECTABLE_DRAWABLE[i] = ApiBitmapByte.getBitmapFromByte(byteArray, 0, byteArray.length);
			        		} else if (ApiGameData.storyDisplayFlag.containsKey(Integer.toString(scenarioType)) && ApiGameData.storyDisplayFlag.get(Integer.toString(scenarioType)).equals("0")){
			        			
			    	        	 fileName = ApiGameData.storyPurchasedButtonImage.get(Integer.toString(scenarioType));
			    	        	 
				    	    	 // 「COMING SOON」画像をセットする
			    	        	 Coming_Soon_Image_Option[i] = (ImageView)AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_CHARA_PROFILE].findViewById(Coming_Soon_Image_View_Id[i]);
				            	 Coming_Soon_Image_Option[i].setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.comingsoon));
				            	 Coming_Soon_Image_Option[i].bringToFront();
				            	 
				            	 BUTTON_SELECTABLE[i].setEnabled(false);
				            	 BUTTON_SELECTABLE[i].setVisibility(View.VISIBLE);
				        		 ApiTraceLog.LogD("offButtonFileName fileName = " + fileName);
				        		 
				            	try {
									byteArray = ApiBitmapByte.loadFileData(fileName);

								} catch (Exception e) {
					        		 StackTraceElement[] trace = e.getStackTrace();
					        		 for (StackTraceElement el : trace) {
					        			 ApiTraceLog.LogE("StackTrace = " + el.toString());
					        		 }
					        		 ViewDlIndicator.removeIndicator();
					        		 ApiErrorDialog.CreateDialog(4000);
					        		 System.gc();
					        		 return;
								 }
					        	 if (byteArray != null){
					        		 
					        		BUTTON_SELECTABLE[i].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmapFromByte(byteArray, 0, byteArray.length)));         
					        		BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
			            		}
			        		}
			        		
		            	}
		            	
		        		// Every button except the free one loads fileName again into bmpList so
		        		// the touch listener can redraw it; fileName is whichever name was last
		        		// assigned, in this iteration or an earlier one. A failure here shows
		        		// error dialog 2024 rather than 4000.
		        		if(BUTTON_SELECTABLE[i].getId() != BUTTON_SELECTABLE_ID[BUTTON_SELECTABLE_ID.length-1]){
		        			
			        		 try {
			        			 ApiTraceLog.LogD("StoryIntroduction button("+i+") fileName = " + fileName);
			        			 byteArray = ApiBitmapByte.loadFileData(fileName);

							 } catch (Exception e) {
				        		 StackTraceElement[] trace = e.getStackTrace();
				        		 for (StackTraceElement el : trace) {
				        			 ApiTraceLog.LogE("StackTrace = " + el.toString());
				        		 }
				        		 ViewDlIndicator.removeIndicator();
				        		 ApiErrorDialog.CreateDialog(2024);
								 System.gc();
								 return;
							 }
				        	 if (byteArray != null){
				        	 bmpList[i] = ApiBitmapByte.getBitmapFromByte(byteArray, 0, byteArray.length);
		            		 BUTTON_SELECTABLE[i].setImageBitmap(bmpList[i]);
		            		 BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
				        	 }
		        		}
	            	}
	    			// Reached only when no load failed, since each failure path removes the
	    			// indicator itself before returning.
	    			ViewDlIndicator.removeIndicator();
	    			System.gc();
		        }
    		});
        }
    }

    public static void draw(ApiGraphics agr){
    	
    }

    /**
     * Acts only after init has set initFlg; it recycles the background bitmap, hides payment
     * guides and clears paymentGuideFlg, then nulls the six scenario maps so the next init must
     * refetch them through getStoryDisplayFlag.
     */
    public static void destroy(){
    	
        if(ApiMenuData.initFlg)
        {
        	if(bgBitmap != null)
        	{
        		bgBitmap.recycle();
        		bgBitmap = null;
        	}
        	
    		if(ApiGameData.paymentGuideFlg){
    			ApiGameData.paymentGuideFlg = false;
        		for(int i = 0; i < Guide.length; i++){
	        		if(Guide[i] != null){
	        			Guide[i].setVisibility(View.GONE);
	        			AppKoiGame.cleanupView(Guide[i]);
	        			Guide[i] = null;
	        		}
        		}
        	}	
        	
        	clearButton();

        	for(int i = 0; i < bmpList.length; i ++){
        		if(bmpList[i] != null){
        			bmpList[i] = null;
        		}
        	}
        	
        	AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_CHARA_PROFILE]);
        	ApiGameData.storyDisplayFlag = null;
        	ApiGameData.storySortNumber = null;
        	ApiGameData.storyPurchaseStatus = null;
        	ApiGameData.storyPrePurchaseButtonImage = null;
        	ApiGameData.storyPurchasedButtonImage = null;
        	ApiGameData.storySaleFlag = null;
        	
    		AppKoiGame.removeInflater(AppKoiGame.MENU_CHARA_PROFILE);
    		AppKoiGame.resetInitdata();
    		
    		// Reopens the tap guard that buttonOnClickListener sets, so the next screen accepts
    		// taps.
    		ApiMenuData.antiRollOpenFlag = false;
    		System.gc();
        }
    }
    
    /**
     * Detaches listeners from the back button and each of the four story buttons before cleaning
     * them up; emptied slots are nulled, so a second call skips them.
     */
    public static void clearButton(){
    	if(returnButton != null){
    		returnButton.setOnTouchListener(null);
    		returnButton.setOnClickListener(null);
    		AppKoiGame.cleanupView(returnButton);
    		returnButton = null;
    	}

        for(int i = 0; i < BUTTON_SELECTABLE.length; i ++){
        	if(BUTTON_SELECTABLE[i] != null){
        		BUTTON_SELECTABLE[i].setOnTouchListener(null);
        		BUTTON_SELECTABLE[i].setOnClickListener(null);

        		AppKoiGame.cleanupView(BUTTON_SELECTABLE[i]);

        		BUTTON_SELECTABLE[i] = null;        		
        	}
        }

    	if(bgImageView != null){
    		AppKoiGame.cleanupView(bgImageView);
    		bgImageView = null;
    	}

    }
    
    /**
     * ACTION_DOWN draws the highlighted image from getOnButton and ACTION_UP restores the plain
     * one. Returning false leaves the event unconsumed, so the view's click listener still runs.
     */
    public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
            	if(v == returnButton){
    				((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_back)));
    			}
            	for(int i = 0; i < BUTTON_SELECTABLE_ID.length; i ++){
            		if(v.getId() == BUTTON_SELECTABLE_ID[i]) { 
	            		
	            		// Index 3 is the free button, which has no bmpList entry and redraws from
	            		// its drawable.
	            		if(v.getId() == BUTTON_SELECTABLE_ID[3]){
	            			((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_free_01)));
	            		}else{
	                		((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(bmpList[i]));
	            		}        			   		
	            	}
            	}	
            }else if(event.getAction() == MotionEvent.ACTION_UP){       	
            	if(v == returnButton){
    				((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
    			}
            	for(int i = 0; i < BUTTON_SELECTABLE_ID.length; i ++){
            		if(v.getId() == BUTTON_SELECTABLE_ID[i]) { 
	            		
	            		if(v.getId() == BUTTON_SELECTABLE_ID[3]){
	            			((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_free_01));
	            		}else{
	                		((ImageView)v).setImageBitmap(bmpList[i]);
	            		}        			   		
	            	}
            	}	
            }
            return false;
        }
    };
    
    /**
     * antiRollOpenFlag blocks further taps until destroy clears it; only the back button is
     * handled, switching to menu mode 6 with the indicator shown before teardown.
     */
    public static View.OnClickListener buttonOnClickListener = new View.OnClickListener(){
        public void onClick(final View v) {
        	if(!ApiMenuData.antiRollOpenFlag){
        		ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
					public void run() {
			         	if(v == returnButton){
			         		ApiMediaMgr.startSoundEffect("se_02.ogg");
			         		ApiTraceLog.LogD("戻る");
							MainView.setMenuMode(6);
							ViewDlIndicator.setIndicator();
			            	destroy();    		
			         	}				
					}
				});
        	}       
        }
    };

    /**
     * Handler that init gives to the story buttons.
     */
    public static View.OnClickListener buttonSelectableOnClickListener = new ViewDlCharaProfileBuyClickListener();
    
    /**
     * Free reading or an already charged item sets startrec to "0", moves to menu mode 35 and
     * tears the screen down. Otherwise the payment id is handed to ViewDlPaymentChoice and game
     * mode 9 is scheduled while this screen stays built.
     */
    static void buyButtonPressed(){
		if(freeMainStoryFlag){
			ApiGameData.startrec = "0";
			MainView.setMenuMode(35);
        	destroy();		
		} else {
			boolean chargedFlag = ApiIsChargeItem.isChargeItem();
			if(chargedFlag) {
				ApiGameData.startrec = "0";
				MainView.setMenuMode(35);
	        	destroy();		
			} else {
				// The key joins story and scenario ids, for example story 5 and scenario 2 give
				// "5-2".
				ViewDlPaymentChoice.setTicketIntroNumber(ApiGameData.paymentIdJsonObject
						.optString(String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.scenario_type)));
				// Reopens taps here because this path does not call destroy, which would otherwise
				// clear the guard.
				ApiMenuData.antiRollOpenFlag = false;
				ApiPackageMgr.getMainView().setNextGameMode(9);
				
	    		if(ApiGameData.paymentGuideFlg){
	    			ApiGameData.paymentGuideFlg = false;
	        		for(int i = 0; i < Guide.length; i++){
		        		if(Guide[i] != null){
		        			Guide[i].setVisibility(View.GONE);
		        			AppKoiGame.cleanupView(Guide[i]);
		        			Guide[i] = null;
		        		}
	        		}
	        	}				
			}
		}
    }
    
	/**
	 * シナリオ別購入状況をサーバから取得し、端末に保存する.
	 * @param gstory_type_id ストーリー種別ID
	 * @return true(成功)/false(失敗)
	 */
    public static boolean getStoryDisplayFlag(String gstory_type_id) {
        // The request body carries the account and the story id; a failure building it shows error
        // dialog 1005 and returns false.
        JSONObject send_data = new JSONObject();
        byte[] byteArray = null;
	     try{
		     send_data.put("dlap_uid", ApiGameData.account);
		     send_data.put("gstory_type_id", gstory_type_id);
	     }catch(Exception e) {
	    	 StackTraceElement[] trace = e.getStackTrace();
	    	 for (StackTraceElement el : trace) {
	    		 ApiTraceLog.LogE("StackTrace = " + el.toString());
	    	 }
	    	 ApiErrorDialog.CreateDialog(1005);
	    	 play_data = null;
	    	 System.gc();
	    	 return false;
	     }
	     // A non-null response resets connectErrorCount and exits. On an exception with the count
	     // at 3, the count is reset and error dialog 2005 shown; otherwise a reconnect dialog
	     // appears and the loop spins until reconnectFlg turns true, then leaves if
	     // connectErrorFlg is set or posts again. A null response without an exception simply
	     // posts again.
	     while(3 != ApiGameData.connectErrorCount)
	     {
	    	 try{
			     ApiTraceLog.LogD("b:" + send_data);	     
			     byteArray = ApiConnectMgr.httpPostData(ApiDlConnectData.url_story_expression, ApiGameData.ConnectCodeFlg, 3031, send_data);
			     if(byteArray != null)
			     {
			    	 ApiGameData.connectErrorCount=0;
			    	 break;
			     }	 
	    	 }catch(Exception e){
	    		 ApiTraceLog.LogV("getStoryDisplayFlag：Retry");
				 if(3 == ApiGameData.connectErrorCount)
				 {	
					 ApiTraceLog.LogV("Max Connect Limit...");
					 
					 ApiGameData.connectErrorCount = 0;
					 ApiErrorDialog.CreateDialog(2005);
					 e.printStackTrace();
					 break;
				 }
				 else
				 {
					 ApiGameData.reconnectFlg = false;/*再接続ボタンを押さのを待つ*/	
					 ApiErrorDialog.CreateErrorDialog(2047, 3005);
					 e.printStackTrace();
					 while(!ApiGameData.reconnectFlg)/*リトライボタンが押さわるまで待つ*/
					 {}
					 if(!ApiGameData.connectErrorFlg)/*切断ボタンが押されない場合*/
					 {
					 }
					 else
					 {
						 break;
					 }
				 }
	    	 }
	     }
	     try{
	     	// Entries are read as scenario00 up to the entry count minus one; each must hold all
	     	// seven keys, or getString throws and the method shows error dialog 2031 and returns
	     	// false.
	     	play_data = ApiCreateWiget.returnEncodingCode(byteArray);	     	
	     	if(play_data != null) {
	       		// The maps are recreated on each fetch and keyed by the entry's scenario_type, so
	       		// a repeated type overwrites the earlier entry.
	       		ApiGameData.storyDisplayFlag = new LinkedHashMap<String, String>();
	    		ApiGameData.storySortNumber = new LinkedHashMap<String, String>();
	    		ApiGameData.storyPurchaseStatus = new LinkedHashMap<String, String>();
	    		ApiGameData.storyPrePurchaseButtonImage = new LinkedHashMap<String, String>();
	    		ApiGameData.storyPurchasedButtonImage = new LinkedHashMap<String, String>();
	    		ApiGameData.storySaleFlag = new LinkedHashMap<String, String>();
	    		/* レスポンスの各シナリオに対する表示フラグをグローバル変数へセット */
		    	for (int i = 0; i < play_data.length(); i++) {
		    		tp_scenario_list = play_data.getJSONObject(String.format(CONF_STORY_DISPLAY_FLAG, i));
		    		
		    		ApiTraceLog.LogV("tp_scenario_list(" + i +"):" + tp_scenario_list);			    		
		    		String scenarioTypeId = tp_scenario_list.getString(CONF_SCENARIO_TYPE);
		    		ApiTraceLog.LogD("scenarioTypeId" + scenarioTypeId);
		    		ApiTraceLog.LogD("storyDisplayFlag" + tp_scenario_list.getString(CONF_DISPLAY_FLAG));
		    		ApiTraceLog.LogD("storySortNumber" + tp_scenario_list.getString(CONF_SORT_NUMBER));
		    		ApiTraceLog.LogD("CONF_PAYMENT_FLAG" +tp_scenario_list.getString(CONF_PAYMENT_FLAG));
		    		
	    			scenarioTypeId = tp_scenario_list.getString(CONF_SCENARIO_TYPE);
		    		ApiGameData.storyDisplayFlag.put(scenarioTypeId, tp_scenario_list.getString(CONF_DISPLAY_FLAG));
		    		ApiGameData.storySortNumber.put(scenarioTypeId, tp_scenario_list.getString(CONF_SORT_NUMBER));
		    		ApiGameData.storyPurchaseStatus.put(scenarioTypeId, tp_scenario_list.getString(CONF_PAYMENT_FLAG));
		    		ApiGameData.storyPrePurchaseButtonImage.put(scenarioTypeId, tp_scenario_list.getString(CONF_PREPURCHASE_IMAGE));
		    		ApiGameData.storyPurchasedButtonImage.put(scenarioTypeId, tp_scenario_list.getString(CONF_PURCHASED_IMAGE));
		    		ApiTraceLog.LogV("payment_flag : " + tp_scenario_list.getString(CONF_PAYMENT_FLAG));
		    		// Purchase state is also persisted so init can check scenario 1 ownership with
		    		// loadStoryBuyData; any value other than "1" saves false.
		    		if(tp_scenario_list.getString(CONF_PAYMENT_FLAG).equals("1")){
		    			ApiPreferences.saveStoryBuyData(ApiGameData.gstory_type_id, Integer.parseInt(scenarioTypeId), true);
		    			ApiTraceLog.LogV("saveStoryBuyData("+ApiGameData.gstory_type_id +")("+ Integer.parseInt(scenarioTypeId)+")("+ true);
		    		}else{
		    			ApiPreferences.saveStoryBuyData(ApiGameData.gstory_type_id, Integer.parseInt(scenarioTypeId), false);
		    			ApiTraceLog.LogV("saveStoryBuyData("+ApiGameData.gstory_type_id +")("+ Integer.parseInt(scenarioTypeId)+")("+ false);
		    		}
		    		ApiGameData.storySaleFlag.put(scenarioTypeId, tp_scenario_list.getString(CONF_SALE_FLAG_PARAM));
	        	}
	     	}
		    // A null decoded response still returns true, leaving the maps as they were.
		    play_data = null;
		    System.gc();	       	 
	     }
	     catch(Exception e) {
	    	 StackTraceElement[] trace = e.getStackTrace();
	    	 for (StackTraceElement el : trace) {
	    		 ApiTraceLog.LogE("StackTrace = " + el.toString());
	    	 }
	    	 ApiErrorDialog.CreateDialog(2031);
	    	 play_data = null;
	    	 System.gc();
	    	 return false;
	     }
	     return true;
     }

}
