/*
 * Calls each listener before the method returns, where the real helper answers setup and inventory
 * queries later, once the billing service replies.
 */
package com.mobirix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the store billing helper. Setup succeeds; an inventory query answers the asked SKUs
 * with the prices in catalogue.properties and no purchases; a purchase flow answers not bought.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int IABHELPER_ERROR_BASE = -1000;

	public IabHelper(Context context, String gameId, String chargeKind) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Properties catalogue = new Properties();
		try (InputStream in = IabHelper.class.getResourceAsStream("catalogue.properties")) {
			catalogue.load(in);
		} catch (IOException | NullPointerException e) {
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_ERROR_BASE), null);
			return;
		}
		Map<String, SkuDetails> details = new HashMap<>();
		for (String sku : moreSkus) {
			if (querySkuDetails && catalogue.containsKey(sku)) {
				details.put(sku, new SkuDetails(catalogue.getProperty(sku)));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(0), new Inventory(details, new HashMap<String, Purchase>()));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(0));
	}

	/**
	 * Always false here, so no activity result is taken as the helper's own, where the real helper
	 * returns true for its purchase request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
