package com.renralia.view;

import com.renralia.api.ApiGraphics;

/**
 * Static controller for the in-game settings (layout slot 3).
 */
public class ViewDlGameSettings
{
	public static void init(ApiGraphics aGra) {}

	public static void draw(ApiGraphics aGra) {}
}
