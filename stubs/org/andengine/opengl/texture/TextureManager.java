// Stand-in for AndEngine's TextureManager: only a handle, as textures here load themselves.
package org.andengine.opengl.texture;

public class TextureManager {}
