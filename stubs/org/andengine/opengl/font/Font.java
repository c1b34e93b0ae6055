// Stand-in for AndEngine's Font, a size on a texture; no glyph is rendered.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public class Font {
	private final ITexture texture;
	private final float size;

	Font(ITexture texture, float size) {
		this.texture = texture;
		this.size = size;
	}

	public void load() { texture.load(); }
	public void prepareLetters(char... letters) {}
	public float getSize() { return size; }
}
