// Stand-in for AndEngine's BitmapTextureAtlas, a texture of a given size; nothing is drawn.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
	private final int w, h;
	private volatile boolean loaded;

	public BitmapTextureAtlas(TextureManager manager, int w, int h, TextureOptions options) {
		this.w = w;
		this.h = h;
	}

	public int getWidth() { return w; }
	public int getHeight() { return h; }
	public void load() { loaded = true; }
	public void unload() { loaded = false; }
	public boolean isLoadedToHardware() { return loaded; }
}
