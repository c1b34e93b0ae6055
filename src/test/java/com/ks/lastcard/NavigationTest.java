/*
 * Plays through the screens by tapping sprites and pressing back, then reads the resulting screen,
 * pause flag and child scene from LastcardScreen's static state. Pausing has to block card taps
 * until resume, the help pages have to stop at both ends, and back has to lead every screen to the
 * main menu before it finishes the activity.
 */
package com.ks.lastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ks.lastcard.classic.ClassicGameFunctions;
import com.ks.lastcard.iap.PurchaseFunctions;
import com.ks.lastcard.themes.ThemeFunctions;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends GameTestSupport {

	@Test
	public void pauseBlocksTheCardsUntilResumed() throws Exception {
		tap(sprite(ResourceManager.classicTextureRegion));
		settle();
		// The table colour is set to the card's colour and pendingMissles is cleared so that a tap
		// on this card during play plays it and shrinks the hand by one.
		CardSprite card = ClassicGameFunctions.localHand.sprites.get(0);
		LastcardScreen.colorOnTable = card.card.mColor;
		ClassicGameFunctions.localHand.pendingMissles = 0;
		int cards = ClassicGameFunctions.localHand.sprites.size();

		tap(sprite(LastcardScreen.theme.pauseButtonTextureRegion));
		assertTrue(LastcardScreen.gamePaused);
		assertTrue(LastcardScreen.scene.getChildScene() == LastcardScreen.pauseScene);
		// While the pause scene is the child scene, the same tap has to leave the hand at its old
		// size.
		tap(card);
		assertEquals(cards, ClassicGameFunctions.localHand.sprites.size());

		tap(sprite(ResourceManager.resumeTextureRegion));
		assertFalse(LastcardScreen.gamePaused);
		assertFalse(LastcardScreen.scene.hasChildScene());
		tap(card);
		assertEquals(cards - 1, ClassicGameFunctions.localHand.sprites.size());
		// The play starts game threads, and settling first keeps them from running into the pause
		// and menu taps that follow.
		settle();

		tap(sprite(LastcardScreen.theme.pauseButtonTextureRegion));
		tap(sprite(ResourceManager.mainMenuTextureRegion));
		assertEquals(ScreenType.MAIN_MENU, LastcardScreen.screen);
	}

	@Test
	public void helpStepsThroughSixPagesAndStopsAtTheEnds() {
		tap(sprite(ResourceManager.helpTextureRegion));
		assertEquals(ScreenType.HELP, LastcardScreen.screen);
		Sprite left = null, right = null;
		// Both arrows share one texture region, so the horizontally flipped one is taken as the
		// right arrow.
		for (IEntity entity : entities())
			if (entity instanceof Sprite && ((Sprite) entity).getTextureRegion() == ResourceManager.arrowTextureRegion) {
				if (((Sprite) entity).isFlippedHorizontal())
					right = (Sprite) entity;
				else
					left = (Sprite) entity;
			}
		assertEquals(1, shownPage());
		// Seven right taps from page 1 are more than the pages allow, and page 6 is still shown
		// afterwards. Likewise, six left taps from page 5 stop at page 1.
		for (int i = 0; i < 7; i++)
			tap(right);
		assertEquals(6, shownPage());
		// On the last page the right arrow sits at x 900, and on the first page the left arrow
		// sits at -100.
		assertEquals("the right arrow slides away on the last page", 900, right.getX(), 0);
		tap(left);
		assertEquals(5, shownPage());
		for (int i = 0; i < 6; i++)
			tap(left);
		assertEquals(1, shownPage());
		assertEquals(-100, left.getX(), 0);
	}

	@Test
	public void backLeavesEveryScreenForTheMainMenu() throws Exception {
		tap(sprite(ResourceManager.classicTextureRegion));
		settle();
		pressBack();
		assertTrue("back pauses a game", LastcardScreen.gamePaused);
		pressBack();
		assertFalse(LastcardScreen.gamePaused);
		assertEquals(ScreenType.CLASSIC, LastcardScreen.screen);

		// With the new-themes flag saved, the main menu opens the popup. Back then has to close
		// only the popup without finishing the activity, and the flag is cleared afterwards so
		// later menus show no popup.
		Utils.saveNewThemesStatus(true);
		MainMenuFunctions.showMainMenu();
		assertTrue(CommonGameFunctions.popUpOverlay.hasParent());
		pressBack();
		assertFalse("back closes the popup", CommonGameFunctions.popUpOverlay.hasParent());
		assertFalse(activity.isFinishing());
		Utils.saveNewThemesStatus(false);

		// Each screen is opened directly, and a single back has to return to the main menu with no
		// child scene left behind.
		for (Runnable screen : new Runnable[] { HelpFunctions::showHelp, PurchaseFunctions::showCoinsMenu,
				ThemeFunctions::showThemes, CommonGameFunctions::showLeaderboardsMenuScreen }) {
			screen.run();
			pressBack();
			assertEquals(ScreenType.MAIN_MENU, LastcardScreen.screen);
			assertNull(LastcardScreen.scene.getChildScene());
		}
		// Back on the main menu itself is the only press here that finishes the activity.
		pressBack();
		assertTrue(activity.isFinishing());
	}

	/** The help page at the centre of the screen, 1 to 6 */
	private int shownPage() {
		// Pages are told apart by texture: the page whose sprite sits at x 400 is reported as its
		// index in helpTextures plus one. If no page is centred, the method returns 0.
		for (IEntity entity : entities())
			if (entity instanceof Sprite && entity.getX() == 400 && ResourceManager.helpTextures.contains(((Sprite) entity).getTextureRegion()))
				return ResourceManager.helpTextures.indexOf(((Sprite) entity).getTextureRegion()) + 1;
		return 0;
	}
}
