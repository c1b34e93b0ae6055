// Stand-in for AndEngine's FontFactory: opens the font asset (a missing one fails as on a device).
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
	private static String basePath = "";

	public static void setAssetBasePath(String path) { basePath = path; }

	public static Font createFromAsset(FontManager fm, ITexture texture, AssetManager assets, String asset, float size, boolean antiAlias, int color) {
		String path = basePath + asset;
		try {
			assets.open(path).close();
		} catch(IOException e) {
			throw new IllegalArgumentException("Font asset not found: " + path, e);
		}
		return new Font(texture, size);
	}

	public static Font create(FontManager fm, TextureManager tm, int w, int h, Typeface typeface, float size, int color) {
		return new Font(new BitmapTextureAtlas(tm, w, h, TextureOptions.DEFAULT), size);
	}
}
