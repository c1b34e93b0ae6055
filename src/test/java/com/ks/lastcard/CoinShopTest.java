/*
 * Checks that the coin shop credits coins only when the billing helper reports a completed
 * purchase, starting from the fresh player's 2,000 coins. Purchases are made by tapping the
 * package sprites, and an owned starter package is credited at launch once its encrypted payload
 * is accepted.
 */
package com.ks.lastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ks.lastcard.iap.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinShopTest extends GameTestSupport {

	private static final String STARTER = "com.kolastudios.lastcard.starter";

	@Test
	public void aPackageCreditsItsCoinsOnlyWhenPaid() {
		tap(sprite(ResourceManager.mainMenuCoinIconTextureRegion));
		assertEquals(ScreenType.COINSHOP, LastcardScreen.screen);
		assertTrue(texts().contains("2,000"));

		tap(sprite(ResourceManager.coinPackageIconTextureRegion2));
		assertEquals("unpaid gives nothing", 2000, Utils.getCoins());

		// Each purchase is allowed to complete just before its tap. Package 2 adds 25,000 (2,000
		// to 27,000) and package 3 adds 50,000 (27,000 to 77,000), so either the icon or the cost
		// sprite buys.
		IabHelper.completeNextPurchase();
		tap(sprite(ResourceManager.coinPackageCostTextureRegion2));
		assertEquals(27000, Utils.getCoins());
		assertTrue(texts().contains("27,000"));

		IabHelper.completeNextPurchase();
		tap(sprite(ResourceManager.coinPackageIconTextureRegion3));
		assertEquals(77000, Utils.getCoins());
	}

	@Test
	public void anOwnedStarterPackageIsCreditedOnceWhenItsPayloadChecksOut() {
		// The payload is the encrypted product id followed by a number. The one ending in 9999
		// leaves the balance at 2,000, while the one ending in 5000 raises it to 7,000, and a
		// second launch with the same owned purchase adds nothing.
		IabHelper.addOwnedPurchase(STARTER, Utils.getEncrypted(STARTER + "9999"));
		launch();
		assertEquals("a forged payload is refused", 2000, Utils.getCoins());

		IabHelper.addOwnedPurchase(STARTER, Utils.getEncrypted(STARTER + "5000"));
		launch();
		assertEquals(7000, Utils.getCoins());
		launch();
		assertEquals(7000, Utils.getCoins());
	}
}
