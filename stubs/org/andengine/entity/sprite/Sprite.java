// Stand-in for AndEngine's Sprite, an entity showing a texture region; nothing is drawn.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
	private final TextureRegion region;
	private boolean flippedHorizontal;

	public Sprite(float x, float y, TextureRegion region, VertexBufferObjectManager vbom) {
		this(x, y, region.getWidth(), region.getHeight(), region, vbom);
	}

	public Sprite(float x, float y, float w, float h, TextureRegion region, VertexBufferObjectManager vbom) {
		super(x, y, w, h);
		this.region = region;
	}

	public TextureRegion getTextureRegion() { return region; }
	public void setFlippedHorizontal(boolean f) { flippedHorizontal = f; }
	public boolean isFlippedHorizontal() { return flippedHorizontal; }
}
