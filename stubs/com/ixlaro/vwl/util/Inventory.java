/*
 * Stand-in for the in-app billing client's inventory: the SKUs owned (see IabHelper).
 */
package com.ixlaro.vwl.util;

import java.util.Set;

public class Inventory {
	private final Set<String> ownedSkus;

	Inventory(Set<String> ownedSkus) {
		this.ownedSkus = ownedSkus;
	}

	public boolean hasPurchase(String sku) {
		return ownedSkus.contains(sku);
	}
}
