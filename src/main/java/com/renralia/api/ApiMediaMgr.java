package com.renralia.api;

import android.media.MediaPlayer;

/**
 * The game's sounds: the menu BGM and the game BGM, each on a player of its own, and the sound
 * effects. A name is a file of res/raw, with or without its extension ("bgm01", "se_03.ogg").
 * Called from the UI thread, the game thread and a receiver, some of it every frame, so each call
 * is short and holds the class lock.
 */
public class ApiMediaMgr {

	private static MediaPlayer menuBgm;
	/** The menu BGM asked for last, null when stopped. A name that has no player is not tried again. */
	private static String menuBgmName;
	private static MediaPlayer gameBgm;
	private static String gameBgmName;

	/**
	 * Starts the menu BGM, looping. The one that already plays goes on.
	 */
	public static synchronized void startMenuModeBGM(String name) {
		if (name.equals(menuBgmName)) {
			return;
		}
		stopMenuModeBGM();
		menuBgmName = name;
		menuBgm = createPlayer(name);
		startPlayer(menuBgm, true);
	}

	public static synchronized void stopMenuModeBGM() {
		menuBgm = releasePlayer(menuBgm);
		menuBgmName = null;
	}

	/**
	 * Starts the game BGM, looping. The one that already plays goes on.
	 */
	public static synchronized void startSoundBgm(String name) {
		if (name.equals(gameBgmName)) {
			return;
		}
		stopSoundBgm();
		gameBgmName = name;
		gameBgm = createPlayer(name);
		startPlayer(gameBgm, true);
	}

	public static synchronized void stopSoundBgm() {
		gameBgm = releasePlayer(gameBgm);
		gameBgmName = null;
	}

	/**
	 * Plays a sound effect once; its player is released when it ends.
	 */
	public static void startSoundEffect(String name) {
		MediaPlayer se = createPlayer(name);
		if (se != null) {
			se.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			startPlayer(se, false);
		}
	}

	/**
	 * A prepared player of the raw resource named, or null when there is none or it cannot be
	 * played.
	 */
	private static MediaPlayer createPlayer(String name) {
		int dot = name.indexOf(".");
		int id = ApiBitmapByte.getRawIdFromActivity((dot == -1) ? name : name.substring(0, dot));
		if (id == 0) {
			ApiTraceLog.LogE("ApiMediaMgr no sound " + name);
			return null;
		}
		return MediaPlayer.create(ApiActivityMgr.getContext(), id);
	}

	private static void startPlayer(MediaPlayer mp, boolean loop) {
		if (mp != null) {
			mp.setLooping(loop);
			mp.start();
		}
	}

	/**
	 * Stops and releases the player, if any.
	 *
	 * @return null, for the field that held it
	 */
	private static MediaPlayer releasePlayer(MediaPlayer mp) {
		if (mp != null) {
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				ApiTraceLog.LogE("ApiMediaMgr stop: " + e);
			}
			mp.release();
		}
		return null;
	}
}
