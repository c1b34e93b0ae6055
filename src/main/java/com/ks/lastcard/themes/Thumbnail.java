package com.ks.lastcard.themes;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A theme's thumbnail in the carousel. A drag moves the three visible thumbnails; on release a
 * long drag goes to the next or previous theme, a short one slides back.
 */
public class Thumbnail extends Sprite {

	/** Past this many pixels a drag changes the theme */
	private static final float SWIPE_DISTANCE = 100;
	private float downX, lastX;

	public Thumbnail(float x, float y, float width, float height, TextureRegion region,
			VertexBufferObjectManager vbom, Scene scene) {
		super(x, y, width, height, region, vbom);
	}

	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch (touchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			downX = lastX = touchEvent.getX();
			break;
		case TouchEvent.ACTION_MOVE:
			ThemeFunctions.applyMoveAction(touchEvent.getX() - lastX);
			lastX = touchEvent.getX();
			break;
		case TouchEvent.ACTION_UP:
			float distance = touchEvent.getX() - downX;
			if (distance < -SWIPE_DISTANCE)
				ThemeFunctions.show(ThemeFunctions.currentPosition + 1, -1, true);
			else if (distance > SWIPE_DISTANCE)
				ThemeFunctions.show(ThemeFunctions.currentPosition - 1, 1, true);
			else
				ThemeFunctions.show(ThemeFunctions.currentPosition, 0, true);
			break;
		}
		return true;
	}
}
