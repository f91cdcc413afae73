package com.renralia.api;

public class ApiIsChargeItem {

	public static boolean isChargeItem() {
		return false;
	}
}
