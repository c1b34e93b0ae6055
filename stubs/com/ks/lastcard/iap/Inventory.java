// Stand-in for the billing helper's Inventory: the purchases owned when the inventory was queried.
package com.ks.lastcard.iap;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = new ArrayList<Purchase>(purchases);
	}

	public Purchase getPurchase(String sku) {
		for (Purchase p : purchases)
			if (p.getSku().equals(sku)) return p;
		return null;
	}
}
