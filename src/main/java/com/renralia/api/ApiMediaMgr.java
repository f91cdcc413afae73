package com.renralia.api;

public class ApiMediaMgr {

	public static void startMenuModeBGM(String name) {
	}

	public static void stopMenuModeBGM() {
	}

	public static void startSoundBgm(String name) {
	}

	public static void stopSoundBgm() {
	}

	public static void startSoundEffect(String name) {
	}
}
