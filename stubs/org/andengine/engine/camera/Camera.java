// Stand-in for AndEngine's Camera; nothing is drawn.
package org.andengine.engine.camera;

public class Camera {
	private final float w, h;

	public Camera(float x, float y, float w, float h) {
		this.w = w;
		this.h = h;
	}

	public float getWidth() { return w; }
	public float getHeight() { return h; }
}
