// Stand-in for AndEngine's SpriteBackground; nothing is drawn.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground implements IBackground {
	private final Sprite sprite;

	public SpriteBackground(Sprite sprite) { this.sprite = sprite; }

	public Sprite getSprite() { return sprite; }
}
