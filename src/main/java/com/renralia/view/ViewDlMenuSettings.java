/*
 * Builds the play-data settings menu: init inflates layer 6 of the main frame through the app
 * handler, looks up four image buttons, and gives them one shared touch listener and one shared
 * click listener. Three parallel arrays tie each button slot to its view id and drawable id, so
 * index i must mean the same button in all three. The touch listener swaps each button between
 * pressed and plain images, and destroy releases the buttons and the layer. ApiMenuData.initFlg
 * makes init schedule the setup only once while the flag stays true.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

public class ViewDlMenuSettings 
{
	/**
	 * Template with one %s slot; the click runnable fills it with the account passed through
	 * ApiConnectMgr.pass and hands the result to the web view.
	 */
	static final String userTransferUrl = define.URL_DOMAIN + "/cgi-bin/appli/transfer_playhistory.cgi?" + "dlap_uid=%s";

	private static ImageButton buttonTakeOverPlayData;
	private static ImageButton buttonChangePlayName;
	private static ImageButton buttonMailSetting;
	private static ImageButton buttonToMenuTop;
	
	/**
	 * Elements start as null because the fields above are still null when this array is built;
	 * init stores the looked-up buttons into these slots, and the touch listener and destroy read
	 * them from here.
	 */
	private static final ImageButton[] IMAGE_BUTTON = {	buttonTakeOverPlayData,
		buttonChangePlayName,
		buttonMailSetting,
		buttonToMenuTop};
	
	private static final int[] IMAGE_BUTTON_VIEW_ID = {	R.id.takeOverPlayData,
		R.id.changePlayName,
		R.id.mailSetting,
		R.id.buttonToMenuTop};

	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {	R.drawable.button_setting_date,
		R.drawable.button_setting_name,
		R.drawable.button_setting_mail,
		R.drawable.button_back};
  
	/**
	 * On press, finds v's slot by reference equality and shows the pressed form of that slot's
	 * drawable; on release, restores the plain drawable. Other actions leave the image unchanged.
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
    {
		public boolean onTouch(View v, MotionEvent action)
		{
			if(action.getAction() == MotionEvent.ACTION_DOWN)
			{
				for(int bTouch=0;bTouch<IMAGE_BUTTON.length;++bTouch)
				{
					if(v == IMAGE_BUTTON[bTouch])
					{
						((ImageButton) v).setImageBitmap( ApiCreateWiget.getOnButton( 
								ApiBitmapByte.getBitmap( IMAGE_BUTTON_VIEW_DRAWABLE_ID[bTouch]) ));
					}
				}
			}
			else if(action.getAction() == MotionEvent.ACTION_UP)
			{
				for(int bTouch=0;bTouch<IMAGE_BUTTON.length;++bTouch)
				{
					if(v == IMAGE_BUTTON[bTouch])
					{
						((ImageButton) v).setImageBitmap( ApiBitmapByte.getBitmap( IMAGE_BUTTON_VIEW_DRAWABLE_ID[bTouch]) );
					}
				}
			}
			// Returning false leaves the event unconsumed, so the button's own handling still runs
			// and the click listener fires.
			return false;
		}
    };
    
    public static View.OnClickListener buttonOnClickListener = new ViewDlMenuSettingsClickListener();
    
    /**
	 * Inflates the settings layout on the UI thread and hooks up its buttons.
	 */
    public static void init(ApiGraphics aGra)
	{
		// Callers may invoke init repeatedly; the flag is set before posting, so only the first
		// call schedules the setup.
		if(ApiMenuData.initFlg == false)
		{
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post( 
				new Runnable()
				{
					public void run()
					{
						ApiTraceLog.LogD("ViewDlMenuSettings Create Start");

						// Layer 6 must match the index used for FrameLayoutMain below and in
						// destroy.
						AppKoiGame.setInflater(6);

						for(int ButtonNum=0;ButtonNum<IMAGE_BUTTON.length;ButtonNum++)
						{
							// The cast assumes each id in IMAGE_BUTTON_VIEW_ID names an
							// ImageButton in this layout; an id not found yields null, and the
							// next line would then throw.
							IMAGE_BUTTON[ButtonNum] = (ImageButton) AppKoiGame.FrameLayoutMain[6].findViewById(IMAGE_BUTTON_VIEW_ID[ButtonNum]);
							IMAGE_BUTTON[ButtonNum].setOnTouchListener(buttonOnTouchListener);
							IMAGE_BUTTON[ButtonNum].setOnClickListener(buttonOnClickListener);
						}
						System.gc();
					}
				}
			);
		}
	}
	
	public static void draw(ApiGraphics aGra) {}

	/**
	 * Releases the settings buttons and removes the settings layout.
	 */
	public static void destroy()
	{
		for(int i=0;i<IMAGE_BUTTON.length;++i)
		{
			// Slots are still null if the posted setup has not run yet, or after an earlier
			// destroy, so those slots are skipped.
			if(IMAGE_BUTTON[i] != null)
			{
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[6].findViewById(IMAGE_BUTTON_VIEW_ID[i]));
				IMAGE_BUTTON[i] = null;
			}
		}
		// The layer is removed only after the loop, because each cleanup looks its view up through
		// FrameLayoutMain[6].
		AppKoiGame.removeInflater(6);
		
		AppKoiGame.resetInitdata();
		System.gc();
	}
}
