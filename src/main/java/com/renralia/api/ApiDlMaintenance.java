package com.renralia.api;

public class ApiDlMaintenance {

	public static boolean isMaintenance() {
		return false;
	}
}
