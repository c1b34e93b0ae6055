// Stand-in for AndEngine's TouchEvent: an action at a point in scene coordinates.
package org.andengine.input.touch;

public class TouchEvent {
	public static final int ACTION_DOWN = 0, ACTION_UP = 1, ACTION_MOVE = 2, ACTION_CANCEL = 3, ACTION_OUTSIDE = 4;

	private final float x, y;
	private final int action;

	private TouchEvent(float x, float y, int action) {
		this.x = x; this.y = y; this.action = action;
	}

	public static TouchEvent obtain(float x, float y, int action) { return new TouchEvent(x, y, action); }

	public float getX() { return x; }
	public float getY() { return y; }
	public int getAction() { return action; }
	public int getPointerID() { return 0; }
	public boolean isActionDown() { return action == ACTION_DOWN; }
	public boolean isActionUp() { return action == ACTION_UP; }
	public boolean isActionMove() { return action == ACTION_MOVE; }
}
