package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

/**
 * Static controller for the Android views over the play screen (layout slot 1).
 */
public class ViewDlGame
{
	/**
	 * Button that opens the in-game menu. ViewGame detaches its listeners while a choice is
	 * shown and attaches them again afterwards.
	 */
	public static View buttonReturn;

	/**
	 * Shows the pressed image while the button is held. Returns false, so the click listener
	 * still fires.
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent action)
		{
			if(action.getAction() == MotionEvent.ACTION_DOWN)
			{
				((ImageButton) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_setting)));
			}
			else if(action.getAction() == MotionEvent.ACTION_UP)
			{
				((ImageButton) v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_setting));
			}
			return false;
		}
	};

	/**
	 * Opens the in-game menu: play stops on screen (and its key presses with
	 * GAME_DISPMENU_BIT), and ViewDlGameMenu may init. The play screen's views go while the menu,
	 * the log or the settings show; init inflates them again when play resumes.
	 */
	public static View.OnClickListener buttonGameMenuOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			ApiTraceLog.LogD("ViewDlGame menu");
			ApiScriptGameData.is_play_flag = false;
			ApiMenuData.setting_flag = true;
			ViewGame.setGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT);
			destroy();
		}
	};

	/**
	 * Auto text: MainView presses the key at the message speed until the next tap.
	 */
	private static View.OnClickListener buttonAutoOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			ApiTraceLog.LogD("ViewDlGame auto");
			ApiGameData.ThrowTextFlg = true;
		}
	};

	/**
	 * Shows the skip choices (layout slot 8): skip that stops at choices, skip that picks the
	 * first option, or none. Each closes the choices.
	 */
	private static View.OnClickListener buttonSkipOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(v.getId() == R.id.ShowDebugScenarioSkipButton)
			{
				ApiTraceLog.LogD("ViewDlGame skip");
				AppKoiGame.setInflater(AppKoiGame.debugScenarioSkip);
				for(int id : new int[] {R.id.debugScenarioSkipStopButton, R.id.debugScenarioSkipNoStopButton, R.id.debugScenarioSkipReturnButton})
				{
					AppKoiGame.FrameLayoutMain[AppKoiGame.debugScenarioSkip].findViewById(id).setOnClickListener(this);
				}
				return;
			}
			if(v.getId() == R.id.debugScenarioSkipStopButton)
			{
				ApiGameData.noStopFlag = ApiGameData.NO_STOP_FLAG_STOP;
			}
			else if(v.getId() == R.id.debugScenarioSkipNoStopButton)
			{
				ApiGameData.noStopFlag = ApiGameData.NO_STOP_FLAG_NO_STOP;
			}
			AppKoiGame.removeInflater(AppKoiGame.debugScenarioSkip);
		}
	};

	/**
	 * Inflates the play screen's layout on the UI thread and hooks up its button.
	 */
	public static void init(ApiGraphics aGra)
	{
		if(ApiMenuData.initFlg == false)
		{
			// Set before posting, so repeated calls made before the runnable runs post it only
			// once.
			ApiMenuData.initFlg = true;
			ApiMenuData.game_main_menu = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(
				new Runnable()
				{
					public void run()
					{
						ApiTraceLog.LogD("ViewDlGame Create Start");

						AppKoiGame.setInflater(AppKoiGame.gamePlayMain);

						buttonReturn = AppKoiGame.FrameLayoutMain[AppKoiGame.gamePlayMain].findViewById(R.id.MainGameimageButton1);
						buttonReturn.setOnTouchListener(buttonOnTouchListener);
						buttonReturn.setOnClickListener(buttonGameMenuOnClickListener);
						AppKoiGame.FrameLayoutMain[AppKoiGame.gamePlayMain].findViewById(R.id.MainGamebutton1).setOnClickListener(buttonAutoOnClickListener);
						AppKoiGame.FrameLayoutMain[AppKoiGame.gamePlayMain].findViewById(R.id.ShowDebugScenarioSkipButton).setOnClickListener(buttonSkipOnClickListener);
					}
				}
			);
		}
	}

	public static void draw(ApiGraphics aGra) {}

	/**
	 * Releases the button and removes the play screen's layout, and the skip choices if they show.
	 */
	public static void destroy()
	{
		AppKoiGame.cleanupView(buttonReturn);
		buttonReturn = null;
		AppKoiGame.removeInflater(AppKoiGame.debugScenarioSkip);
		AppKoiGame.removeInflater(AppKoiGame.gamePlayMain);

		AppKoiGame.resetInitdata();
	}
}
