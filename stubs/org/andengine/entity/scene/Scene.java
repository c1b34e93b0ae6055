// Stand-in for AndEngine's Scene: the root entity (no transform of its own), with touch areas, a
// touch listener, a child scene and a background; nothing is drawn.
package org.andengine.entity.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final CopyOnWriteArrayList<ITouchArea> touchAreas = new CopyOnWriteArrayList<ITouchArea>();
	private IOnSceneTouchListener listener;
	private Scene childScene;
	private boolean childModalTouch;
	private IBackground background;
	private boolean backgroundEnabled = true;

	public void registerTouchArea(ITouchArea area) { touchAreas.add(area); }
	public boolean unregisterTouchArea(ITouchArea area) { return touchAreas.remove(area); }
	public void clearTouchAreas() { touchAreas.clear(); }
	public List<ITouchArea> getTouchAreas() { return touchAreas; }
	public void setOnSceneTouchListener(IOnSceneTouchListener l) { listener = l; }
	public void setChildScene(Scene child) { setChildScene(child, true, true, true); }

	public void setChildScene(Scene child, boolean modalDraw, boolean modalUpdate, boolean modalTouch) {
		childScene = child;
		childModalTouch = modalTouch;
	}

	public void clearChildScene() { childScene = null; }
	public Scene getChildScene() { return childScene; }
	public boolean hasChildScene() { return childScene != null; }
	public void setBackground(IBackground b) { background = b; }
	public IBackground getBackground() { return background; }
	public void setBackgroundEnabled(boolean e) { backgroundEnabled = e; }
	public boolean isBackgroundEnabled() { return backgroundEnabled; }
	protected float[] toParent(float x, float y) { return new float[] { x, y }; }
	protected float[] fromParent(float x, float y) { return new float[] { x, y }; }

	/** The child scene first, then the touch areas that contain the point (last registered first) until one returns true, then the listener. */
	public boolean onSceneTouchEvent(TouchEvent e) {
		Scene child = childScene;
		if(child != null && (child.onSceneTouchEvent(e) || childModalTouch)) return true;
		Object[] areas = touchAreas.toArray();
		for(int i = areas.length - 1; i >= 0; i--) {
			ITouchArea area = (ITouchArea) areas[i];
			if(area.contains(e.getX(), e.getY())) {
				float[] l = area.convertSceneCoordinatesToLocalCoordinates(e.getX(), e.getY());
				if(area.onAreaTouched(e, l[0], l[1])) return true;
			}
		}
		IOnSceneTouchListener l = listener;
		return l != null && l.onSceneTouchEvent(this, e);
	}
}
