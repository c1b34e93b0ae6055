/*
 * Shows a six-page help carousel on the pause overlay, with a title, a help icon and left and
 * right arrows that step through the pages. All state is static and rebuilt by showHelp, which
 * must run before show because show reads helpSprites and both arrows. show slides the old page
 * out and the new one in, and moves an arrow off screen when there is no page in its direction.
 */
package com.ks.lastcard;

import java.util.ArrayList;

import ly.count.android.api.Countly;

import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class HelpFunctions {

	/**
	 * Static fields, so only one help view exists at a time. A new showHelp replaces the previous
	 * sprites and arrows.
	 */
	private static ArrayList<Sprite> helpSprites;
	private static Sprite leftArrow;
	private static Sprite rightArrow;
	private static int currentPosition;

	public static void showHelp() {
		LastcardScreen.screen = ScreenType.HELP;
		// Records a Countly analytics event each time help opens.
		Countly.sharedInstance().recordEvent("SHOWHELP");
		loadSprites();
		currentPosition = 0;
		CommonGameFunctions.initializePasueScene();

		Sprite ind = new Sprite(400f, 420f,
				ResourceManager.helpTitleTextureRegion,
				LastcardScreen.vertexBufferObjectManager);
		ind.setScale(0.75f);
		CommonGameFunctions.overlay.attachChild(ind);
		ind = new Sprite(90f, 420f, ResourceManager.helpTextureRegion,
				LastcardScreen.vertexBufferObjectManager);
		ind.setScale(0.75f);
		CommonGameFunctions.overlay.attachChild(ind);
		for (int i = 0; i < helpSprites.size(); i++) {
			Sprite sprite = helpSprites.get(i);
			CommonGameFunctions.overlay.attachChild(sprite);
		}
		// ACTION_DOWN dims the arrow to half alpha, and ACTION_UP restores it and steps back one
		// page. Returning true consumes every touch on the arrow.
		leftArrow = new Sprite(90f, 180f, ResourceManager.arrowTextureRegion,
				LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1f);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					show(currentPosition - 1, currentPosition);
					break;
				}
				return true;
			}
		};
		CommonGameFunctions.overlay.attachChild(leftArrow);
		LastcardScreen.pauseScene.registerTouchArea(leftArrow);
		rightArrow = new Sprite(710f, 180f, ResourceManager.arrowTextureRegion,
				LastcardScreen.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.setAlpha(0.5f);
					break;
				case TouchEvent.ACTION_UP:
					this.setAlpha(1f);
					LastcardScreen.playSound(ResourceManager.menuSelectionSound);
					// Stepping past the last page is clamped by show, so the page stays put.
					show(currentPosition + 1, currentPosition);
					break;
				}
				return true;
			}
		};
		// Both arrows use the same texture, and the right one is mirrored.
		rightArrow.setFlippedHorizontal(true);
		CommonGameFunctions.overlay.attachChild(rightArrow);
		LastcardScreen.pauseScene.registerTouchArea(rightArrow);
		CommonGameFunctions.showPauseScene();

		// Passing 0 as both positions places page 0 in the centre without animation.
		show(currentPosition, 0);
	}

	/**
	 * sourcePosition is the target page and previousPosition the page being left. The target is
	 * clamped to 0..size-1, and currentPosition is set before animating so quick taps step from
	 * the new page.
	 */
	private static void show(int sourcePosition, int previousPosition) {
		if (sourcePosition < 0) {
			sourcePosition = 0;
		}
		if (sourcePosition > helpSprites.size() - 1) {
			sourcePosition = helpSprites.size() - 1;
		}
		currentPosition = sourcePosition;

		// On the first page the left arrow slides off to x = -100. Otherwise it slides back in
		// from -100 unless it already sits at 90. The right arrow does the same between 710 and
		// 900.
		if (sourcePosition == 0) {
			leftArrow.clearEntityModifiers();
			leftArrow.registerEntityModifier(new MoveXModifier(0.5f, 90, -100));
		} else if (leftArrow.getX() != 90) {
			leftArrow.clearEntityModifiers();
			leftArrow.registerEntityModifier(new MoveXModifier(0.5f, -100, 90));
		}

		if (sourcePosition == helpSprites.size() - 1) {
			rightArrow.clearEntityModifiers();
			rightArrow.registerEntityModifier(new MoveXModifier(0.5f, 710, 900));
		} else if (rightArrow.getX() != 710) {
			rightArrow.clearEntityModifiers();
			rightArrow.registerEntityModifier(new MoveXModifier(0.5f, 900, 710));
		}

		// Every page not involved in this step is parked at x = 2000, off screen.
		for (int i = 0; i < helpSprites.size(); i++) {
			if (i != sourcePosition && i != previousPosition) {
				Sprite sprite = helpSprites.get(i);
				sprite.setPosition(2000f, 180f);
			}
		}

		// cSprite is the page being left, sSprite the page being shown
		Sprite cSprite = helpSprites.get(previousPosition);
		Sprite sSprite = helpSprites.get(sourcePosition);
		MoveXModifier modifier;
		MoveXModifier currentModifier;
		ScaleModifier scaleIn;
		ScaleModifier scaleOut;

		// The same page on both sides happens on the first show or a clamped tap, for example
		// tapping right on page 5. It is snapped to the centre with no animation or sound.
		if (cSprite.equals(sSprite)) {
			sSprite.setPosition(400f, 180f);
		} else {
			int cPos, sPos;
			// Moving forward, the old page slides left to -400 and the new one enters from 1200.
			// Moving back, the directions swap. Each page also scales 1→0 or 0→1 over the same 0.5
			// s.
			if (previousPosition < sourcePosition) {
				cPos = -400;
				sPos = 1200;
			} else {
				cPos = 1200;
				sPos = -400;
			}
			modifier = new MoveXModifier(0.5f, cSprite.getX(), cPos);
			currentModifier = new MoveXModifier(0.5f, sPos, 400);
			scaleIn = new ScaleModifier(0.5f, 0, 1);
			scaleOut = new ScaleModifier(0.5f, 1, 0);
			ParallelEntityModifier outMod = new ParallelEntityModifier(
					modifier, scaleOut);
			ParallelEntityModifier inMod = new ParallelEntityModifier(
					currentModifier, scaleIn);
			cSprite.registerEntityModifier(outMod);
			sSprite.registerEntityModifier(inMod);
			LastcardScreen.playSound(ResourceManager.cardDrawSound);
		}
	}

	private static void loadSprites() {
		helpSprites = new ArrayList<Sprite>();
		// Exactly six pages, from helpTextures indices 0 to 5, each starting off screen at x =
		// -400.
		for (int i = 0; i < 6; i++) {
			Sprite sprite = new Sprite(-400f, 180f,
					ResourceManager.helpTextures.get(i),
					LastcardScreen.vertexBufferObjectManager);
			helpSprites.add(sprite);
		}

	}
}
