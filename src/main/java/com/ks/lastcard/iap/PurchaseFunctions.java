/*
 * Sells coin packs through Google Play in-app billing and adds the bought coins to the player's
 * balance. initializeIAP creates the shared IabHelper and, once asynchronous setup succeeds,
 * queries the inventory so a paid starter pack that was never consumed can be verified and
 * consumed. showCoinsMenu builds a shop scene whose touch areas carry tags 0 to 2. A tap passes
 * the tag to makePurchase, which turns it into a SKU and an encrypted payload and launches the
 * purchase flow. The purchase listener checks the result and payload, records analytics and
 * consumes; the consume listener then credits the coins and refreshes the on-screen count.
 */
package com.ks.lastcard.iap;

import android.content.Context;

import com.ks.lastcard.LastcardScreen;
import com.ks.lastcard.ResourceManager;
import com.ks.lastcard.ScreenType;
import com.ks.lastcard.Utils;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.api.Countly;

import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class PurchaseFunctions {
	/**
	 * Shared by every method and listener here; each listener returns at once when it is null.
	 */
	public static IabHelper mHelper;
	/**
	 * Tag of the latest makePurchase call, read later by the purchase listener for analytics; it
	 * stays -1 until the first purchase.
	 */
	static int currentTag = -1;
	
	private static final String SKU_PACKAGE_1 = "com.kolastudios.lastcard.starter";
	private static final String SKU_PACKAGE_2 = "com.kolastudios.lastcard.midranger";
	private static final String SKU_PACKAGE_3 = "com.kolastudios.lastcard.bowler";
	
	/**
	 * Filled before any listener runs: the inventory query at start verifies a purchase against it.
	 */
	private static HashMap<String, Integer> packages = new HashMap<String, Integer>();
	static {
		// Coins credited per SKU. The same number is part of the payload string, so changing it
		// makes older unconsumed purchases fail verification.
		packages.put(SKU_PACKAGE_1, 5000);
		packages.put(SKU_PACKAGE_2, 25000);
		packages.put(SKU_PACKAGE_3, 50000);
	}
	
	/**
	 * Created by showCoinsMenu; the consume listener writes to it only while the screen is
	 * COINSHOP.
	 */
	private static Text coinsText;
	
	private static final String IAP_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY_PART";
	
	/**
	 * Supplies the key that initializeIAP hands to IabHelper for checking purchase signatures.
	 */
	private static String getKey() {
		String key = "";
		
		key += ("YOUR_GOOGLE_PLAY_PUBLIC_KEY");
		
		return key;
	}
	
	public static void initializeIAP(Context applicationContext) {
		// Loads saved purchases from Utils into LastcardScreen before billing setup starts.
		LastcardScreen.purchases = Utils.getPurchases();

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(applicationContext, PurchaseFunctions.getKey());

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// When setup fails, the inventory query is skipped, so an unconsumed purchase is
				// not credited during this run.
				if (!result.isSuccess()) {
					Utils.log("Problem setting up IAP");
					return;
				}

				// Runs only after setup succeeds; it finds purchases that were paid but never
				// consumed, for example when the app closed before consumeAsync finished.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}
	
	/**
	 * Rebuilds the shop scene. The touch handlers and the payload check both read the SKU-to-coins
	 * table.
	 */
	public static void showCoinsMenu() {
    	// The old scene is cleared first. Setting the screen to COINSHOP is what lets the consume
    	// listener update coinsText.
    	LastcardScreen.scene.clearScene();
    	LastcardScreen.screen = ScreenType.COINSHOP;
    	
    	Countly.sharedInstance().recordEvent("COINSHOP");
		
		Sprite backgroundSprite = new Sprite(400, 240, ResourceManager.genericBackgroundTextureRegion, LastcardScreen.vertexBufferObjectManager);
    	LastcardScreen.scene.setBackground(new SpriteBackground(backgroundSprite));
    	
    	Sprite shopTitleSprite = new Sprite(400, 410, ResourceManager.shopTitleTextureRegion, LastcardScreen.vertexBufferObjectManager);
    	LastcardScreen.scene.attachChild(shopTitleSprite);
    	
    	Sprite coinSprite = new Sprite(620, 390, ResourceManager.coinTextureRegion, LastcardScreen.vertexBufferObjectManager);
    	LastcardScreen.scene.attachChild(coinSprite);
    	coinSprite.setScale(0.5f);
    	
    	// "%,d" groups digits, so 25000 shows as "25,000" in a comma locale; 10 is the Text's
    	// character capacity.
    	coinsText = new Text(710, 390, ResourceManager.coinShopCoinsFont, String.format("%,d", Utils.getCoins()), 10, LastcardScreen.vertexBufferObjectManager);
    	LastcardScreen.scene.attachChild(coinsText);
    	
    	// Each pack has an icon sprite and a cost sprite with the same tag, so tapping either one
    	// buys the same pack. ACTION_DOWN dims the sprite to half alpha, ACTION_UP restores it and
    	// starts the purchase, and returning true claims the event.
    	Sprite coinPackageIconSprite1 = new Sprite(140, 250, ResourceManager.coinPackageIconTextureRegion1, LastcardScreen.vertexBufferObjectManager) {
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    			switch(pSceneTouchEvent.getAction()) {
	    			case TouchEvent.ACTION_DOWN:
	    				this.setAlpha(0.5f);
	        			break;
	    			case TouchEvent.ACTION_UP:	    				
	    				this.setAlpha(1.0f);;

	    				LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        // Reads the tag set right after construction, which is before any touch
                        // can arrive.
                        makePurchase(this.getTag());
	    				break;
    			}
				return true;
    		}
    	};
    	// Tag 0 maps to SKU_PACKAGE_1 in getSKUByIndex.
    	coinPackageIconSprite1.setTag(0);
    	
    	LastcardScreen.scene.attachChild(coinPackageIconSprite1);
    	// Without this registration, onAreaTouched is never called for the sprite.
    	LastcardScreen.scene.registerTouchArea(coinPackageIconSprite1);
    	
    	Sprite coinPackageCostSprite1 = new Sprite(140, 135, ResourceManager.coinPackageCostTextureRegion1, LastcardScreen.vertexBufferObjectManager) {
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    			switch(pSceneTouchEvent.getAction()) {
	    			case TouchEvent.ACTION_DOWN:
	    				this.setAlpha(0.5f);
	        			break;
	    			case TouchEvent.ACTION_UP:	    				
	    				this.setAlpha(1.0f);;

	    				LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        makePurchase(this.getTag());
	    				break;
    			}
				return true;
    		}
    	};
    	coinPackageCostSprite1.setTag(0);
    	
    	LastcardScreen.scene.attachChild(coinPackageCostSprite1);
    	LastcardScreen.scene.registerTouchArea(coinPackageCostSprite1);
    	
    	Sprite coinPackageIconSprite2 = new Sprite(400, 250, ResourceManager.coinPackageIconTextureRegion2, LastcardScreen.vertexBufferObjectManager) {
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    			switch(pSceneTouchEvent.getAction()) {
	    			case TouchEvent.ACTION_DOWN:
	    				this.setAlpha(0.5f);
	        			break;
	    			case TouchEvent.ACTION_UP:	    				
	    				this.setAlpha(1.0f);;

	    				LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        makePurchase(this.getTag());
	    				break;
    			}
				return true;
    		}
    	};
    	// Tag 1 maps to SKU_PACKAGE_2.
    	coinPackageIconSprite2.setTag(1);
    	
    	LastcardScreen.scene.attachChild(coinPackageIconSprite2);
    	LastcardScreen.scene.registerTouchArea(coinPackageIconSprite2);
    	
    	Sprite coinPackageCostSprite2 = new Sprite(400, 135, ResourceManager.coinPackageCostTextureRegion2, LastcardScreen.vertexBufferObjectManager) {
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    			switch(pSceneTouchEvent.getAction()) {
	    			case TouchEvent.ACTION_DOWN:
	    				this.setAlpha(0.5f);
	        			break;
	    			case TouchEvent.ACTION_UP:	    				
	    				this.setAlpha(1.0f);;

	    				LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        makePurchase(this.getTag());
	    				break;
    			}
				return true;
    		}
    	};
    	coinPackageCostSprite2.setTag(1);
    	
    	LastcardScreen.scene.attachChild(coinPackageCostSprite2);
    	LastcardScreen.scene.registerTouchArea(coinPackageCostSprite2);
    	
    	Sprite coinPackageIconSprite3 = new Sprite(660, 250, ResourceManager.coinPackageIconTextureRegion3, LastcardScreen.vertexBufferObjectManager) {
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    			switch(pSceneTouchEvent.getAction()) {
	    			case TouchEvent.ACTION_DOWN:
	    				this.setAlpha(0.5f);
	        			break;
	    			case TouchEvent.ACTION_UP:	    				
	    				this.setAlpha(1.0f);;

	    				LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        makePurchase(this.getTag());
	    				break;
    			}
				return true;
    		}
    	};
    	// Tag 2 maps to SKU_PACKAGE_3.
    	coinPackageIconSprite3.setTag(2);
    	
    	LastcardScreen.scene.attachChild(coinPackageIconSprite3);
    	LastcardScreen.scene.registerTouchArea(coinPackageIconSprite3);
    	
    	Sprite coinPackageCostSprite3 = new Sprite(660, 135, ResourceManager.coinPackageCostTextureRegion3, LastcardScreen.vertexBufferObjectManager) {
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    			switch(pSceneTouchEvent.getAction()) {
	    			case TouchEvent.ACTION_DOWN:
	    				this.setAlpha(0.5f);
	        			break;
	    			case TouchEvent.ACTION_UP:	    				
	    				this.setAlpha(1.0f);;

	    				LastcardScreen.playSound(ResourceManager.menuSelectionSound);
                        makePurchase(this.getTag());
	    				break;
    			}
				return true;
    		}
    	};
    	coinPackageCostSprite3.setTag(2);
    	
    	LastcardScreen.scene.attachChild(coinPackageCostSprite3);
    	LastcardScreen.scene.registerTouchArea(coinPackageCostSprite3);
    	
    	Sprite shopBottomSprite = new Sprite(400, 45, ResourceManager.shopBottonTextureRegion, LastcardScreen.vertexBufferObjectManager);
    	LastcardScreen.scene.attachChild(shopBottomSprite);
    }
	
	/**
	 * Example: tag 1 gives com.kolastudios.lastcard.midranger, packages gives 25000, and the
	 * payload is Utils.getEncrypted of the SKU followed by "25000". verifyDeveloperPayload later
	 * rebuilds the same string to compare.
	 */
	public static void makePurchase(int tag) {
        // Kept so the purchase listener, which runs later, knows which pack to report.
        currentTag = tag;
		String SKU = getSKUByIndex(tag);
		
		Utils.log("Making purchase: " + SKU);
        String payload = Utils.getEncrypted(SKU + String.valueOf(packages.get(SKU)));
		Utils.log("Payload: " + payload);
        mHelper.launchPurchaseFlow(LastcardScreen.gs, SKU, 11002, mPurchaseFinishedListener, payload);
	}
	
	/**
	 * The order is: disposal check, result check, payload check, analytics, consume. No coins are
	 * added here; crediting waits for the consume to succeed.
	 */
	private static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        // if we were disposed of in the meantime, quit.
	        if (mHelper == null) return;

	        if (result.isFailure()) {
	            Utils.log("Failed to purchase item");
	            return;
	        }
	        if (!verifyDeveloperPayload(purchase)) {
	            Utils.log("Error purchasing. Authenticity verification failed.");
	            return;
	        }

	        Utils.log("Purchase successful: " + purchase.getSku());
            Map<String, String> segmentation = new HashMap<String, String>();
            // The package name and the cost come from currentTag, the tag of the last makePurchase
            // call, and not from the purchase itself.
            segmentation.put("package", getSKUByIndex(currentTag));
            Countly.sharedInstance().recordEvent("COINS_PURCHASE", segmentation, 1, getCostByTag(currentTag));
	        
	        // Consuming makes the pack purchasable again, and on success its listener adds the
	        // coins.
	        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	    }
	};
	
    /**
     * Used for new purchases and for the purchase found by the startup inventory query. If the
     * consume fails, nothing is credited and the purchase stays owned for a later query to find.
     */
    private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	Utils.log("Consume finished for: " + purchase.getSku());
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so credit the package's coins
                Utils.log("Consumed: " + purchase.getSku());
                
                // Looks up the credit by the purchased SKU, for example 50000 for
                // com.kolastudios.lastcard.bowler.
                int amount = packages.get(purchase.getSku());
                Utils.incrementCoins(amount);
                
                // Only refreshes the label while the shop is shown, since coinsText belongs to
                // that scene.
                if (LastcardScreen.screen == ScreenType.COINSHOP)
                	coinsText.setText(String.format("%,d", Utils.getCoins()));
            }
        }
    };
    
    /**
     * Handles the single inventory query that initializeIAP starts after setup.
     */
    private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Utils.log("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Utils.log("Failed to get inventory");
                return;
            }

            Utils.log("Query inventory was successful.");
            
            // Looks up the starter SKU. If it is owned and its payload matches, it is consumed,
            // and mConsumeFinishedListener credits 5000 coins.
            Purchase p1 = inventory.getPurchase(SKU_PACKAGE_1);
	        if (p1 != null && verifyDeveloperPayload(p1)) {
	    		Utils.log("We have package 1, consuming it");
	            mHelper.consumeAsync(inventory.getPurchase(SKU_PACKAGE_1), mConsumeFinishedListener);
	            return;
	        }
        }
	};
	
	/**
	 * Accepts a purchase only if its developer payload equals the encrypted SKU plus the points
	 * that packages holds for that SKU. The SKU must be one of its keys.
	 */
	private static boolean verifyDeveloperPayload(Purchase p) {
        // The payload comes from the Purchase record, which holds the string passed to
        // launchPurchaseFlow by makePurchase.
        String payload = p.getDeveloperPayload();
        int points = packages.get(p.getSku());
        
        Utils.log("Verfiying payload: " + p.getSku() + " -> " + payload);
        
        // The match succeeds only when getEncrypted returns the same output for the same input, as
        // makePurchase relies on.
        return payload.equals(Utils.getEncrypted(p.getSku() + Integer.toString(points)));
	}
	
	/**
	 * Any index other than 0, 1 or 2, including the starting currentTag of -1, falls through to
	 * SKU_PACKAGE_1.
	 */
	private static String getSKUByIndex(int index) {
		String sku = SKU_PACKAGE_1;
		
		switch (index) {
		case 0:
			sku = SKU_PACKAGE_1;
			break;
		case 1:
			sku = SKU_PACKAGE_2;
			break;
		case 2:
			sku = SKU_PACKAGE_3;
			break;
		}
		
		
		return sku;
	}
	
	/**
	 * Gives the price reported to Countly as the event sum, for example 4.99 for tag 2; any
	 * unknown index keeps 0.99.
	 */
	private static double getCostByTag(int index) {
		double cost = 0.99;
		
		switch (index) {
		case 0:
			cost = 0.99;
			break;
		case 1:
			cost = 2.99;
			break;
		case 2:
			cost = 4.99;
			break;
		}
		
		
		return cost;
	}
}
