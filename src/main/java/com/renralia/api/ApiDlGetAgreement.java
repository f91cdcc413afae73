package com.renralia.api;

public class ApiDlGetAgreement {

	public static boolean policyAgreementCheck() {
		return false;
	}

	public static void policyAgreementReg() {
	}
}
