// Stand-in for AndEngine's FontManager: only a handle, as fonts here load themselves.
package org.andengine.opengl.font;

public class FontManager {}
