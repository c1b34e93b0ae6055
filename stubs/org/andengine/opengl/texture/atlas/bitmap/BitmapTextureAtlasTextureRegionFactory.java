// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: a region of the image's real
// size on the atlas. A missing or unreadable asset, or a region outside the atlas, fails as on a device.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String basePath = "";

	public static void setAssetBasePath(String path) { basePath = path; }

	public static TextureRegion createFromAsset(BitmapTextureAtlas atlas, Context context, String assetPath, int x, int y) {
		String path = basePath + assetPath;
		BufferedImage image;
		try(InputStream in = context.getAssets().open(path)) {
			image = ImageIO.read(in);
		} catch(Exception e) {
			throw new IllegalArgumentException("Failed loading asset: " + path, e);
		}
		if(image == null) throw new IllegalArgumentException("Not an image: " + path);
		return place(atlas, image.getWidth(), image.getHeight(), x, y);
	}

	public static TextureRegion createFromSource(BitmapTextureAtlas atlas, IBitmapTextureAtlasSource source, int x, int y) {
		return place(atlas, source.getTextureWidth(), source.getTextureHeight(), x, y);
	}

	private static TextureRegion place(BitmapTextureAtlas atlas, int w, int h, int x, int y) {
		if(x < 0 || y < 0 || x + w > atlas.getWidth() || y + h > atlas.getHeight())
			throw new IllegalArgumentException("A " + w + "x" + h + " source at (" + x + ", " + y + ") exceeds the atlas.");
		return new TextureRegion(atlas, x, y, w, h);
	}
}
