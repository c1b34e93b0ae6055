// Stand-in for the billing helper and the store's billing service behind it. It answers unpaid:
// setup succeeds, the inventory owns nothing and a purchase flow ends "User canceled". Only a test's
// own call changes that: completeNextPurchase() lets the next flow (once) succeed, and
// addOwnedPurchase() gives the next helper made a purchase owned at start. No key, no signature check.
package com.ks.lastcard.iap;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static boolean completeNext;
	private static final List<Purchase> ownedAtStart = new ArrayList<Purchase>();

	// Purchases this helper owns: those found at start and those its flows handed out, until consumed.
	private final List<Purchase> owned = new ArrayList<Purchase>();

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

	/** Test hook: the next purchase flow (only that one) succeeds. */
	public static synchronized void completeNextPurchase() {
		completeNext = true;
	}

	/** Test hook: the next IabHelper made owns this purchase (it moves there). */
	public static synchronized void addOwnedPurchase(String sku, String developerPayload) {
		ownedAtStart.add(new Purchase(sku, developerPayload));
	}

	public IabHelper(Context context, String publicKey) {
		synchronized (IabHelper.class) {
			owned.addAll(ownedAtStart);
			ownedAtStart.clear();
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv;
		synchronized (owned) {
			inv = new Inventory(owned);
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		boolean complete;
		synchronized (IabHelper.class) {
			complete = completeNext;
			completeNext = false;
		}
		if (!complete) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled"), null);
			return;
		}
		Purchase p = new Purchase(sku, developerPayload);
		synchronized (owned) {
			owned.add(p);
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), p);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean had;
		synchronized (owned) {
			had = owned.remove(purchase);
		}
		listener.onConsumeFinished(purchase, had ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
	}
}
