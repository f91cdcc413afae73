package com.renralia.api.billing.util;

/** Test code alone turns the billing stand-in's purchases into successes. */
public final class BillingForTests {

    public static void paid(boolean paid) {
        IabHelper.paid = paid;
    }
}
