package com.renralia.draw;

import android.graphics.Bitmap;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;

public class DrawChara {

	/**
	 * charLXpos and charRXpos are in the landscape base width: the left character stands at the
	 * left edge and the right one from the middle, on any screen.
	 */
	private static final int CHARA_BASE_AREA_X = 960;
	/** Frames each anime image shows */
	private static final int ANIME_FRAMES = 8;

	private static int animeCount;

	/**
	 * Draws the characters, standing on the bottom of the draw area: the back images (LB, RB)
	 * first, then the left and right ones. In anime mode, the current frame of each layer.
	 * Missing images are skipped.
	 * 
	 * @param g
	 */
	public static void drawCharacter(ApiGraphics g) {
		if (ApiScriptGameData.scriptAppFlag == 0) { // Novel
			int xL = ApiScriptGameData.charLXpos * ApiGameData.GAME_DRAW_AREA_X / CHARA_BASE_AREA_X;
			int xR = ApiScriptGameData.charRXpos * ApiGameData.GAME_DRAW_AREA_X / CHARA_BASE_AREA_X;
			drawStanding(g, ApiScriptGameData.cg_charImgLB, xL);
			drawStanding(g, ApiScriptGameData.cg_charImgRB, xR);
			drawStanding(g, ApiScriptGameData.cg_charImgL, xL);
			drawStanding(g, ApiScriptGameData.cg_charImgR, xR);
		} else { // Anime
			animeCount++;
			drawFrame(g, ApiScriptGameData.cg_accessory1Img);
			drawFrame(g, ApiScriptGameData.cg_charImgL30);
			drawFrame(g, ApiScriptGameData.cg_charImgR30);
			drawFrame(g, ApiScriptGameData.cg_accessory2Img);
		}
	}

	private static void drawStanding(ApiGraphics g, Bitmap bmp, int x) {
		if (bmp != null) {
			g.drawImage(bmp, x, ApiGameData.GAME_DRAW_AREA_Y - (int) (bmp.getHeight() * g.dSizeY));
		}
	}

	/** One of the layer's images in turn, over the whole draw area */
	private static void drawFrame(ApiGraphics g, Bitmap[] layer) {
		int n = 0;
		while (n < layer.length && layer[n] != null) {
			n++;
		}
		if (n > 0) {
			g.drawImage(layer[(animeCount / ANIME_FRAMES) % n], 0, 0);
		}
	}
}
