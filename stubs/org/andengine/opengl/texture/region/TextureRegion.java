// Stand-in for AndEngine's TextureRegion, a rectangle on a texture; nothing is drawn.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion {
	private final ITexture texture;
	private final float w, h;

	public TextureRegion(ITexture texture, float x, float y, float w, float h) {
		this.texture = texture;
		this.w = w;
		this.h = h;
	}

	public ITexture getTexture() { return texture; }
	public float getWidth() { return w; }
	public float getHeight() { return h; }
}
