// Stand-in for the billing helper's Purchase: the SKU bought and the developer payload it carries.
package com.ks.lastcard.iap;

public class Purchase {
	private final String sku, developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
