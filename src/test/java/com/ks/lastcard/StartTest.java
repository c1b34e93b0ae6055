/*
 * Checks the main menu that a new player sees right after launch: 2,000 coins, the email's local
 * part as nickname, zero stats and a first-run themes tip. It also checks that launch starts the
 * theme download service and that each menu button switches LastcardScreen.screen to its screen.
 */
package com.ks.lastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ks.lastcard.themes.ThemeDownloadService;

import java.util.List;

import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestSupport {

	@Test
	public void startShowsTheMainMenu() {
		assertEquals(ScreenType.MAIN_MENU, LastcardScreen.screen);
		List<String> texts = texts();
		assertTrue(texts.toString(), texts.contains("2,000"));
		assertTrue(texts.toString(), texts.contains(email.split("@")[0]));
		// A new player's stats show as "0" on the menu.
		assertTrue(texts.toString(), texts.contains("0"));
		// Launching has to start the theme download service in the background.
		assertEquals(ThemeDownloadService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertNotNull(sprite(ResourceManager.themesTipTextureRegion));

		// The tip's sprite is gone when the menu is shown a second time.
		MainMenuFunctions.showMainMenu();
		assertNull("the tip shows on the first run only", sprite(ResourceManager.themesTipTextureRegion));
	}

	@Test
	public void everyMenuButtonOpensItsScreen() {
		// The coin icon and the coins background both open the coin shop. The main menu is reshown
		// before each tap so that every button is found on the menu.
		Object[][] buttons = { { ResourceManager.helpTextureRegion, ScreenType.HELP },
				{ ResourceManager.mainMenuCoinIconTextureRegion, ScreenType.COINSHOP },
				{ ResourceManager.coinsBackgroundTextureRegion, ScreenType.COINSHOP },
				{ ResourceManager.themesIconTextureRegion, ScreenType.CUSTOMIZE },
				{ ResourceManager.leaderboardsTextureRegion, ScreenType.LEADERBOARDS },
				{ ResourceManager.classicTextureRegion, ScreenType.CLASSIC } };
		for (Object[] button : buttons) {
			MainMenuFunctions.showMainMenu();
			tap(sprite((TextureRegion) button[0]));
			assertEquals(button[1], LastcardScreen.screen);
		}
	}
}
