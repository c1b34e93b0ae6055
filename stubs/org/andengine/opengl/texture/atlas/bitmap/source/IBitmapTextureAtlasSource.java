// Stand-in for AndEngine's IBitmapTextureAtlasSource, an image of known size.
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
	int getTextureWidth();
	int getTextureHeight();
}
