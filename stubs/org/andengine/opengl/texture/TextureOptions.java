// Stand-in for AndEngine's TextureOptions; nothing is drawn.
package org.andengine.opengl.texture;

public enum TextureOptions { DEFAULT, BILINEAR, BILINEAR_PREMULTIPLYALPHA }
