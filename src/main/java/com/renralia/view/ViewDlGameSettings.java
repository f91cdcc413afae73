/*
 * Shows and edits three game settings in layout slot 3. The controls are message speed, vibration
 * and text window opacity. init posts the view setup to the UI thread only while
 * ApiMenuData.initFlg is false, fills the static button array and slider fields, and attaches the
 * two listeners. Each button click and each slider release writes an ApiGameData field and saves
 * the preferences. The back button sets the menu flags and calls destroy, which nulls the static
 * views the listeners and helpers read, so these must not run again until init has filled them.
 */
package com.renralia.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.R;

/**
 * Static controller for the in-game settings (layout slot 3): message speed, vibration and the
 * text window's opacity, each saved as it changes, and back to the in-game menu.
 */
public class ViewDlGameSettings
{
	/**
	 * Filled by init in IMAGE_BUTTON_VIEW_ID order, so an index means the same in all three arrays
	 * and in onClick.
	 */
	private static final ImageButton[] IMAGE_BUTTON = new ImageButton[7];

	/**
	 * The first four set op_msg_speed to their index (SETTING_MSGSPEED_OFF to _SKIP), the next
	 * two op_vibration (on, off), the last goes back.
	 */
	private static final int[] IMAGE_BUTTON_VIEW_ID = {	R.id.GameSettingimageButton1,
		R.id.GameSettingimageButton2,
		R.id.GameSettingimageButton3,
		R.id.GameSettingimageButton4,
		R.id.GameSettingimageButton6,
		R.id.GameSettingimageButton5,
		R.id.GameSettingimageButton7};

	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {	R.drawable.button_off,
		R.drawable.button_slow,
		R.drawable.button_normal,
		R.drawable.button_skip,
		R.drawable.button_on,
		R.drawable.button_off,
		R.drawable.button_back};

	/**
	 * Entry i belongs to button 4 + i, in onClick and setButtonImages alike.
	 */
	private static final int[] VIBRATION = {	ApiGameData.SETTING_VIVE_ON,
		ApiGameData.SETTING_VIVE_OFF};

	private static SeekBar alphaSlider;
	private static TextView alphaLabel;
	private static View alphaSampleView;

	private static View.OnClickListener buttonOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(v.getId() == R.id.GameSettingimageButton7)
			{
				ApiTraceLog.LogD("GameSettings back");
				ApiMediaMgr.startSoundEffect("se_02.ogg");
				ApiMenuData.setting_flag = true;
				ApiMenuData.menu_setting_flag = false;
				destroy();
				return;
			}
			// A speed button's index is the stored speed; the button at index 2 sets op_msg_speed
			// to 2.
			for(int i=0;i<4;i++)
			{
				if(v == IMAGE_BUTTON[i])
				{
					ApiGameData.op_msg_speed = i;
				}
			}
			// The button at index 5 stores VIBRATION[1], SETTING_VIVE_OFF.
			for(int i=0;i<VIBRATION.length;i++)
			{
				if(v == IMAGE_BUTTON[4 + i])
				{
					ApiGameData.op_vibration = VIBRATION[i];
				}
			}
			ApiMediaMgr.startSoundEffect("se_01.ogg");
			// Saves before the images are redrawn, so the pressed look always matches a stored
			// value.
			ApiPreferences.saveSettingPrefer();
			setButtonImages();
		}
	};

	private static SeekBar.OnSeekBarChangeListener alphaOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// The progress is used unchanged as the alpha value, which is read on a 0 to 255
			// scale.
			ApiGameData.op_text_bg_alpha = progress;
			setAlphaViews();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {}

		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// Saves once per drag rather than on every progress step.
			ApiPreferences.saveSettingPrefer();
		}
	};

	/**
	 * Inflates the settings layout on the UI thread, shows the current settings and hooks up its
	 * controls.
	 */
	public static void init(ApiGraphics aGra)
	{
		// Any later call while the flag stays true posts nothing, so the layout is inflated only
		// once.
		if(ApiMenuData.initFlg == false)
		{
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(
				new Runnable()
				{
					public void run()
					{
						ApiTraceLog.LogD("ViewDlGameSettings Create Start");

						AppKoiGame.setInflater(AppKoiGame.gameGameSettings);

						for(int ButtonNum=0;ButtonNum<IMAGE_BUTTON.length;ButtonNum++)
						{
							IMAGE_BUTTON[ButtonNum] = (ImageButton) AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameSettings].findViewById(IMAGE_BUTTON_VIEW_ID[ButtonNum]);
							IMAGE_BUTTON[ButtonNum].setOnClickListener(buttonOnClickListener);
						}
						// Runs only after the loop, because it reads buttons 0 to 5.
						setButtonImages();

						alphaSlider = (SeekBar) AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameSettings].findViewById(R.id.AlphaSlider);
						alphaLabel = (TextView) AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameSettings].findViewById(R.id.AlphaLabel);
						alphaSampleView = AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameSettings].findViewById(R.id.AlphaSamplleView);
						// The listener is attached afterwards, so this initial value neither
						// triggers a save nor calls setAlphaViews; the next line calls
						// setAlphaViews directly.
						alphaSlider.setProgress(ApiGameData.op_text_bg_alpha);
						setAlphaViews();
						alphaSlider.setOnSeekBarChangeListener(alphaOnSeekBarChangeListener);
					}
				}
			);
		}
	}

	public static void draw(ApiGraphics aGra) {}

	/**
	 * The chosen message speed and vibration show pressed.
	 */
	private static void setButtonImages()
	{
		// Stops before the last index, so the back button keeps its plain image.
		for(int i=0;i<IMAGE_BUTTON.length - 1;i++)
		{
			boolean chosen = (i < 4) ? (i == ApiGameData.op_msg_speed) : (VIBRATION[i - 4] == ApiGameData.op_vibration);
			if(chosen)
			{
				IMAGE_BUTTON[i].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i])));
			}
			else
			{
				IMAGE_BUTTON[i].setImageBitmap(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]));
			}
		}
	}

	/**
	 * The label tells the opacity in percent; the preview is the text window's black at it.
	 */
	private static void setAlphaViews()
	{
		// Multiplying before dividing keeps the percent exact enough: 128 * 100 / 255 = 50, shown
		// as "50%", and 255 gives "100%".
		alphaLabel.setText(ApiGameData.op_text_bg_alpha * 100 / 255 + "%");
		alphaSampleView.setBackgroundColor(Color.argb(ApiGameData.op_text_bg_alpha, 0, 0, 0));
	}

	/**
	 * Releases the controls and removes the settings layout.
	 */
	public static void destroy()
	{
		for(int i=0;i<IMAGE_BUTTON.length;++i)
		{
			AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
			IMAGE_BUTTON[i] = null;
		}
		AppKoiGame.cleanupView(alphaSlider);
		alphaSlider = null;
		alphaLabel = null;
		alphaSampleView = null;
		// The layout is removed only after its controls have been released.
		AppKoiGame.removeInflater(AppKoiGame.gameGameSettings);

		AppKoiGame.resetInitdata();
	}
}
