package com.renralia.view;

import android.graphics.Color;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sryoko.en.MainView;

/**
 * ジングル: the logo, shown for a moment before the login steps.
 */
public class ViewDlLogo {

	/** How long the logo shows */
	private static final long LOGO_MSEC = 1500;

	private long startTime;

	/**
	 * Game mode 1, every frame: a plain logo placeholder, then menu 0 of game mode 13.
	 */
	public void draw(ApiGraphics gra) {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		gra.setColor(Color.WHITE);
		gra.clrea();
		gra.setColor(Color.rgb(0x2F, 0x6F, 0xB3));
		gra.fillRop((int) (120 * gra.dSizeX), (int) (400 * gra.dSizeY), (int) (300 * gra.dSizeX), (int) (160 * gra.dSizeY), 255);
		gra.setColor(Color.WHITE);
		gra.setFont((int) (48 * gra.dSizeX));
		gra.drawString("LOGO", (int) ((270 * gra.dSizeX) - gra.fontstringWidth("LOGO") / 2), (int) (480 * gra.dSizeY) + gra.fontAscent() / 2);
		if (System.currentTimeMillis() - startTime >= LOGO_MSEC) {
			startTime = 0;
			MainView.setMenuMode(0);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);
		}
	}
}
