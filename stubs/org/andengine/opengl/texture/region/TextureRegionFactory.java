// Stand-in for AndEngine's TextureRegionFactory.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(ITexture t) { return new TextureRegion(t, 0, 0, t.getWidth(), t.getHeight()); }

	public static TextureRegion extractFromTexture(ITexture t, int x, int y, int w, int h) { return new TextureRegion(t, x, y, w, h); }
}
