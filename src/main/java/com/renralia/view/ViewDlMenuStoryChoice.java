/*
 * Builds and runs the story selection menu. init inflates the STORY_CHOICE layout on the main
 * handler, marks seasons that have new content, picks the tab to show, looks up the buttons into
 * the static arrays and wires them to the listeners below. The arrays start out holding nulls, are
 * filled by findViewById on each init and are emptied again by destroy, so the listeners rely on
 * init having run. categorySelect (a tab index 0-3, or TAB_NEW) and ApiGameData.genre_id, usually
 * categorySelect + 1, are the state shared by tab clicks, backgrounds and the story buttons. A tab
 * click clears ApiMenuData.initFlg so the next init call rebuilds the screen, while the story,
 * character and prologue buttons choose the next mode and call destroy.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

public class ViewDlMenuStoryChoice {
	
	/**
	 * Image for the character-select slot (BUTTON_SELECTABLE_NO_GENRE[1]) while the extra story
	 * tab is shown, in both its normal and pressed form.
	 */
	public static final int BUTTON_SELECTABLE_DRAWABLE_ID_EXTRASTORY = R.drawable.button_scenarioselect;
	
	private static ImageButton buttonReturn = null;
	private static ImageButton buttonCateNext = null;
	private static ImageButton buttonCateCharaChoice = null;
	private static ImageButton buttonCatePrologue = null;
	
	/**
	 * Holds null at class load because buttonReturn is null then; init puts the inflated return
	 * button here and destroy nulls it again. Index 0 lines up with BUTTON_VIEW_ID[0] and
	 * BUTTON_DRAWABLE_ID[0].
	 */
	public static final ImageButton IMAGE_BUTTON[] = {
			buttonReturn
	};
	
	public static final int BUTTON_VIEW_ID[] = {
				R.id.buttonReturn 
			};

	public static final int BUTTON_DRAWABLE_ID[] = {
			R.drawable.button_back
		};

		

	private static ImageButton buttonCateSeason1 = null;
	private static ImageButton buttonCateSeason2 = null;
	private static ImageButton buttonCateSeason3 = null;
	private static ImageButton buttonCateExtraStory = null;
	
	/**
	 * Seven slots: 0-3 are the four tab buttons of the tab currently shown, 4 is read story, 5 is
	 * character select and 6 is prologue. The click listener tells them apart by comparing the
	 * clicked view with these slots.
	 */
	public static final ImageButton BUTTON_SELECTABLE_COMMON[] = {
		buttonCateSeason1, buttonCateSeason2, buttonCateSeason3,buttonCateExtraStory,
		buttonCateNext, buttonCateCharaChoice,buttonCatePrologue
	};
	
	/**
	 * Parallel to BUTTON_SELECTABLE_COMMON, but only entries 4-6 are used for lookup, because init
	 * takes slots 0-3 from BUTTON_SELECTABLE_GENREID_TAB.
	 */
	public static final int BUTTON_SELECTABLE_ID_COMMON[] = {
		R.id.mainStory_s1, R.id.epiStory_s1, 
		R.id.seqStory_s1, R.id.subStory_s1,
		R.id.button_storyselect_next,
		R.id.button_cate_charachoice,
		R.id.button_cate_prologue
	};
	
	/**
	 * Holds the same three views as BUTTON_SELECTABLE_COMMON[4..6], kept separately to carry the
	 * pressed-image touch listener. Index k lines up with BUTTON_SELECTABLE_ID_NO_GENRE[k] and
	 * BUTTON_SELECTABLE_DRAWABLE_ID_NO_GENRE[k].
	 */
	public static final ImageButton BUTTON_SELECTABLE_NO_GENRE[] = {
		buttonCateNext,buttonCateCharaChoice,buttonCatePrologue
	};
	
	public static final int BUTTON_SELECTABLE_ID_NO_GENRE[] = {
		R.id.button_storyselect_next,
		R.id.button_cate_charachoice,
		R.id.button_cate_prologue
	};
	
	public static final int BUTTON_SELECTABLE_DRAWABLE_ID_NO_GENRE[] = {
		R.drawable.button_storyselect_next,
		R.drawable.button_storyselect_charaselect,
		R.drawable.button_storyselect_read
	};
	
	/**
	 * One full-screen background per tab index 0-3. setBg indexes it directly, so any other index
	 * would throw.
	 */
	private static int BACKGROUND_IMAGE[] = {
		
		R.drawable.bg_selectstory_s1,
		R.drawable.bg_selectstory_s2,
		R.drawable.bg_selectstory_s3,
		R.drawable.bg_selectstory_s4,
	};
	
	private static ImageButton storyChoiceGuide1 = null;
	private static ImageButton tutorialButtonCatePrologue = null;
	
	public static ImageButton GUID_BUTTON[] = {
		storyChoiceGuide1
	};
	
	public static final int GUID_BUTTON_ID[] = {
		R.id.storychoice_guide1
	};
	
	private static final int GUID_BUTTON_DRAWABLE_ID[] = {
		R.drawable.guide_a_storyselect
	};
	
	public static ImageButton Tutorial_Button[] = {
			tutorialButtonCatePrologue
	};
	
		public static final int Tutorial_View_Id[] = {
			R.id.tuto_button_cate_prologue
	};
	
	private static final int Tutorial_Drawable_Id[] = {
		R.drawable.button_storyselect_read
	};

	/**
	 * Indexed by genre_id - 1, so genre ids 1-4 each map to one entry.
	 */
	private static final int PROLOGUE_BUTTON_DRAWABLE_ID[] = {
		R.drawable.button_storyselect_read,
		R.drawable.button_storyselect_read,
		R.drawable.button_storyselect_read,
		R.drawable.button_storyselect_read
	};
	
	/**
	 * The selected tab: 0-3 once init has run, or TAB_NEW after initCategorySelect, which makes
	 * the next init choose the tab from the new badges.
	 */
	static int categorySelect = 0;
	
	/**
	 * One row per tab, because each tab's layout has its own copy of the four tab buttons; init
	 * uses the row for categorySelect.
	 */
	public static final int BUTTON_SELECTABLE_GENREID_TAB[][] = 
	{
		{
			R.id.mainStory_s1,  R.id.epiStory_s1, 
			R.id.seqStory_s1, R.id.subStory_s1,
		},
		{
			R.id.mainStory_s2, R.id.epiStory_s2,
			R.id.seqStory_s2, R.id.subStory_s2,
		},
		{
			R.id.mainStory_s3, R.id.epiStory_s3,
			R.id.seqStory_s3, R.id.subStory_s3,
		},
		{
			R.id.mainStory_s4, R.id.epiStory_s4,
			R.id.seqStory_s4, R.id.subStory_s4,
		},
	};
	//SubStoryタブ内側背景定数
	private static final String SUBSTORY_INNER_BACKGROUND = "bg_storyselect_s4_new.png";
	
	private static final int  TAB_SEASON1 = 0;
	private static final int  TAB_SEASON2 = 1;
	private static final int  TAB_SEASON3 = 2;
	private static final int  TAB_SUBSTORY = 3;
	/**
	 * Marker value outside 0-3, meaning no tab has been chosen yet.
	 */
	private static final int  TAB_NEW = 10;

	private static final int BUTTON_TAB_ID[] = {
		R.id.categoryButtonSetSeason1,
		R.id.categoryButtonSetSeason2,
		R.id.categoryButtonSetSeason3,
		R.id.categoryButtonSetSubstory
	};
	//新着表示用ImageView
	private static ImageView DisplayNewSeason1 = null;
	private static ImageView DisplayNewSeason2 = null;
	private static ImageView DisplayNewSeason3 = null;
	private static ImageView DisplayNewSeason4 = null;
	
	/**
	 * Parallel to BUTTON_NEW_FLAG: index j is the new badge on tab j.
	 */
	public static ImageView DisplayNewSeason[] ={
		DisplayNewSeason1,
		DisplayNewSeason2,
		DisplayNewSeason3,
		DisplayNewSeason4
	};
	
	public static final int BUTTON_NEW_FLAG[] ={
		R.id.storyChoiceNew01,
		R.id.storyChoiceNew02,
		R.id.storyChoiceNew03,
		R.id.storyChoiceNew04
	};

	/**
	 * True until the genre list has been fetched once. destroy sets it back so the next opening of
	 * the screen fetches the list again.
	 */
	public static boolean INIT_DRAWABLE_FLAG = true;
	
    /**
     * Does its work once per ApiMenuData.initFlg cycle: the flag is set here and cleared by a tab
     * click, and calls made in between return at once. The genre fetch runs on the calling thread
     * after a one-second sleep, before the UI work is posted to the main handler.
     */
    public static void init(ApiGraphics aGra) {
		if (ApiMenuData.initFlg)
			return;
		ApiMenuData.initFlg = true;

		if (INIT_DRAWABLE_FLAG) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ApiDlGetListScenario.getDlGenreList();
			INIT_DRAWABLE_FLAG = false;	
		}
    	// All view lookups and changes happen inside this posted Runnable, after the layout has
    	// been inflated if that had not been done yet.
    	ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
		    	if( AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE] == null )
		    	{
		    		AppKoiGame.setInflater( AppKoiGame.STORY_CHOICE );
		    	}
		    	
		    	if ( ApiGameData.tutorialFlg != 1 ) {
			    	//新着用表示処理。
			    	int newIconTab = 0;
			    	int seasonId = 0;
			    	int count = 0;
			    	// Shows the badge for tab j when the genre has a new flag and its current
			    	// display id differs from save_display_gstory_id[j], which is compared right
			    	// after loadGstoryTapFlag(j). count tallies the badges and newIconTab keeps
			    	// the lowest badged tab. Example: badges on tabs 1 and 3 give count 2 and
			    	// newIconTab 1, because j only grows and the second hit fails newIconTab >
			    	// seasonId.
			    	for(int j = 0; j < BUTTON_NEW_FLAG.length; j++){
			    		DisplayNewSeason[j] = (ImageView)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].findViewById(BUTTON_NEW_FLAG[j]);
			    		ApiPreferences.loadGstoryTapFlag(j);
			    		if(ApiGameData.genreDisplayNewFlag[j]>0){
					    	if(ApiGameData.gstory_displayid[j]!=ApiGameData.save_display_gstory_id[j]){
					    		DisplayNewSeason[j].setVisibility(View.VISIBLE);
					    		count++;
					    		seasonId = j;
					    		if(count == 1 || (count > 1 && newIconTab > seasonId)){
					    			newIconTab = seasonId;
					    		}
					    	}else{
					    		DisplayNewSeason[j].setVisibility(View.INVISIBLE);
					    	}
			    		}else{
				    		DisplayNewSeason[j].setVisibility(View.INVISIBLE);
			    		}
			    	}
			    	//タブ初期化処理 
			    	//新着か*1つ*の場合は新着タブ。
			    	if(TAB_NEW == categorySelect && count == 1){
			    		// With exactly one badge the screen opens on that tab, and genre_id is
			    		// kept one above the tab index.
			    		categorySelect = newIconTab;
			    		ApiGameData.genre_id = categorySelect + 1;
			    		setBg(categorySelect);
			    		ApiGameData.genre_id = categorySelect + 1;
			    		for ( int index = 0; index < BUTTON_TAB_ID.length; index++ ) {
							LinearLayout categoryLayer = (LinearLayout)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].findViewById( BUTTON_TAB_ID[index] );
							if ( index == newIconTab ) {
								categoryLayer.setVisibility( View.VISIBLE );
								categoryLayer.setEnabled(true);
							}
							else {
								categoryLayer.setVisibility( View.INVISIBLE );
							}
						}
			    	}else{
			    		// Otherwise a TAB_NEW start falls back to the lowest badged tab, or to tab
			    		// 0 when there are no badges. A tab that was already chosen is recomputed
			    		// from genre_id, so the genre_id set by a tab click decides which tab is
			    		// shown. Example: genre_id 3 gives categorySelect 2.
			    		if(categorySelect== TAB_NEW){
			    			categorySelect = newIconTab;
				    		ApiGameData.genre_id = categorySelect + 1;
			    		}else{
			    			categorySelect = ApiGameData.genre_id - 1;
			    		}
			    		// setBg posts its own Runnable, so the background changes only after this
			    		// Runnable finishes.
			    		setBg(categorySelect);
			    		//カテゴリ設定
			    		for ( int index = 0; index < BUTTON_TAB_ID.length; index++ ) {
							LinearLayout categoryLayer = (LinearLayout)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].findViewById( BUTTON_TAB_ID[index] );
							if ( index == categorySelect ) {
								categoryLayer.setVisibility( View.VISIBLE );
								categoryLayer.setEnabled(true);
							}
							else {
								categoryLayer.setVisibility( View.INVISIBLE );
							}
						}
			    	}
		    	// Only the return button is in this array; it gets the pressed-image touch
		    	// listener and the return click listener.
		    	final int iconTotalNumbers = IMAGE_BUTTON.length;
		    	for ( int index = 0; index < iconTotalNumbers; index++ )
		    	{
			    	IMAGE_BUTTON[index] = (ImageButton)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].findViewById( BUTTON_VIEW_ID[index] );
		    		
		    		if ( index == 0 ) {
		    			IMAGE_BUTTON[index].setOnTouchListener(buttonOnTouchListener);
		    			IMAGE_BUTTON[index].setOnClickListener(buttonOnClickListener);
		    		}
		    	
		    	}
		    	// Every slot gets the same click listener, which dispatches on the slot the
		    	// clicked view is in.
		    	int len = BUTTON_SELECTABLE_COMMON.length;
		    	for ( int i = 0; i < len; i++ ) {
		    		// Slots 0-3 come from the current tab's row of BUTTON_SELECTABLE_GENREID_TAB,
		    		// since each tab's layout has its own copy of the four tab buttons.
		    		if (i >= 0 && i <= 3){
		    			BUTTON_SELECTABLE_COMMON[i] 
		    		       = (ImageButton)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE]
		    		                                   .findViewById( BUTTON_SELECTABLE_GENREID_TAB[categorySelect][i] );
		    			BUTTON_SELECTABLE_COMMON[i].setEnabled(true);
		    		}else {
		    			BUTTON_SELECTABLE_COMMON[i] 
		    			        = (ImageButton)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE]
		    			                                 .findViewById( BUTTON_SELECTABLE_ID_COMMON[i] );
		    		}
		    		
		    		BUTTON_SELECTABLE_COMMON[i].setOnClickListener( buttonSelectableOnClickListener );
				}
		    	
		    	len = BUTTON_SELECTABLE_NO_GENRE.length;
		    	// These are the same views as BUTTON_SELECTABLE_COMMON[4..6]. The touch listener
		    	// swaps in the pressed image, and the click still reaches
		    	// buttonSelectableOnClickListener because the touch listener returns false.
		    	for( int k = 0; k < len; k++ ) {
		    		BUTTON_SELECTABLE_NO_GENRE[k] = (ImageButton)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].findViewById( BUTTON_SELECTABLE_ID_NO_GENRE[k] );
		    		BUTTON_SELECTABLE_NO_GENRE[k].setOnTouchListener(buttonOnTouchListener);
		    	}
				    		
				Bitmap bmp;	
		    	// On the extra story tab the character-select button shows the scenario-select
		    	// image and the prologue slot is hidden. Other tabs show the character-select
		    	// image and the prologue slot.
		    	if (categorySelect + 1 == ApiGameData.GENRE_ID_EXTRASTORY) {
		    		ApiTraceLog.LogV("Substory:StorySelectButton:" + ApiGameData.genre_id);
		    			
		    		bmp = ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID_EXTRASTORY);
			    			
		    		BUTTON_SELECTABLE_COMMON[BUTTON_SELECTABLE_COMMON.length-1].setEnabled(false);
		    		BUTTON_SELECTABLE_COMMON[BUTTON_SELECTABLE_COMMON.length-1].setVisibility(View.GONE);
		    	}else {
		    		ApiTraceLog.LogV("Season1~Season3:CharaSelectButton:" + ApiGameData.genre_id);
			    	bmp = ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID_NO_GENRE[1]);
			    			
			    	BUTTON_SELECTABLE_COMMON[BUTTON_SELECTABLE_COMMON.length-1].setEnabled(true);
			    	BUTTON_SELECTABLE_COMMON[BUTTON_SELECTABLE_COMMON.length-1].setVisibility(View.VISIBLE);
		    	}
		    	BUTTON_SELECTABLE_NO_GENRE[1].setImageBitmap(bmp);
		    	
		    	// The prologue button is the same view as BUTTON_SELECTABLE_COMMON[6], so this
		    	// check runs last and decides its final state: visible with its image when the
		    	// genre has a prologue type, otherwise invisible.
		    	if( ApiGameData.prologueTypeId[ApiGameData.genre_id] != 0 ){
		    		BUTTON_SELECTABLE_NO_GENRE[2].setEnabled(true);
		    		BUTTON_SELECTABLE_NO_GENRE[2].setVisibility(View.VISIBLE);
		    		
		    		Bitmap prologue_bmp = ApiBitmapByte.getBitmap( PROLOGUE_BUTTON_DRAWABLE_ID[ ApiGameData.genre_id - 1] );
		    		BUTTON_SELECTABLE_NO_GENRE[2].setImageBitmap(prologue_bmp);
		    	}else{
		    		BUTTON_SELECTABLE_NO_GENRE[2].setEnabled(false);
		    		BUTTON_SELECTABLE_NO_GENRE[2].setVisibility(View.INVISIBLE);
		    	}
		    	
		    	len = BUTTON_SELECTABLE_NO_GENRE.length;
		    	for ( int i = 0; i < len; i++) {
		    		BitmapDrawable bd = (BitmapDrawable)BUTTON_SELECTABLE_NO_GENRE[i].getDrawable();
		    	}
		    	} else {
		    		// In the tutorial the first tab's background is used and only the guide and
		    		// tutorial prologue buttons are set up; no new badges or tab buttons are
		    		// wired.
		    		setBg(0);
		    		setTutorialbutton();
		    	}
		    	
				// Runs after the screen is built, whichever branch was taken.
				ViewDlIndicator.removeIndicator();
				
				System.gc();
			}
		});
    }
	
    /**
     * Left empty because this screen is shown through the inflated views.
     */
    public static void draw(ApiGraphics aGra) {
    }
    
    /**
     * Must run on the main handler after the layout has been inflated. The guide image gets no
     * click listener and the regular prologue slot is hidden. The tutorial prologue button is
     * shown and made clickable only when it already has a drawable from the layout.
     */
    public static void setTutorialbutton(){
    	GUID_BUTTON[0] = (ImageButton)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].findViewById( GUID_BUTTON_ID[0] );
    	GUID_BUTTON[0].setImageBitmap(ApiBitmapByte.getBitmap(GUID_BUTTON_DRAWABLE_ID[0]));
    	GUID_BUTTON[0].setOnClickListener(null);
    	GUID_BUTTON[0].setVisibility(View.VISIBLE);
    	
    	BUTTON_SELECTABLE_COMMON[6] = (ImageButton)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE]
    			.findViewById(BUTTON_SELECTABLE_ID_COMMON[6]);
    	BUTTON_SELECTABLE_COMMON[6].setVisibility(View.INVISIBLE);
    	
    	Tutorial_Button[0] = (ImageButton)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].findViewById( Tutorial_View_Id[0] );
    	BitmapDrawable bd = (BitmapDrawable)Tutorial_Button[0].getDrawable();
    		
    	if(bd != null){
    		Tutorial_Button[0].setOnClickListener(tutoButtonSelectableOnClickListener);
    		Tutorial_Button[0].setVisibility(View.VISIBLE);
    	}
    	
    	
    }
    
    /**
     * Makes the next init pick the tab from the new badges instead of from genre_id.
     */
    public static void initCategorySelect(){
    	categorySelect = TAB_NEW;
    }
	/**
	 * Unhooks listeners, cleans up and nulls each cached view so the static arrays keep no views
	 * from the old layout, then removes the inflated layout. A listener that runs afterwards finds
	 * null slots, so comparisons such as v == BUTTON_SELECTABLE_COMMON[0] no longer match.
	 */
	public static void destroy() {
		
		for (int index = 0; index < IMAGE_BUTTON.length; index++) {
			if (IMAGE_BUTTON[index] != null) {
				IMAGE_BUTTON[index].setOnTouchListener(null); 
				IMAGE_BUTTON[index].setOnClickListener(null); 
				AppKoiGame.cleanupView(IMAGE_BUTTON[index]);
				IMAGE_BUTTON[index] = null;
			}
		}
		
		for( int i = 0; i < BUTTON_SELECTABLE_COMMON.length; i++ ) {
			if( BUTTON_SELECTABLE_COMMON[i] != null ) {
				BUTTON_SELECTABLE_COMMON[i].setOnClickListener(null);
				AppKoiGame.cleanupView(BUTTON_SELECTABLE_COMMON[i]);
				BUTTON_SELECTABLE_COMMON[i] = null;
			}
		}
		
		for( int i = 0; i < BUTTON_SELECTABLE_NO_GENRE.length; i++ ) {
			if( BUTTON_SELECTABLE_NO_GENRE[i] != null ) {
				AppKoiGame.cleanupView(BUTTON_SELECTABLE_NO_GENRE[i]);
				BUTTON_SELECTABLE_NO_GENRE[i] = null;
			}
		}
		
		for(int k = 0; k < GUID_BUTTON.length; k++ ) {
			if( GUID_BUTTON[k] != null ) {
				GUID_BUTTON[k].setOnClickListener(null);
				AppKoiGame.cleanupView(GUID_BUTTON[k]);
				GUID_BUTTON[k] = null;
			}
		}
			
		for( int j = 0; j < Tutorial_Button.length; j++ ) {
			if( Tutorial_Button[j] != null ) {
				AppKoiGame.cleanupView(Tutorial_Button[j]);
				Tutorial_Button[j] = null;
			}
		}
		//新着用背景破棄 
		for( int k = 0; k < DisplayNewSeason.length; k++ ) {
			if( DisplayNewSeason[k] != null ) {
				AppKoiGame.cleanupView(DisplayNewSeason[k]);
				DisplayNewSeason[k].setVisibility(View.GONE);
				DisplayNewSeason[k] = null;
			}
		}
		
		ApiMenuData.antiRollOpenFlag = false;
		
		// Makes the next init fetch the genre list again, with its one-second delay.
		INIT_DRAWABLE_FLAG = true;

    	AppKoiGame.removeInflater( AppKoiGame.STORY_CHOICE );
    	
    	AppKoiGame.resetInitdata();
    	System.gc();
	}
	
	
	
	/**
	 * Swaps in the pressed image on ACTION_DOWN and restores the normal one on ACTION_UP, matching
	 * the view by id against the parallel id and drawable arrays. Returning false leaves the event
	 * to the view, so its click listener still fires.
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent action) {
			if ( action.getAction() == MotionEvent.ACTION_DOWN ) {
				for (int index = 0; index < BUTTON_VIEW_ID.length; index++) {
					if (v.getId() == BUTTON_VIEW_ID[index]) {
						((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[index])));
					}
				}
				
				for(int k = 0; k < BUTTON_SELECTABLE_ID_NO_GENRE.length; k++) {
					if(v.getId() == BUTTON_SELECTABLE_ID_NO_GENRE[k]) {
						// On the substory tab the character-select button uses the extra story
						// image, matching what init set.
						if(categorySelect == TAB_SUBSTORY && v.getId() == BUTTON_SELECTABLE_ID_NO_GENRE[1]) {
							((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID_EXTRASTORY)));
						}else {
							((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID_NO_GENRE[k])));
						}
					}
				}
			} else if ( action.getAction() == MotionEvent.ACTION_UP ) {
				for (int index = 0; index < BUTTON_VIEW_ID.length; index++) {
					if (v.getId() == BUTTON_VIEW_ID[index]) {
						((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[index]));
						
					}
				}
				for(int k = 0; k < BUTTON_SELECTABLE_ID_NO_GENRE.length; k++) {
					if(v.getId() == BUTTON_SELECTABLE_ID_NO_GENRE[k]) {
						if(categorySelect == TAB_SUBSTORY && v.getId() == BUTTON_SELECTABLE_ID_NO_GENRE[1]) {
							((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID_EXTRASTORY));
						}else {
							((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID_NO_GENRE[k]));
						}
					}
				}
			}
			
			return false;
		}
	};
	
	/**
	 * Handles the return button: plays the sound, switches back to the main menu mode, shows the
	 * loading indicator and tears the screen down.
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			
			ApiPackageMgr.getAppKoiGame().mHandler.post(
			new Runnable() {
				public void run() {
					if( v == IMAGE_BUTTON[0] ){
						ApiMediaMgr.startSoundEffect("se_02.ogg");
						ApiTraceLog.LogD( "buttonReturn" );
						MainView.setMenuMode( 0 );
						ApiPackageMgr.getMainView().setNextGameMode( ApiGameData.MENU );
						ViewDlIndicator.setIndicator();
						destroy();
					}
				}
			});
		}
	};
	
	/**
	 * Pressed-image swap for the tutorial prologue button, using Tutorial_Drawable_Id[0] for both
	 * states.
	 */
	public static View.OnTouchListener buttonTutoOnTouchListener = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent action) {
			if ( action.getAction() == MotionEvent.ACTION_DOWN ) {
				Tutorial_Button[0].setImageBitmap(ApiCreateWiget
									.getOnButton(ApiBitmapByte
										.getBitmap(Tutorial_Drawable_Id[0])));
			}else if( action.getAction() == MotionEvent.ACTION_UP ) {
				Tutorial_Button[0].setImageBitmap(ApiBitmapByte.getBitmap( Tutorial_Drawable_Id[0] ));
			}
				
			return false;
		};
	};
	
	/**
	 * Handles each button in BUTTON_SELECTABLE_COMMON. The work is posted to the main handler, and
	 * genre_id is reset from categorySelect first so the story buttons act on the tab that is
	 * shown.
	 */
	public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			
			ApiPackageMgr.getAppKoiGame().mHandler.post(
				new Runnable() {
					public void run() {
						/* ----------------------------------------------
						 * ストーリーを読むボタン
						 ----------------------------------------------- */
						ApiGameData.genre_id = categorySelect + 1;
						
						// Read story: loads the latest scenario for the genre. If app_name is
						// empty afterwards, the scenario list menu opens (mode 39 for the extra
						// story genre, 6 otherwise); otherwise the game goes straight to loading.
						if (v == BUTTON_SELECTABLE_COMMON[4]) {
							ApiMediaMgr.startSoundEffect("se_01.ogg");
							
							ApiPreferences.loadLatestScenario(ApiGameData.genre_id);
							
							if ( ApiGameData.app_name.equals("") ) {
								ApiTraceLog.LogD("buttonCateSeason1");
								if(ApiGameData.genre_id == ApiGameData.GENRE_ID_EXTRASTORY) {
									MainView.setMenuMode( 39 );
								}else {
									MainView.setMenuMode( 6 );
								}
								ViewDlIndicator.setIndicator();
								destroy();
							}
							else {
								ApiGameData.set_flag = 0;
								ApiPackageMgr.getMainView().setNextGameMode( ApiGameData.LOADING );
								destroy();
							}	
						}else if (v == BUTTON_SELECTABLE_COMMON[5]) {
							ApiMediaMgr.startSoundEffect("se_01.ogg");
							ApiTraceLog.LogD("CharaSelect button Pressed!!!");
							
							ApiTraceLog.LogD("ApiGameData.genre_id;"+ApiGameData.genre_id);
							// Saves the tab's current gstory_displayid, which is the value init
							// compares with save_display_gstory_id when deciding whether to show
							// the new badge.
							ApiPreferences.saveGstoryTapFlag(categorySelect,ApiGameData.gstory_displayid[categorySelect]);
							if(ApiGameData.genre_id == ApiGameData.GENRE_ID_EXTRASTORY) {
								MainView.setMenuMode( 39 );
							}else {
								MainView.setMenuMode( 6 );
							}
							ViewDlIndicator.setIndicator();
							destroy();
						}else if(v == BUTTON_SELECTABLE_COMMON[6]) {
							ApiMediaMgr.startSoundEffect("se_01.ogg");
							ApiTraceLog.LogD("プロローグを読むボタン！");
							
							// Index categorySelect + 1 is the genre id. A zero type or a null
							// scenario leaves the current gstory_type_id or app_name in place.
							if(ApiGameData.prologueTypeId[categorySelect + 1] != 0){
								ApiGameData.gstory_type_id = ApiGameData.prologueTypeId[categorySelect + 1];
							}
							
							if(ApiGameData.prologueScenarioId[categorySelect + 1] != null){
								ApiGameData.app_name = ApiGameData.prologueScenarioId[categorySelect + 1];
							}
							
							ApiTraceLog.LogD("Prologue = " + ApiGameData.gstory_type_id + " : " + ApiGameData.app_name);
							
							ApiPackageMgr.getMainView().setNextGameMode( ApiGameData.LOADING );
							destroy();
						}
						
						
						
						/* ----------------------------------------------
						 * タブ変更時の処理
						  -------------------------------------------------*/
						if (v == BUTTON_SELECTABLE_COMMON[0]) {
							// Tab clicks act only when genreDisplayFlag for that tab is 1.
							// genre_id comes from the view's tag parsed as an integer, and init
							// derives the tab from it as genre_id - 1, so the tag decides which
							// tab is shown. Clearing initFlg lets the next init call rebuild the
							// screen. After destroy the slots are null, so none of these checks
							// match once a story button has been handled.
							ApiTraceLog.LogV( "TAB_SEASON1 Presed" );
							if(ApiGameData.genreDisplayFlag[0] == 1 ) {
								categorySelect = 0;
								ApiTraceLog.LogV( "TAB_SEASON1:categorySelect" + categorySelect);
								ApiMediaMgr.startSoundEffect("se_01.ogg");
								ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());
								
								ApiMenuData.initFlg = false;
							}
						}else if (v == BUTTON_SELECTABLE_COMMON[1]) {
							if(ApiGameData.genreDisplayFlag[1] == 1 ) {
								categorySelect = 1;
								ApiMediaMgr.startSoundEffect("se_01.ogg");
								ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());
								
								ApiMenuData.initFlg = false;
							}
						}else if (v == BUTTON_SELECTABLE_COMMON[2]) {
							if(ApiGameData.genreDisplayFlag[2] == 1 ) {
								categorySelect = 2;
								ApiMediaMgr.startSoundEffect("se_01.ogg");
								ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());
								
								ApiMenuData.initFlg = false;
							}
						}else if (v == BUTTON_SELECTABLE_COMMON[3]) {
							if(ApiGameData.genreDisplayFlag[3] == 1 ) {
								categorySelect = 3;
								ApiMediaMgr.startSoundEffect("se_01.ogg");
								ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());
								
								ApiMenuData.initFlg = false;
							}
						}
						
						// Reset on every click, whichever branch ran.
						ApiMenuData.antiRollOpenFlag = false;
					}
				});
		}

	};
	
	/**
	 * Starts the tutorial prologue: copies the prologue type and scenario for genre categorySelect
	 * + 1 when they are set, clears and saves the tutorial flag so the next init takes the normal
	 * path, and moves to loading.
	 */
	public static View.OnClickListener tutoButtonSelectableOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(
			new Runnable() {
				@Override
				public void run() {
					ApiMediaMgr.startSoundEffect("se_01.ogg");
					if (v.getId() == Tutorial_View_Id[0] ) {
		            	ApiTraceLog.LogD( "チュートリアル時のプロローブを読むボタンがクリックされました" );
		            	if(ApiGameData.prologueTypeId[categorySelect + 1] != 0){
							ApiGameData.gstory_type_id = ApiGameData.prologueTypeId[categorySelect + 1];
						}
						
						if(ApiGameData.prologueScenarioId[categorySelect + 1] != null){
							ApiGameData.app_name = ApiGameData.prologueScenarioId[categorySelect + 1];
						}
						
						ApiTraceLog.LogD("Tutorial Prologue = " + ApiGameData.gstory_type_id + " : " + ApiGameData.app_name);
		            	
		            	ApiGameData.tutorialFlg = 0;
		            	ApiPreferences.saveTutorialFlg();
		            	ApiGameData.showedUpdateInfo = false;
		            	ApiPackageMgr.getMainView().setNextGameMode( ApiGameData.LOADING );
		            	destroy();
		            }
				}
			});
			
		}
	};
	
	/**
	 * Must be given a tab index 0-3. It is posted to the main handler, so it runs after the
	 * caller's Runnable. The outer layer gets the tab background. The inner layer gets the
	 * substory image only on the extra story genre and is cleared otherwise, including when the
	 * file cannot be read.
	 */
	private static void setBg(final int genreId) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(
			new Runnable() {
				public void run() {
					
					ApiTraceLog.LogD("Bg change to Season  " + genreId);
					
					LinearLayout imgView = (LinearLayout)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].findViewById( R.id.season1Layer );
					BitmapDrawable background = new BitmapDrawable( ApiBitmapByte.getBitmap( BACKGROUND_IMAGE[genreId] ) );
					imgView.setBackgroundDrawable( background );
					
					LinearLayout substoryInnerBg = (LinearLayout)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].findViewById( R.id.extraBgImage );
					
					if( genreId + 1 == ApiGameData.GENRE_ID_EXTRASTORY ) {
						
						byte[] imageData = null;
						
						try {
							// Read failures are ignored and leave imageData null, which clears the
							// inner background below.
							imageData = ApiBitmapByte.loadFileData(SUBSTORY_INNER_BACKGROUND);
						} catch (Exception e) {
							
						}
						
						BitmapDrawable innerimage = null;
						
						if (imageData != null) {
							try {
								innerimage = new BitmapDrawable(ApiBitmapByte.getBitmapFromByte(imageData, 0, imageData.length));
							} catch (Exception e) {
								// A decode failure logs the stack, removes the indicator, shows
								// error dialog 4000 and returns, leaving the inner background as
								// it was.
								StackTraceElement[] stackElements = e.getStackTrace();
								for (StackTraceElement elem : stackElements) {
									ApiTraceLog.LogE("StackTrace = "+elem.toString());
								}
								ViewDlIndicator.removeIndicator();
								ApiErrorDialog.CreateDialog(4000);
								System.gc();
								return;
							}
							substoryInnerBg.setBackgroundDrawable(innerimage);
						}else {
							substoryInnerBg.setBackgroundDrawable(null);
						}
					} else {
						substoryInnerBg.setBackgroundDrawable(null);
					}
				}
			});
	}
}
