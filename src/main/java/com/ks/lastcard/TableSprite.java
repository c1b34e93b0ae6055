/*
 * Table sprite whose touch passes the turn on: releasing a touch while it is the local player's
 * turn and their hand has no pending play hands control to the droid.
 */
package com.ks.lastcard;

import com.ks.lastcard.classic.ClassicGameFunctions;

import java.util.ArrayList;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;

public class TableSprite extends Sprite {
	public ArrayList<CardSprite> spriteList = new ArrayList<CardSprite>();
	public static boolean flashTable;

	public TableSprite(float pX, float pY, TextureRegion textureRegion) {
		super(pX, pY, textureRegion, LastcardScreen.vertexBufferObjectManager);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && !ClassicGameFunctions.localHand.hasPendingPlay 
				&& LastcardScreen.turn == Turn.MYTURN)
			LastcardScreen.toggleTurn(Turn.DROID, false);
		// Always returns true, so every touch on the table is consumed.
		return true;
	}
}
