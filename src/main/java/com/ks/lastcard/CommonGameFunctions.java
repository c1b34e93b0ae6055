/*
 * Builds the shared screens on LastcardScreen.scene and keeps the static state they need between
 * calls. newGame clears the scene, attaches the theme's table, turn sprites, pause button, points
 * text and draw pile, and then hands over to ClassicGameFunctions.newGame. distributeCards deals
 * from a fresh deck, and getCardSprite gives each card a face or a back sprite. The pause scene,
 * game over screen and leaderboards use the private button helper, which runs an action on
 * release. The leaderboards show the stored offline board at once and ask the server; the answer
 * comes back through loadTop10Boards or loadLeaderBoards with a non-null array.
 */
package com.ks.lastcard;

import com.ks.lastcard.classic.ClassicGameFunctions;
import com.ks.lastcard.themes.Theme;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screens and steps shared by the game modes: the game table, askers, pause and game over,
 * popups, the themes tip and the leaderboards.
 */
public class CommonGameFunctions {

	/**
	 * Each initializePasueScene call replaces overlay with a new one. Each initializePopUpOverlay
	 * call replaces popUpOverlay, and LastcardScreen.onKeyDown checks whether popUpOverlay has a
	 * parent to tell if a popup is open.
	 */
	public static Sprite overlay;
	public static Sprite popUpOverlay;

	/** One face sprite per card, made on first use and reused in every game */
	private static HashMap<Card, CardSprite> cardFaces = new HashMap<Card, CardSprite>();
	/**
	 * Holds the asker sprites now attached, so that hideAskers can remove them. newGame only
	 * empties this list, after it has cleared the scene.
	 */
	private static ArrayList<Sprite> askers = new ArrayList<Sprite>();
	/**
	 * shownBoard is the board last opened from the leaderboards screen, so a server answer for the
	 * other board is saved but not displayed.
	 */
	private static VerticalScroller scroller;
	private static LeaderboardType shownBoard;

	/** The card's face sprite when it shows, else the theme's back for it, its container at x,y */
	public static CardSprite getCardSprite(Card card, float x, float y) {
		// Faces are cached per card, so the same card always gets the same sprite back, and
		// placing it here moves it away from wherever it was shown before. Backs come from the
		// theme's map, keyed by card. Any rotation left from an earlier use is dropped.
		CardSprite sprite;
		if (card.show) {
			sprite = cardFaces.get(card);
			// The sprite is built at x,y on first use; after that only its container is moved.
			if (sprite == null) {
				sprite = new CardSprite(x, y, ResourceManager.cardTextureRegions.get(card), card);
				cardFaces.put(card, sprite);
			}
		} else
			sprite = LastcardScreen.theme.cardBacks.get(card);
		sprite.setRotation(0);
		sprite.container.setPosition(x, y);
		return sprite;
	}

	/** Deals seven cards each from a new deck: the local ones show and can be dragged */
	public static void distributeCards(Hand localHand, Hand droidHand) {
		// Each game gets a new Deck and an empty table colour and value. With both null, any card
		// may open the game, as the test's isValidMove checks show.
		LastcardScreen.deck = new Deck();
		LastcardScreen.colorOnTable = null;
		LastcardScreen.valueOnTable = null;
		// Cards go alternately to the local hand and the droid for seven rounds, so each hand gets
		// seven cards and the deck loses 14. Each hand is laid out once, after all its cards have
		// been taken.
		for (int i = 0; i < 7; i++) {
			Card card = LastcardScreen.deck.draw();
			card.show = true;
			card.dragable = true;
			localHand.take(card, false);
			card = LastcardScreen.deck.draw();
			card.show = false;
			card.dragable = false;
			droidHand.take(card, false);
		}
		localHand.reorganizeCards(0.5f);
		droidHand.reorganizeCards(0.5f);
	}

