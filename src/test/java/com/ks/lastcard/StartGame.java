package com.ks.lastcard;

import com.ks.lastcard.themes.ThemeDownloadService;

import java.lang.reflect.Field;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): launches the game under Robolectric with
 * the stand-in servers, runs the theme download it asks for, and prints what the main menu holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame extends GameTestSupport {

	@Test
	public void start() throws Exception {
		Robolectric.buildService(ThemeDownloadService.class).create().startCommand(0, 1);
		waitFor("the theme download", () -> Utils.newThemesAvailable());
		MainMenuFunctions.showMainMenu();
		// The menu uploads the stats, and the reply redraws the labels: print after it.
		settle();
		System.out.println("Last Card is running on the " + LastcardScreen.screen + " screen, theme "
				+ LastcardScreen.theme.name + ". It shows:");
		for (IEntity entity : entities()) {
			if (entity instanceof Text)
				System.out.println("  text   \"" + ((Text) entity).getText() + "\"");
			else if (entity instanceof Sprite)
				for (Field field : ResourceManager.class.getFields())
					if (field.get(null) == ((Sprite) entity).getTextureRegion())
						System.out.println("  sprite " + field.getName());
		}
	}
}
