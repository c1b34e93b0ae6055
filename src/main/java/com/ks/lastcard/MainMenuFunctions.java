/*
 * Builds the main menu scene and a small pop-up about new themes, all on the shared
 * LastcardScreen.scene. showMainMenu wipes the scene, then attaches the background, coin display,
 * classic, leaderboard, help and themes buttons, and finally calls refreshAccountInfo to draw the
 * player's statistics on top. Every button follows the same touch pattern: a press dims it, and a
 * release restores it, plays the selection sound and hands off to another screen's show method.
 * The statistics texts live in static fields, so a later refreshAccountInfo call can remove the
 * old ones before drawing new values.
 */
package com.ks.lastcard;

import android.content.Intent;

import com.ks.lastcard.iap.PurchaseFunctions;
import com.ks.lastcard.themes.ThemeDownloadService;
import com.ks.lastcard.themes.ThemeFunctions;

import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class MainMenuFunctions {
	
	/**
	 * Last texts drawn by refreshAccountInfo, kept so the next call can detach them before drawing
	 * fresh ones. Null until the first call.
	 */
	private static Text nicknameText, pointsText, playedText, lostText, wonText;
	
	public static void showMainMenu() {
		// The scene is emptied before rebuilding, so calling this again replaces the menu rather
		// than stacking a second copy on the first.
		LastcardScreen.scene.clearScene();
		LastcardScreen.screen = ScreenType.MAIN_MENU;
		Statistics.upload();
		
		Sprite background = new Sprite(400, 240, ResourceManager.mainMenuBackgroundTextureRegion, LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.scene.setBackground(new SpriteBackground(background));
		
		// Touch pattern shared by every button here: ACTION_DOWN dims to half alpha, and ACTION_UP
		// restores full alpha, plays the sound and navigates. Other actions change nothing, and
		// returning true consumes the event in every case.
		Sprite coinIcon = new Sprite(45, 365, ResourceManager.mainMenuCoinIconTextureRegion, LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1f);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					
					PurchaseFunctions.showCoinsMenu();
					
					break;
				}
				return true;
			}
		};
        LastcardScreen.scene.attachChild(coinIcon);
        LastcardScreen.scene.registerTouchArea(coinIcon);
        
        // A second tap target for the same coins menu as the coin icon, enlarged 1.5 times behind
        // the coin count.
        Sprite coinsBackground = new Sprite(45, 300, ResourceManager.coinsBackgroundTextureRegion, LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1f);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					
					PurchaseFunctions.showCoinsMenu();
					
					break;
				}
				return true;
			}
		};
        LastcardScreen.scene.attachChild(coinsBackground);
        LastcardScreen.scene.registerTouchArea(coinsBackground);
        coinsBackground.setScale(1.5f);
        
        // %,d adds grouping separators from the default locale, so 12345 coins shows as 12,345 in
        // an English locale. The count is read once here, and refreshAccountInfo does not update
        // it.
        Text coinsText = new Text(45, 300, ResourceManager.leaderBoardListFont, String.format("%,d", Utils.getCoins()), LastcardScreen.vertexBufferObjectManager);
        LastcardScreen.scene.attachChild(coinsText);
		
		Sprite classicButton = new Sprite(400, 170, ResourceManager.classicTextureRegion, LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1f);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					
					CommonGameFunctions.newGame(ScreenType.CLASSIC);
					
					break;
				}
				return true;
			}
		};
        LastcardScreen.scene.attachChild(classicButton);
        LastcardScreen.scene.registerTouchArea(classicButton);
        classicButton.setScale(.75f);
        
        Sprite leaderboardsButton = new Sprite(175, 120, ResourceManager.leaderboardsTextureRegion, LastcardScreen.vertexBufferObjectManager) {
        	@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1f);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);

					// Shows the leaderboard screen first, then calls the top-ten loader with null,
					// whereas NetworkFunctions.processMessage calls the same loader with the
					// server's weeklyleaderboards array.
					CommonGameFunctions.showLeaderboardsMenuScreen();
					CommonGameFunctions.loadTop10Boards(null);	
					
					break;
				}
				return true;
			}
        };
        LastcardScreen.scene.attachChild(leaderboardsButton);
        LastcardScreen.scene.registerTouchArea(leaderboardsButton);
        
        Sprite helpButton = new Sprite(755, 365, ResourceManager.helpTextureRegion, LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1f);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					
					HelpFunctions.showHelp();
					
					break;
				}
				return true;
			}
		};
        LastcardScreen.scene.attachChild(helpButton);
        LastcardScreen.scene.registerTouchArea(helpButton);
        helpButton.setScale(.7f);
        
        Sprite themesButton = new Sprite(625, 120, ResourceManager.themesIconTextureRegion, LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1f);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					
					ThemeFunctions.showThemes();
					
					break;
				}
				return true;
			}
		};
        LastcardScreen.scene.attachChild(themesButton);
        LastcardScreen.scene.registerTouchArea(themesButton);
        
        // A strip behind the nickname. It is attached before refreshAccountInfo runs, and later
        // children draw over earlier ones, so the nickname at the same position appears on top of
        // it.
        Sprite overlay = new Sprite(400, 45, 300, 50, ResourceManager.overlayTextureRegionLight, LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.scene.attachChild(overlay);
		
		refreshAccountInfo();
		
		// The themes tip appears only while Utils.tipShown reports the select_a_theme tip as not
		// yet shown.
		if (!Utils.tipShown("select_a_theme"))
			CommonGameFunctions.showThemesTip();
		
		// Android's startService returns at once, so the download service runs separately and the
		// new-themes check below does not wait for it.
		LastcardScreen.gs.startService(new Intent(LastcardScreen.gs, ThemeDownloadService.class));
		
		if(Utils.newThemesAvailable()) {
			Utils.log("New themes available");
			showNewThemesAvailable();
		}
		else
			Utils.log("No new themes available");
	}
	
	/**
	 * Rebuilds the five statistic texts from Statistics. An old text is removed only if it exists
	 * and is still attached, so the first call (fields null) and calls after clearScene both skip
	 * removal. showMainMenu calls this after attaching the overlay, which keeps these texts drawn
	 * above it.
	 */
	public static void refreshAccountInfo() {
		
		Utils.log("Refreshing account ifo");
		
		if (nicknameText != null && nicknameText.hasParent()) LastcardScreen.scene.removeEntity(nicknameText);
		if (pointsText != null && pointsText.hasParent()) LastcardScreen.scene.removeEntity(pointsText);
		if (playedText != null && playedText.hasParent()) LastcardScreen.scene.removeEntity(playedText);
		if (lostText != null && lostText.hasParent()) LastcardScreen.scene.removeEntity(lostText);
		if (wonText != null && wonText.hasParent()) LastcardScreen.scene.removeEntity(wonText);
		
		String nickname = Statistics.getNickname();
		int points = Statistics.getPoints(Statistics.STATISTIC_TOTAL);
		int gamesPlayed = Statistics.getGamesPlayed();
		int gamesWon = Statistics.getGamesWon();
		int gamesLost = Statistics.getGamesLost();
		
		nicknameText = new Text(400, 45, ResourceManager.mainMenuNicknameFont, nickname, LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.scene.attachChild(nicknameText);
		
		playedText = new Text(105, 461, ResourceManager.mainMenuPlayedFont, Integer.toString(gamesPlayed), LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.scene.attachChild(playedText);
		LastcardScreen.scene.registerTouchArea(playedText);
		
		pointsText = new Text(90, 434, ResourceManager.mainMenuPointsFont, Integer.toString(points), LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.scene.attachChild(pointsText);
		LastcardScreen.scene.registerTouchArea(pointsText);
		
		wonText = new Text(760, 464, ResourceManager.mainMenuWonFont, Integer.toString(gamesWon), LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.scene.attachChild(wonText);
		LastcardScreen.scene.registerTouchArea(wonText);
		
		lostText = new Text(760, 434, ResourceManager.mainMenuLostFont, Integer.toString(gamesLost), LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.scene.attachChild(lostText);
		LastcardScreen.scene.registerTouchArea(lostText);
	}
	
	/**
	 * Shows a pop-up announcing new themes. Children are attached to
	 * CommonGameFunctions.popUpOverlay, so their positions are relative to it, while their touch
	 * areas are registered on the scene. The overlay is initialised first and shown last, after
	 * all of its children are attached.
	 */
	public static void showNewThemesAvailable() {

		CommonGameFunctions.initializePopUpOverlay(400, 240, 400, 240);
		
		Sprite closeButton = new Sprite(390, 220, ResourceManager.closeButtonTextureRegion, LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					// Both buttons store false through Utils.saveNewThemesStatus before leaving.
					// Close then hides the pop-up, while OK goes straight to the themes screen.
					Utils.saveNewThemesStatus(false);
					CommonGameFunctions.hidePopUpOverlay();
					break;
				}
				return true;
			}
		};
		CommonGameFunctions.popUpOverlay.attachChild(closeButton);
		LastcardScreen.scene.registerTouchArea(closeButton);
		closeButton.setScale(.75f);
		
		Sprite okButton = new Sprite(300, 40, ResourceManager.okButtonTextureRegion, LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					Utils.saveNewThemesStatus(false);
					ThemeFunctions.showThemes();
					break;
				}
				return true;
			}
		};
		CommonGameFunctions.popUpOverlay.attachChild(okButton);
		LastcardScreen.scene.registerTouchArea(okButton);
		okButton.setScale(.75f);
		
		Text message = new Text(200, 150, ResourceManager.leaderBoardListFont, "New cool themes available\nCustomize your Last Card.", LastcardScreen.vertexBufferObjectManager);
		CommonGameFunctions.popUpOverlay.attachChild(message);
		
		Text chooseText = new Text(200, 90, ResourceManager.leaderBoardListFont, "Choose a theme.", LastcardScreen.vertexBufferObjectManager);
		CommonGameFunctions.popUpOverlay.attachChild(chooseText);
		
		CommonGameFunctions.showPopUpOverlay();
	}
	
	public static void test() {
		
	}
}
