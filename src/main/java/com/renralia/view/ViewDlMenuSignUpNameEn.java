/*
 * Shows the name sign-up form: init posts a job to the app handler that inflates layer 15, makes
 * the last-name and first-name fields focusable, and wires the OK button. Tapping OK hands both
 * names to ViewDlChangePlayNameEn.setPlayName. Only when that returns true does it play a sound,
 * record the user name for tracking, return to the menu and call destroy. The touch listener swaps
 * the OK image between its pressed and plain forms.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.g.sryoko.en.R;

public class ViewDlMenuSignUpNameEn 
{
	private static EditText editTextLastName;
	private static EditText editTextFirstName;
	
	private static ImageButton buttonOk;
	   
	/**
	 * Inflates the name sign-up layout on the UI thread and hooks up its views.
	 */
    public static void init(ApiGraphics aGra)
    {
    	// The flag is set before posting, so repeated init calls schedule the setup only once.
    	if(ApiMenuData.initFlg == false)
    	{
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post( 
			new Runnable()
			{
				public void run()
				{
					AppKoiGame.setInflater(15);	        	
			        editTextLastName = (EditText) AppKoiGame.FrameLayoutMain[15].findViewById(R.id.editTextLastName);
			        // Both focus flags are needed for the field to take focus from a tap.
			        editTextLastName.setFocusable(true);
			        editTextLastName.setFocusableInTouchMode(true);
			        
			        editTextFirstName = (EditText) AppKoiGame.FrameLayoutMain[15].findViewById(R.id.editTextFirstName);
			        editTextFirstName.setFocusable(true);
			        editTextFirstName.setFocusableInTouchMode(true);
	
			        buttonOk = (ImageButton) AppKoiGame.FrameLayoutMain[15].findViewById(R.id.buttonChangePlayName);		        
			        buttonOk.setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_ok) );
			        buttonOk.setOnClickListener(onClickListener);
			        buttonOk.setOnTouchListener(onTouchListener);
				}
			}
			);
			// This runs on the caller's thread right after post returns, so it is not ordered
			// after the posted setup.
			System.gc();
		}
    }
    
    public static void draw(ApiGraphics aGra)
    {
	}
    
    /**
     * Releases the sign-up views and removes the sign-up layout.
     */
    public static void destroy()
    {
    	// The three views are released before layer 15 is removed, and the shared init data is
    	// reset last.
    	AppKoiGame.cleanupView(editTextFirstName);  
    	editTextFirstName = null;
    	AppKoiGame.cleanupView(editTextLastName);   	
    	editTextLastName = null;
    	AppKoiGame.cleanupView(buttonOk);
    	buttonOk = null;
    	
    	AppKoiGame.removeInflater(15);
    	
    	AppKoiGame.resetInitdata();
    	
    	System.gc();
    } 
       
    public static View.OnClickListener onClickListener = new View.OnClickListener()
    {

		public void onClick(View v) 
		{
			// The first name is passed before the last name, even though the last-name field is
			// set up first. A false result leaves the form open and does nothing here.
			if(ViewDlChangePlayNameEn.setPlayName( editTextFirstName.getText().toString(), editTextLastName.getText().toString() ) == true)
			{
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				ApiTrackRemarketing.trackUserName();
				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
				destroy();
			}
		}    	
    };
    
    /**
     * Only the OK button uses this listener, so it always takes the button_ok drawable without
     * looking up a slot.
     */
    public static View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {
		public boolean onTouch(View v, MotionEvent action)
		{
			if(action.getAction() == MotionEvent.ACTION_DOWN)
			{
				((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmap(R.drawable.button_ok) ));
			}
			else if(action.getAction() == MotionEvent.ACTION_UP)
			{
				((ImageView) v).setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_ok));
			}
			// Returning false keeps the event unconsumed, so the click listener still runs.
			return false;
		}
    };
}
