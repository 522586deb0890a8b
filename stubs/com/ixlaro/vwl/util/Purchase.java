/*
 * Stand-in for the in-app billing client's record of one purchase (see IabHelper).
 */
package com.ixlaro.vwl.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
