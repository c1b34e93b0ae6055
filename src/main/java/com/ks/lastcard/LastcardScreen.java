/*
 * Sets up the engine with an 800 by 480 landscape camera and sound, loads the shared resources and
 * the active theme's resources, and starts in-app purchases. It then builds the main menu on a
 * CustomScene that every later screen reuses. onKeyDown routes the back key according to the popup
 * and screen state. toggleTurn moves the turn indicators and starts the droid's play on a new
 * thread. Other classes reach the activity and the game state through the static fields.
 */
package com.ks.lastcard;

import android.view.KeyEvent;

import com.ks.lastcard.classic.ClassicGameFunctions;
import com.ks.lastcard.iap.PurchaseFunctions;
import com.ks.lastcard.themes.Theme;
import com.ks.lastcard.themes.ThemeFunctions;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.json.JSONArray;

/**
 * The launcher activity. Every screen is built in code on the one scene, and the game state lives
 * in static fields.
 */
public class LastcardScreen extends SimpleBaseGameActivity {

	/**
	 * Set in onCreateEngineOptions, which the engine calls before it loads resources, so
	 * ResourceManager can use it for textures and sounds.
	 */
	public static LastcardScreen gs;
	public static CustomScene scene;
	public static Scene pauseScene;
	public static VertexBufferObjectManager vertexBufferObjectManager;
	public static FontManager fontManager;
	public static Theme theme;
	public static Deck deck;
	public static ScreenType screen;
	public static Turn turn;
	public static Color colorOnTable;
	public static Value valueOnTable;
	/**
	 * isActivityVisible follows onResume and onPause.
	 */
	public static boolean gameOver, gamePaused, askersShowing, isActivityVisible;
	public static JSONArray purchases;
	/** The local player's points during a game */
	public static Text pointsText;

	public static LastcardScreen getInstance() {
		return gs;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		gs = this;
		LoadingGameScreen.policy = new CustomRatioResolutionPolicy(800, 480);
		EngineOptions options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, LoadingGameScreen.policy,
				new Camera(0, 0, 800, 480));
		options.getAudioOptions().setNeedsSound(true);
		return options;
	}

	@Override
	protected void onCreateResources() throws IOException {
		// fontManager must exist before ResourceManager.loadResources runs, because every font
		// there is built through it.
		vertexBufferObjectManager = getVertexBufferObjectManager();
		fontManager = new FontManager(mEngine, this);
		ResourceManager.loadResources();
		theme = ThemeFunctions.getActiveTheme();
		theme.loadResources();
		PurchaseFunctions.initializeIAP(getApplicationContext());
	}

	@Override
	protected Scene onCreateScene() {
		scene = new CustomScene();
		MainMenuFunctions.showMainMenu();
		return scene;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityVisible = true;
	}

	@Override
	protected void onPause() {
		isActivityVisible = false;
		super.onPause();
	}

	/** Back pauses or resumes a game, closes a popup, and leaves every other screen for the menu */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// An attached popup takes the back key first. After that, a finished classic game is
		// handled like any other screen and returns to the main menu.
		if (CommonGameFunctions.popUpOverlay != null && CommonGameFunctions.popUpOverlay.hasParent())
			CommonGameFunctions.hidePopUpOverlay();
		else if (screen == ScreenType.CLASSIC && !gameOver) {
			if (gamePaused)
				CommonGameFunctions.resumeGame();
			else
				CommonGameFunctions.pauseGame();
		} else if (screen == ScreenType.MAIN_MENU)
			finish();
		else
			MainMenuFunctions.showMainMenu();
		return true;
	}

	public static void playSound(Sound sound) {
		if (sound != null)
			sound.play();
	}

	public static void updatePoints(int points, Hand hand) {
		// Points build up on the hand. Only the local hand's total is displayed, and only after
		// newGame has created pointsText.
		hand.points += points;
		if (hand.isLocal && pointsText != null)
			pointsText.setText(Integer.toString(hand.points));
	}

	/** Moves the turn indicators to the hand whose turn it is; the droid plays on its own thread */
	public static void toggleTurn(Turn newTurn, boolean notify) {
		turn = newTurn;
		// y 60 marks the local player's side and 420 the droid's. The two sprites swap places, so
		// exactly one of them sits at each position.
		theme.activeTurnSprite.setY(newTurn == Turn.MYTURN ? 60 : 420);
		theme.inactiveTurnSprite.setY(newTurn == Turn.MYTURN ? 420 : 60);
		if (newTurn == Turn.DROID) {
			// The droid plays on a new thread, so the caller, such as an asker's touch handler,
			// returns before the droid has played.
			new Thread(new Runnable() {
				public void run() {
					ClassicGameFunctions.droidHand.play();
				}
			}).start();
		}
	}
}
