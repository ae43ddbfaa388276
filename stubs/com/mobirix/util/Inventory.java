package com.mobirix.util;

import java.util.Map;

/** Stand-in for the store's answer to an inventory query: item details and owned purchases by SKU. */
public class Inventory {
	private final Map<String, SkuDetails> skuDetails;
	private final Map<String, Purchase> purchases;

	public Inventory(Map<String, SkuDetails> skuDetails, Map<String, Purchase> purchases) {
		this.skuDetails = skuDetails;
		this.purchases = purchases;
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
