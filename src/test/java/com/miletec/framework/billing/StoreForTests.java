package com.miletec.framework.billing;

/** Lets screen tests in other packages make the billing stand-in answer "paid" (and back). */
public final class StoreForTests {

	private StoreForTests() {
	}

	public static void setPaid(boolean paid) {
		IabHelper.paidForTests = paid;
	}
}
