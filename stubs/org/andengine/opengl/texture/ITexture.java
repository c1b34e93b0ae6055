// Stand-in for AndEngine's ITexture; nothing is drawn.
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();
	int getHeight();
	void load();
	void unload();
	boolean isLoadedToHardware();
}
