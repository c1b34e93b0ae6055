// Stand-in for AndEngine's ScrollDetector: down remembers the point, a move past the 10 px trigger
// starts a scroll, later moves report the distance since the last one, up or cancel ends it.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public abstract class ScrollDetector {
	private final IScrollDetectorListener listener;
	private boolean scrolling;
	private float lastX, lastY;

	protected ScrollDetector(IScrollDetectorListener listener) { this.listener = listener; }

	/** The event's point in the detector's own coordinates. */
	protected abstract float getX(TouchEvent e);
	protected abstract float getY(TouchEvent e);

	public boolean onTouchEvent(TouchEvent e) {
		float x = getX(e), y = getY(e), dX = x - lastX, dY = y - lastY;
		int id = e.getPointerID();
		switch(e.getAction()) {
		case TouchEvent.ACTION_DOWN:
			scrolling = false;
			break;
		case TouchEvent.ACTION_MOVE:
			if(scrolling) listener.onScroll(this, id, dX, dY);
			else if(Math.abs(dX) > 10 || Math.abs(dY) > 10) {
				scrolling = true;
				listener.onScrollStarted(this, id, dX, dY);
			} else return true;
			break;
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_CANCEL:
			if(scrolling) listener.onScrollFinished(this, id, dX, dY);
			scrolling = false;
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector detector, int pointerId, float distanceX, float distanceY);
		void onScroll(ScrollDetector detector, int pointerId, float distanceX, float distanceY);
		void onScrollFinished(ScrollDetector detector, int pointerId, float distanceX, float distanceY);
	}
}
