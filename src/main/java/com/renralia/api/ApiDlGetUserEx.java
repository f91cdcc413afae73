package com.renralia.api;

public class ApiDlGetUserEx {

	public static void registrationUserEx() {
	}
}
