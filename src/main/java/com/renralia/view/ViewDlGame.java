package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGraphics;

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
	public static View.OnTouchListener buttonOnTouchListener;
	public static View.OnClickListener buttonGameMenuOnClickListener;

	public static void init(ApiGraphics aGra) {}

	public static void draw(ApiGraphics aGra) {}

	public static void destroy() {}
}
