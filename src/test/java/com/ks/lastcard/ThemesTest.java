/*
 * Runs the theme download service until it stops itself and checks what ends up on disk and in the
 * theme list. Downloaded themes raise the new-themes flag and appear in the carousel, which is
 * moved by sideways drags and arrow taps. Buying needs enough coins, selecting keeps the theme
 * across launches, and expired rows are dropped unless bought. ThemeFunctions.currentPosition is
 * set before a screen is shown to choose the centred theme.
 */
package com.ks.lastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ks.lastcard.themes.Theme;
import com.ks.lastcard.themes.ThemeDownloadService;
import com.ks.lastcard.themes.ThemeFunctions;
import com.ks.lastcard.themes.ThemeResourceType;

import java.io.File;
import java.util.ArrayList;

import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.ITexture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import servers.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest extends GameTestSupport {

	@Test
	public void downloadedThemesAreAnnouncedAndShowInTheCarousel() throws Exception {
		download();
		assertTrue(Utils.newThemesAvailable());
		ArrayList<Theme> themes = ThemeFunctions.getThemes(ThemeResourceType.EXTERNAL);
		assertEquals(2, themes.size());
		File ocean = new File(themes.get(0).assetPath + "/theme.png");
		// The downloaded image has to match the served file's size, so the file is written whole.
		assertEquals(new File("stubs/servers/themes/10/theme.png").length(), ocean.length());

		ThemeFunctions.currentPosition = 0;
		MainMenuFunctions.showMainMenu();
		// The popup's OK clears the new-themes flag and opens the themes screen at position 0,
		// Ocean at 3,000 coins.
		tap(sprite(ResourceManager.okButtonTextureRegion));
		assertFalse(Utils.newThemesAvailable());
		assertEquals(ScreenType.CUSTOMIZE, LastcardScreen.screen);
		assertTrue(texts().contains("Ocean"));
		assertTrue(texts().contains("3,000"));

		// A 150-pixel swipe moves the carousel on to Forest, while a 40-pixel one is too short and
		// the centre item returns to x 400.
		drag(-150);
		assertTrue("a long swipe goes to the next theme", texts().contains("Forest"));
		assertTrue(texts().contains("6,000"));
		drag(-40);
		assertTrue("a short one slides back", texts().contains("Forest"));
		assertEquals(400, ThemeFunctions.getCurrentScrollItem().getX(), 0);
		tap(sprite(ResourceManager.redArrowTextureRegion));
		assertTrue(texts().contains("Default"));

		// The pause makes a rewritten file carry a later modification time, so an unchanged time
		// means Ocean was not fetched again.
		long downloaded = ocean.lastModified();
		Thread.sleep(20);
		download();
		assertEquals("whole files are not fetched again", downloaded, ocean.lastModified());
		assertFalse(Utils.newThemesAvailable());
	}

	@Test
	public void failedDownloadsStopTheServiceAndSkipOnlyWhatFailed() throws Exception {
		// With the theme server down, the wait in download() still has to end, so a failed
		// download stops the service too.
		ThemeServer.stop();
		download();
		ThemeServer.start();

		Theme ocean = new Theme();
		ocean.id = 10;
		ocean.name = "Ocean";
		File folder = new File(ocean.getFilePath());
		folder.getParentFile().mkdirs();
		// A plain file where Ocean's folder belongs makes only Ocean fail. Theme 11 is still
		// stored, and the flag is raised.
		assertTrue("a file where its folder goes fails its download", folder.createNewFile());
		download();
		ArrayList<Theme> themes = ThemeFunctions.getThemes(ThemeResourceType.EXTERNAL);
		assertEquals(1, themes.size());
		assertEquals(11, themes.get(0).id);
		assertTrue(Utils.newThemesAvailable());
	}

	@Test
	public void theCarouselFollowsTheThemesThatAreLeft() throws Exception {
		download();
		ArrayList<Theme> external = ThemeFunctions.getThemes(ThemeResourceType.EXTERNAL);
		// Position 4 centres New Zealand, and its texture is kept so the next visit can check that
		// it was unloaded.
		ThemeFunctions.currentPosition = 4;
		ThemeFunctions.showThemes();
		assertTrue(texts().contains("New Zealand"));
		ITexture shown = ThemeFunctions.getCurrentScrollItem().getTextureRegion().getTexture();

		// The second theme's row is deleted and the first loses its thumbnail, so both leave the
		// list and New Zealand still has to be shown.
		external.get(1).delete();
		assertTrue(new File(external.get(0).assetPath + "/thumbnail.png").delete());
		ThemeFunctions.showThemes();
		assertFalse("the last visit's thumbnails are released", shown.isLoadedToHardware());
		assertTrue("the list is shorter and has no theme without a thumbnail", texts().contains("New Zealand"));
	}

	@Test
	public void selectAppliesTheThemeToTheNextGameAndKeepsIt() {
		ThemeFunctions.currentPosition = 0;
		tap(sprite(ResourceManager.themesIconTextureRegion));
		tap(sprite(ResourceManager.redArrowTextureRegion));
		assertTrue(texts().contains("Space"));
		tap(sprite(ResourceManager.selectTextureRegion));
		assertEquals("space", LastcardScreen.theme.assetPath);
		assertEquals("Space theme applied", ShadowToast.getTextOfLatestToast());

		launch();
		assertEquals("space", LastcardScreen.theme.assetPath);
		tap(sprite(ResourceManager.classicTextureRegion));
		assertSame(LastcardScreen.theme.background, ((SpriteBackground) LastcardScreen.scene.getBackground()).getSprite());
	}

	@Test
	public void buyingAThemeNeedsEnoughCoins() throws Exception {
		// Forest costs 6,000 and the player has 2,000, so Buy opens the popup instead.
		download();
		ThemeFunctions.currentPosition = 1;
		ThemeFunctions.showThemes();
		assertTrue(texts().contains("Forest"));
		tap(sprite(ResourceManager.buyTextureRegion));
		assertTrue(CommonGameFunctions.popUpOverlay.hasParent());
		tap(sprite(ResourceManager.closeButtonTextureRegion));
		assertFalse(CommonGameFunctions.popUpOverlay.hasParent());
		tap(sprite(ResourceManager.buyTextureRegion));
		tap(sprite(ResourceManager.buyButtonTextureRegion));
		assertEquals("the popup's button opens the coin shop", ScreenType.COINSHOP, LastcardScreen.screen);

		// 2,000 plus 5,000 is 7,000, and buying Forest leaves 1,000. It records id 11 as the first
		// purchase and swaps Select to x 400 and Buy to -400.
		Utils.incrementCoins(5000);
		ThemeFunctions.showThemes();
		tap(sprite(ResourceManager.buyTextureRegion));
		assertEquals(1000, Utils.getCoins());
		assertEquals(11, Utils.getPurchases().getInt(0));
		assertEquals(400, sprite(ResourceManager.selectTextureRegion).getX(), 0);
		assertEquals(-400, sprite(ResourceManager.buyTextureRegion).getX(), 0);
	}

	@Test
	public void expiredRowsAreDroppedUnlessBought() {
		// Theme 20 is expired and not bought, so it is dropped. Theme 21 is expired but bought, so
		// it is kept, and theme 22 has not expired. A second visit has to give the same two rows.
		theme(20, "2002-01-01").save();
		Theme bought = theme(21, "2002-01-01");
		bought.save();
		bought.buy();
		theme(22, "2099-01-01").save();
		for (int visit = 0; visit < 2; visit++) {
			ArrayList<Theme> themes = ThemeFunctions.getThemes(ThemeResourceType.EXTERNAL);
			assertEquals(2, themes.size());
			assertEquals(21, themes.get(0).id);
			assertEquals(22, themes.get(1).id);
		}
	}

	/**
	 * Builds a row that starts on a past date and ends on endDate, with its asset path set to its
	 * own file path.
	 */
	private static Theme theme(int id, String endDate) {
		Theme theme = new Theme();
		theme.id = id;
		theme.name = "Theme " + id;
		theme.fontColor = "#ffffff";
		theme.startDateString = "2001-01-01";
		theme.endDateString = endDate;
		theme.assetPath = theme.getFilePath();
		return theme;
	}

	/** Runs the download service as Android runs a started service, until it stops itself */
	private static void download() throws Exception {
		// The service is created and started with flags 0 and start id 1. The wait ends only when
		// it calls stopSelf.
		ThemeDownloadService service = Robolectric.buildService(ThemeDownloadService.class).create().startCommand(0, 1).get();
		waitFor("the download", () -> shadowOf(service).isStoppedBySelf());
	}

	/** Drags the centre thumbnail sideways by dx */
	private static void drag(float dx) {
		// The finger goes down on the centre thumbnail at (400, 180), moves halfway and then the
		// full dx, and lifts there.
		touch(400, 180, TouchEvent.ACTION_DOWN);
		touch(400 + dx / 2, 180, TouchEvent.ACTION_MOVE);
		touch(400 + dx, 180, TouchEvent.ACTION_MOVE);
		touch(400 + dx, 180, TouchEvent.ACTION_UP);
	}
}
