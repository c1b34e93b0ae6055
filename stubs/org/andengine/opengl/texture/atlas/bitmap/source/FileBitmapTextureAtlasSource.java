// Stand-in for AndEngine's FileBitmapTextureAtlasSource: reads an image file's real size; a missing
// or unreadable file throws.
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class FileBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final int w, h;

	private FileBitmapTextureAtlasSource(int w, int h) {
		this.w = w;
		this.h = h;
	}

	public static FileBitmapTextureAtlasSource create(File file) {
		BufferedImage image;
		try {
			image = ImageIO.read(file);
		} catch(Exception e) {
			throw new IllegalArgumentException("Failed loading file: " + file, e);
		}
		if(image == null) throw new IllegalArgumentException("Not an image: " + file);
		return new FileBitmapTextureAtlasSource(image.getWidth(), image.getHeight());
	}

	public int getTextureWidth() { return w; }
	public int getTextureHeight() { return h; }
}
