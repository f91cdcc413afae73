package com.renralia.debug;

import com.renralia.api.ApiGraphics;

/**
 * Debug overlay with the script engine's state.
 */
public class DebugPrintScript {

	public static void debugPrint(ApiGraphics aGra) {
		// Not drawn yet.
	}
}
