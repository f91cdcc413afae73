package com.renralia.api;

public class ApiMemoryCheck {

	public static void remainingMemoryCheck() {
	}
}
