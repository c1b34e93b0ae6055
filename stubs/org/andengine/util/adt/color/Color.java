// Stand-in for AndEngine's Color: red, green, blue and alpha from 0 to 1.
package org.andengine.util.adt.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1), BLACK = new Color(0, 0, 0), TRANSPARENT = new Color(0, 0, 0, 0);

	private final float r, g, b, a;

	public Color(float r, float g, float b) { this(r, g, b, 1); }

	public Color(float r, float g, float b, float a) {
		this.r = r; this.g = g; this.b = b; this.a = a;
	}

	public float getRed() { return r; }
	public float getGreen() { return g; }
	public float getBlue() { return b; }
	public float getAlpha() { return a; }
}
