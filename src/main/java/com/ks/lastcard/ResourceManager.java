/*
 * Loads every shared image, font and sound into public static fields;
 * LastcardScreen.onCreateResources calls loadResources once. Single images go through load, which
 * gives each PNG its own atlas. The card faces are cut from one sheet into 72 by 95 regions, keyed
 * by card. Fonts come from LastcardScreen.fontManager, and sounds from SoundFactory. The fields
 * must be filled before any screen is built, because screens read them directly.
 */
package com.ks.lastcard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * Every texture region, font and sound of the menus and the game, loaded once from assets (gfx/,
 * fonts/, sfx/).
 */
public class ResourceManager {

	/**
	 * Every font below uses this one file, at different sizes and colours.
	 */
	private static final String FONT = "HVD_Comic_Serif_Pro.otf";

	public static TextureRegion mainMenuBackgroundTextureRegion, genericBackgroundTextureRegion,
			themesBackgroundTextureRegion, mainMenuCoinIconTextureRegion, coinsBackgroundTextureRegion,
			coinTextureRegion, classicTextureRegion, leaderboardsTextureRegion, helpTextureRegion,
			themesIconTextureRegion, overlayTextureRegionLight, overlayTextureRegion, closeButtonTextureRegion,
			okButtonTextureRegion, buyButtonTextureRegion, selectTextureRegion, buyTextureRegion,
			resumeTextureRegion, mainMenuTextureRegion, top10TextureRegion, overallTextureRegion,
			helpTitleTextureRegion, shopTitleTextureRegion, themesTitleTextureRegion, themesTipTextureRegion,
			arrowTextureRegion, redArrowTextureRegion, coinPackageIconTextureRegion1,
			coinPackageIconTextureRegion2, coinPackageIconTextureRegion3, coinPackageCostTextureRegion1,
			coinPackageCostTextureRegion2, coinPackageCostTextureRegion3, shopBottonTextureRegion,
			lockTextureRegion, costBackgroundTextureRegion, currentThemeTitleBackground;

	/**
	 * Holds help_1 to help_6 in that order, so index 0 is the first help page.
	 */
	public static ArrayList<TextureRegion> helpTextures = new ArrayList<TextureRegion>();
	/** One asker per colour, in Color order: CLUB, HEART, SPADE, DIAMOND */
	public static ArrayList<TextureRegion> askerTextureRegions = new ArrayList<TextureRegion>();
	/**
	 * After loading it holds one region per Card constant, 54 in all. getCardSprite reads it for
	 * card faces.
	 */
	public static HashMap<Card, TextureRegion> cardTextureRegions = new HashMap<Card, TextureRegion>();

	public static Font leaderBoardListFont, coinShopCoinsFont, mainMenuNicknameFont, mainMenuPlayedFont,
			mainMenuPointsFont, mainMenuWonFont, mainMenuLostFont;

	/**
	 * These are played through LastcardScreen.playSound, which skips a null sound.
	 */
	public static Sound menuSelectionSound, cardDrawSound, cardOnTableSound, invalidSound;

