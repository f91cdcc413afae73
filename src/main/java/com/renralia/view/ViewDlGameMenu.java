package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

/**
 * Static controller for the in-game menu (layout slot 2), opened from the play screen's menu
 * button while play stands still: back to play, the log, the game settings, and the end of the
 * game.
 */
public class ViewDlGameMenu
{
	private static final ImageButton[] IMAGE_BUTTON = new ImageButton[4];

	private static final int[] IMAGE_BUTTON_VIEW_ID = {	R.id.GameMenuimageButton5,
		R.id.GameMenuimageButton3,
		R.id.GameMenuimageButton2,
		R.id.GameMenuimageButton4};

	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {	R.drawable.button_back,
		R.drawable.button_log,
		R.drawable.button_setting,
		R.drawable.button_end_game};

	/**
	 * ACTION_DOWN shows the pressed bitmap and ACTION_UP restores the plain one.
	 */
	private static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent action)
		{
			for(int bTouch=0;bTouch<IMAGE_BUTTON.length;++bTouch)
			{
				if(v == IMAGE_BUTTON[bTouch])
				{
					if(action.getAction() == MotionEvent.ACTION_DOWN)
					{
						((ImageButton) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[bTouch])));
					}
					else if(action.getAction() == MotionEvent.ACTION_UP)
					{
						((ImageButton) v).setImageBitmap(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[bTouch]));
					}
				}
			}
			return false;
		}
	};

	/**
	 * Each branch sets the flags of the screen that follows before destroy resets initFlg, so
	 * MainView's next frame inits that screen and not this one again.
	 */
	private static View.OnClickListener buttonOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(v.getId() == R.id.GameMenuimageButton5)
			{
				// Back to play. ViewDlGame.init inflates the play screen again once destroy has
				// reset initFlg.
				ApiTraceLog.LogD("GameMenu resume");
				ApiMediaMgr.startSoundEffect("se_02.ogg");
				ApiMenuData.setting_flag = false;
				ApiScriptGameData.is_play_flag = true;
				ViewGame.resetGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT | ApiScriptGameData.GAME_DISPHISTORY_BIT);
				destroy();
			}
			else if(v.getId() == R.id.GameMenuimageButton3)
			{
				// The log opens at its last page. Its close button sets setting_flag again, and
				// this menu inits anew.
				ApiTraceLog.LogD("GameMenu log");
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				ApiMenuData.hist_vector_idx = ApiMenuData.hist_pager_count;
				ViewGame.setGameStatus(ApiScriptGameData.GAME_DISPHISTORY_BIT);
				ApiMenuData.history_flag = true;
				ApiMenuData.setting_flag = false;
				destroy();
			}
			else if(v.getId() == R.id.GameMenuimageButton2)
			{
				ApiTraceLog.LogD("GameMenu settings");
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				ApiMenuData.menu_setting_flag = true;
				ApiMenuData.setting_flag = false;
				destroy();
			}
			else if(v.getId() == R.id.GameMenuimageButton4)
			{
				ApiTraceLog.LogD("GameMenu end");
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(define.GameConfirm_MSG);
				alertDialogBuilder.setPositiveButton(define.GameEnd_MSG, gameEndOnClickListener);
				alertDialogBuilder.setNegativeButton(define.GameCancel_MSG, null);
				alertDialogBuilder.create().show();
			}
		}
	};

	/**
	 * Leaves play in the middle of the scenario: the place is saved with SCENARIO_MID set, and
	 * the menu mode that was set when play began shows.
	 */
	private static DialogInterface.OnClickListener gameEndOnClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(final DialogInterface dialog, final int which)
		{
			ApiTraceLog.LogD("GameMenu end OK");
			ApiGameData.scenario_mid_flag = true;
			ApiPreferences.saveScenarioStatus(false);
			ApiScriptGameData.auto_skip_flag = false;
			ApiMenuData.setting_flag = false;
			destroy();
			ViewGame.relGame();
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
		}
	};

	/**
	 * Inflates the menu's layout on the UI thread and hooks up its buttons.
	 */
	public static void init(ApiGraphics aGra)
	{
		if(ApiMenuData.initFlg == false)
		{
			// Set before posting, so repeated calls made before the runnable runs post it only
			// once.
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(
				new Runnable()
				{
					public void run()
					{
						ApiTraceLog.LogD("ViewDlGameMenu Create Start");

						AppKoiGame.setInflater(AppKoiGame.gameGameMenu);

						for(int ButtonNum=0;ButtonNum<IMAGE_BUTTON.length;ButtonNum++)
						{
							IMAGE_BUTTON[ButtonNum] = (ImageButton) AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameMenu].findViewById(IMAGE_BUTTON_VIEW_ID[ButtonNum]);
							IMAGE_BUTTON[ButtonNum].setOnTouchListener(buttonOnTouchListener);
							IMAGE_BUTTON[ButtonNum].setOnClickListener(buttonOnClickListener);
						}
					}
				}
			);
		}
	}

	public static void draw(ApiGraphics aGra) {}

	/**
	 * Releases the menu's buttons and removes its layout.
	 */
	public static void destroy()
	{
		for(int i=0;i<IMAGE_BUTTON.length;++i)
		{
			AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
			IMAGE_BUTTON[i] = null;
		}
		AppKoiGame.removeInflater(AppKoiGame.gameGameMenu);

		AppKoiGame.resetInitdata();
	}
}
