package com.renralia.view;

import com.renralia.api.ApiGraphics;

/**
 * Static controller for the in-game menu (layout slot 2).
 */
public class ViewDlGameMenu
{
	public static void init(ApiGraphics aGra) {}

	public static void draw(ApiGraphics aGra) {}
}