	public static void newGame(ScreenType type) {
		// The screen, pause, game over and ask flags are reset before anything is attached, so a
		// game started from any screen begins unpaused and with no askers.
		LastcardScreen.scene.clearScene();
		LastcardScreen.screen = type;
		LastcardScreen.gameOver = false;
		LastcardScreen.gamePaused = false;
		LastcardScreen.askersShowing = false;
		askers.clear();

		Theme theme = LastcardScreen.theme;
		LastcardScreen.scene.setBackground(new SpriteBackground(theme.background));
		// The theme and its table outlive each game, so the table's sprite list is emptied here.
		// The table is then attached and registered again on the cleared scene.
		theme.table.spriteList.clear();
		LastcardScreen.scene.attachChild(theme.table);
		LastcardScreen.scene.registerTouchArea(theme.table);
		LastcardScreen.scene.attachChild(theme.logoSprite);
		// Both turn sprites share x 770; toggleTurn afterwards changes only their y.
		theme.activeTurnSprite.setX(770);
		theme.inactiveTurnSprite.setX(770);
		LastcardScreen.scene.attachChild(theme.activeTurnSprite);
		LastcardScreen.scene.attachChild(theme.inactiveTurnSprite);

		button(LastcardScreen.scene, LastcardScreen.scene, 745, 240, theme.pauseButtonTextureRegion, CommonGameFunctions::pauseGame);

		// The text starts at "0", and the 10 is the number of characters the Text can hold.
		// updatePoints writes the local hand's total into it.
		LastcardScreen.pointsText = new Text(710, 60, theme.themeFont, "0", 10, LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.scene.attachChild(LastcardScreen.pointsText);

		// The draw pile: a card sprite without a card
		new CardSprite(480, 240, theme.cardBackTextureRegion, null).attach();

		// This runs last, once the table, the points text and the draw pile are in place.
		ClassicGameFunctions.newGame();
	}

	/**
	 * null: the local player asks, through four askers. A colour: the droid's ask, set on the
	 * table at once.
	 */
	public static void showAskers(Color color) {
		// Any askers already shown are removed first, so a droid's ask replaces the local four
		// askers, and the local four replace a droid's one.
		hideAskers();
		LastcardScreen.askersShowing = true;
		// A droid's ask puts its colour on the table with value ACE. In the test, this lets only
		// cards of that colour follow.
		if (color != null) {
			LastcardScreen.colorOnTable = color;
			LastcardScreen.valueOnTable = Value.ACE;
		}
		// The first four colours are the suits, in asker order, and asker i sits at y 90 + 100*i.
		// A droid's ask skips every colour but its own, so a HEART ask shows one asker at y 190.
		for (int i = 0; i < 4; i++) {
			final Color askerColor = Color.values()[i];
			if (color != null && askerColor != color)
				continue;
			Sprite asker = new Sprite(640, 90 + 100 * i, ResourceManager.askerTextureRegions.get(i), LastcardScreen.vertexBufferObjectManager) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Acts only on release, and only while the local hand still owes an ask. It
					// then clears the ask, calls showAskers with the chosen colour to set that
					// colour on the table, and passes the turn to the droid.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && ClassicGameFunctions.localHand.hasPendingAsk) {
						LastcardScreen.playSound(ResourceManager.menuSelectionSound);
						ClassicGameFunctions.localHand.hasPendingAsk = false;
						showAskers(askerColor);
						LastcardScreen.toggleTurn(Turn.DROID, false);
					}
					return true;
				}
			};
			asker.setScale(0.8f);
			askers.add(asker);
			LastcardScreen.scene.attachChild(asker);
			// Only the local player's askers receive touches; a droid's asker is only a display.
			if (color == null)
				LastcardScreen.scene.registerTouchArea(asker);
		}
	}

	public static void hideAskers() {
		// When no askers are shown, this only clears the flag.
		for (Sprite asker : askers)
			LastcardScreen.scene.removeEntity(asker);
		askers.clear();
		LastcardScreen.askersShowing = false;
	}

	/** Saves the game's totals and the pending upload counters, then offers the main menu */
	public static void showGameOver(boolean won, int points) {
		LastcardScreen.gameOver = true;
		// The plain totals are read, increased and saved: played by 1, won by 1 only on a win, and
		// points by this game's points. A win with 12 followed by a loss with 3 leaves played 2,
		// won 1 and points 15.
		Statistics.saveGamesPlayed(Statistics.getGamesPlayed() + 1, Statistics.PLAYED_LOCAL, Statistics.STATISTIC_TOTAL);
		Statistics.saveGamesWon(Statistics.getGamesWon() + (won ? 1 : 0), Statistics.WON_LOCAL, Statistics.STATISTIC_TOTAL);
		Statistics.savePoints(Statistics.getPoints(Statistics.STATISTIC_TOTAL) + points, Statistics.STATISTIC_TOTAL);
		String pending = Statistics.STATISTIC_PENDING_UPLOAD;
		// The pending upload counters are stored encrypted; addTo decrypts each one, adds the
		// amount and encrypts the result.
		Statistics.saveCipherGamesPlayed(addTo(Statistics.getCipherGamesPlayed(Statistics.PLAYED_LOCAL, pending), 1), Statistics.PLAYED_LOCAL, pending);
		Statistics.saveCipherGamesWon(addTo(Statistics.getCipherGamesWon(Statistics.WON_LOCAL, pending), won ? 1 : 0), Statistics.WON_LOCAL, pending);
		Statistics.saveCipherPoints(addTo(Statistics.getCipherPoints(pending), points), pending);

		// The overlay and the texts are drawn over the finished table. The main menu button is the
		// only touch area added here.
		Sprite background = new Sprite(400, 240, 800, 480, ResourceManager.overlayTextureRegion, LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.scene.attachChild(background);
		LastcardScreen.scene.attachChild(new Text(400, 330, LastcardScreen.theme.themeFont, won ? "You won!" : "You lost!", LastcardScreen.vertexBufferObjectManager));
		LastcardScreen.scene.attachChild(new Text(400, 260, ResourceManager.leaderBoardListFont, "Points: " + points, LastcardScreen.vertexBufferObjectManager));
		button(LastcardScreen.scene, LastcardScreen.scene, 400, 150, ResourceManager.mainMenuTextureRegion, MainMenuFunctions::showMainMenu);
	}

	/**
	 * The stored value is decrypted to a decimal string, parsed, increased and encrypted again. A
	 * value that decrypts to "1" plus 1 is saved as the encryption of "2". Text that does not
	 * parse as an integer makes parseInt throw NumberFormatException.
	 */
	private static String addTo(String cipher, int amount) {
		return Utils.getEncrypted(Integer.toString(Integer.parseInt(Utils.getDecrypted(cipher)) + amount));
	}

	/** A new pause scene whose overlay covers the screen; its children use screen coordinates */
	public static void initializePasueScene() {
		// Each call creates a fresh scene with its background turned off, so the game shows
		// beneath the overlay. Earlier pause scenes and their buttons are dropped.
		LastcardScreen.pauseScene = new Scene();
		LastcardScreen.pauseScene.setBackgroundEnabled(false);
		overlay = new Sprite(400, 240, 800, 480, ResourceManager.overlayTextureRegion, LastcardScreen.vertexBufferObjectManager);
		LastcardScreen.pauseScene.attachChild(overlay);
	}

	public static void showPauseScene() {
		// The three flags make the pause scene modal for updates and touches but not for drawing.
		// The game stays visible beneath while its updates and touches stop.
		LastcardScreen.scene.setChildScene(LastcardScreen.pauseScene, false, true, true);
		LastcardScreen.gamePaused = true;
	}

	/** The game's pause scene: resume, or leave for the main menu */
	static void pauseGame() {
		// The pause screen is rebuilt on every pause, in this order: the scene and its overlay,
		// then the two buttons, then showing the scene. The buttons are attached to the overlay
		// but registered with the pause scene, which is the scene that receives touches while
		// paused.
		initializePasueScene();
		button(overlay, LastcardScreen.pauseScene, 400, 290, ResourceManager.resumeTextureRegion, CommonGameFunctions::resumeGame);
		button(overlay, LastcardScreen.pauseScene, 400, 190, ResourceManager.mainMenuTextureRegion, MainMenuFunctions::showMainMenu);
		showPauseScene();
	}

	static void resumeGame() {
		// Removing the child scene gives updates and touches back to the game scene.
		LastcardScreen.scene.clearChildScene();
		LastcardScreen.gamePaused = false;
	}

	/** A w x h popup centred at x,y; callers attach its children in popup coordinates */
	public static void initializePopUpOverlay(int w, int h, int x, int y) {
		// This only builds the popup; showPopUpOverlay attaches it and hidePopUpOverlay removes
		// it.
		popUpOverlay = new Sprite(x, y, w, h, ResourceManager.overlayTextureRegion, LastcardScreen.vertexBufferObjectManager);
	}

	public static void showPopUpOverlay() {
		LastcardScreen.scene.attachChild(popUpOverlay);
	}

	public static void hidePopUpOverlay() {
		// Each child is unregistered from the main scene before the overlay is removed, so a
		// popup's controls stop answering once it is hidden. The cast requires every child of the
		// popup to be an ITouchArea.
		for (int i = 0; i < popUpOverlay.getChildCount(); i++)
			LastcardScreen.scene.unregisterTouchArea((ITouchArea) popUpOverlay.getChildByIndex(i));
		LastcardScreen.scene.removeEntity(popUpOverlay);
	}

	/** Shown on the main menu until its first showing is saved */
	public static void showThemesTip() {
		// Each time the tip is attached, it is saved as shown under this key.
		LastcardScreen.scene.attachChild(new Sprite(625, 195, ResourceManager.themesTipTextureRegion, LastcardScreen.vertexBufferObjectManager));
		Utils.saveTipStatus(true, "select_a_theme");
	}

	/** The leaderboards screen: a scrolling list and a button for each board */
	public static void showLeaderboardsMenuScreen() {
		// The scene is cleared and screen is set before the buttons are added, so loadBoard's
		// screen check passes only while this screen is up.
		LastcardScreen.scene.clearScene();
		LastcardScreen.screen = ScreenType.LEADERBOARDS;
		LastcardScreen.scene.setBackground(new SpriteBackground(new Sprite(400, 240, ResourceManager.genericBackgroundTextureRegion, LastcardScreen.vertexBufferObjectManager)));
		scroller = new VerticalScroller(400, 380, 600, 0, 20, LastcardScreen.scene);
		LastcardScreen.scene.attachChild(scroller);
		LastcardScreen.scene.attachChild(new Sprite(400, 440, ResourceManager.leaderboardsTextureRegion, LastcardScreen.vertexBufferObjectManager));
		// Both buttons pass null, which means: show the offline copy, then ask the server.
		button(LastcardScreen.scene, LastcardScreen.scene, 130, 440, ResourceManager.top10TextureRegion, () -> loadTop10Boards(null));
		button(LastcardScreen.scene, LastcardScreen.scene, 670, 440, ResourceManager.overallTextureRegion, () -> loadLeaderBoards(null));
	}

	/** A button that dims while pressed and acts on release, attached to parent, touched through scene */
	private static void button(Entity parent, Scene scene, float x, float y, TextureRegion region, final Runnable action) {
		// ACTION_DOWN dims the button to half alpha. ACTION_UP restores full alpha, plays the
		// selection sound and runs the action. Every touch event is consumed.
		Sprite button = new Sprite(x, y, region, LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setAlpha(.5f);
					break;
				case TouchEvent.ACTION_UP:
					setAlpha(1f);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					action.run();
					break;
				}
				return true;
			}
		};
		// parent and scene differ for the pause buttons, which sit on the overlay but must be
		// registered with the pause scene that receives touches.
		parent.attachChild(button);
		scene.registerTouchArea(button);
	}

	/** null shows the offline copy and asks the server; the server's array is saved and shown */
	public static void loadTop10Boards(JSONArray players) {
		loadBoard(LeaderboardType.WEEKLY, players);
	}

	public static void loadLeaderBoards(JSONArray players) {
		loadBoard(LeaderboardType.OVERALL, players);
	}

	private static void loadBoard(LeaderboardType type, JSONArray players) {
		// A null array means the call came from a screen button: the board is remembered as shown,
		// the offline copy is read and, at the end, the server is asked. A non-null array is the
		// server's answer, and it is saved as the new offline copy.
		boolean offline = players == null;
		if (offline) {
			shownBoard = type;
			try {
				// A stored copy that is not a JSON array is shown as an empty board.
				players = new JSONArray(Utils.getOfflineLeaderboard(type));
			} catch (JSONException e) {
				players = new JSONArray();
			}
		} else
			Utils.saveOfflineLeaderboard(players.toString(), type);
		// The list is redrawn only while the leaderboards screen is up and this board is the last
		// one opened. A weekly answer that arrives after the user tapped overall is saved but not
		// shown.
		if (LastcardScreen.screen == ScreenType.LEADERBOARDS && shownBoard == type) {
			scroller.clearAll();
			scroller.addPlayers(Utils.getPlayersFromJSON(players), "No players on this board yet");
		}
		// Only calls with a null array reach the server, so a server answer never triggers another
		// request.
		if (offline && type == LeaderboardType.WEEKLY)
			NetworkFunctions.getTop10();
		else if (offline)
			NetworkFunctions.getLeaderboards();
	}
}
