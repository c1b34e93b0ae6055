// Stand-in for AndEngine's SurfaceScrollDetector: distances as on the device's surface, whose y
// grows downwards while scene y grows upwards.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(IScrollDetectorListener listener) { super(listener); }

	protected float getX(TouchEvent e) { return e.getX(); }
	protected float getY(TouchEvent e) { return -e.getY(); }
}
