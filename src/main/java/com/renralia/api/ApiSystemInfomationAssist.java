package com.renralia.api;

public class ApiSystemInfomationAssist {

	public static void sender() {
	}
}