	public static void loadResources() throws IOException {
		// Each call builds and loads a separate texture. Some field names differ from their asset
		// names; overlayTextureRegion, for example, is the dark overlay.
		mainMenuBackgroundTextureRegion = load("main_menu_background");
		genericBackgroundTextureRegion = load("generic_background");
		themesBackgroundTextureRegion = load("themes_background");
		mainMenuCoinIconTextureRegion = load("coin_icon");
		coinsBackgroundTextureRegion = load("coins_background");
		coinTextureRegion = load("coin");
		classicTextureRegion = load("classic");
		leaderboardsTextureRegion = load("leaderboards");
		helpTextureRegion = load("help");
		themesIconTextureRegion = load("themes_icon");
		overlayTextureRegionLight = load("overlay_light");
		overlayTextureRegion = load("overlay_dark");
		closeButtonTextureRegion = load("close_button");
		okButtonTextureRegion = load("ok_button");
		buyButtonTextureRegion = load("buy_button");
		selectTextureRegion = load("select");
		buyTextureRegion = load("buy");
		resumeTextureRegion = load("resume");
		mainMenuTextureRegion = load("main_menu");
		top10TextureRegion = load("top10");
		overallTextureRegion = load("overall");
		helpTitleTextureRegion = load("help_title");
		shopTitleTextureRegion = load("shop_title");
		themesTitleTextureRegion = load("themes_title");
		themesTipTextureRegion = load("tip_themes");
		arrowTextureRegion = load("arrow");
		redArrowTextureRegion = load("red_arrow");
		coinPackageIconTextureRegion1 = load("package_icon_1");
		coinPackageIconTextureRegion2 = load("package_icon_2");
		coinPackageIconTextureRegion3 = load("package_icon_3");
		coinPackageCostTextureRegion1 = load("package_cost_1");
		coinPackageCostTextureRegion2 = load("package_cost_2");
		coinPackageCostTextureRegion3 = load("package_cost_3");
		shopBottonTextureRegion = load("shop_bottom");
		lockTextureRegion = load("lock");
		costBackgroundTextureRegion = load("cost_bg");
		currentThemeTitleBackground = load("current_theme_title_bg");
		// The lists are cleared first, so a second loadResources call does not append duplicates.
		// The card map needs no clearing, because put replaces by key.
		helpTextures.clear();
		for (int i = 1; i <= 6; i++)
			helpTextures.add(load("help_" + i));
		askerTextureRegions.clear();
		// This order must match the order of Color's first four constants, because showAskers
		// indexes this list by each colour's position.
		for (String color : new String[] { "club", "heart", "spade", "diamond" })
			askerTextureRegions.add(load("asker_" + color));

		// cards.png: a 72x95 cell per card, a column per value and a row per suit, the jokers in
		// row 4
		BitmapTextureAtlas cards = new BitmapTextureAtlas(LastcardScreen.gs.getTextureManager(), 1024, 512,
				TextureOptions.BILINEAR);
		// The sheet is placed at 0,0 in a 1024 by 512 atlas. Thirteen 72-pixel columns take 936
		// pixels and five 95-pixel rows take 475 pixels, so the sheet fits.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(cards, LastcardScreen.gs, "gfx/cards.png", 0, 0);
		cards.load();
		for (Card card : Card.values()) {
			boolean joker = card.mValue == Value.JOKER;
			// A suit card's column is its value ordinal and its row is its colour ordinal, so a
			// king is in column 12 at x 864, and the third colour's row starts at y 190. The
			// jokers share row 4, each at its colour's distance from BLACK, so BLACK_JOKER is in
			// column 0.
			int column = joker ? card.mColor.ordinal() - Color.BLACK.ordinal() : card.mValue.ordinal();
			int row = joker ? 4 : card.mColor.ordinal();
			cardTextureRegions.put(card, TextureRegionFactory.extractFromTexture(cards, column * 72, row * 95, 72, 95));
		}

		// Each screen element gets its own size and colour, but every font comes from FONT.
		leaderBoardListFont = LastcardScreen.fontManager.getFont(24, "#ffffff", true, FONT);
		coinShopCoinsFont = LastcardScreen.fontManager.getFont(30, "#ffd700", true, FONT);
		mainMenuNicknameFont = LastcardScreen.fontManager.getFont(30, "#ffffff", true, FONT);
		mainMenuPlayedFont = LastcardScreen.fontManager.getFont(22, "#ffffff", true, FONT);
		mainMenuPointsFont = LastcardScreen.fontManager.getFont(22, "#ffffff", true, FONT);
		mainMenuWonFont = LastcardScreen.fontManager.getFont(22, "#ffffff", true, FONT);
		mainMenuLostFont = LastcardScreen.fontManager.getFont(22, "#ffffff", true, FONT);

		// The base path must be set before the createSoundFromAsset calls, which name their files
		// relative to it.
		SoundFactory.setAssetBasePath("sfx/");
		menuSelectionSound = SoundFactory.createSoundFromAsset(LastcardScreen.gs.getSoundManager(), LastcardScreen.gs, "menu_selection.wav");
		cardDrawSound = SoundFactory.createSoundFromAsset(LastcardScreen.gs.getSoundManager(), LastcardScreen.gs, "card_draw.wav");
		cardOnTableSound = SoundFactory.createSoundFromAsset(LastcardScreen.gs.getSoundManager(), LastcardScreen.gs, "card_on_table.wav");
		invalidSound = SoundFactory.createSoundFromAsset(LastcardScreen.gs.getSoundManager(), LastcardScreen.gs, "invalid.wav");
	}

	/** Each image gets its own atlas, large enough for a full-screen background */
	private static TextureRegion load(String name) {
		// Each image is drawn at 0,0 in its own atlas, so it can be at most 1024 by 512.
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(LastcardScreen.gs.getTextureManager(), 1024, 512,
				TextureOptions.BILINEAR);
		TextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, LastcardScreen.gs,
				"gfx/" + name + ".png", 0, 0);
		// The atlas is loaded before its region is returned, so the region can be drawn at once.
		atlas.load();
		return region;
	}
}
