// Stand-in for AndEngine's Entity; nothing is drawn. AndEngine's coordinates (y up): the local
// origin is the bottom-left corner, (x, y) is where the anchor point sits in the parent, and scale
// is around the centre. Rotation is kept but not used for hit-testing.
package org.andengine.entity;

import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.color.Color;

public class Entity implements IEntity {
	protected final CopyOnWriteArrayList<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
	private IEntity parent;
	private float x, y, w, h, scaleX = 1, scaleY = 1, rotation, anchorX = 0.5f, anchorY = 0.5f;
	private Color color = Color.WHITE;
	private float alpha = 1;
	private boolean visible = true;
	private int z, tag;

	public Entity() {}

	public Entity(float x, float y) { this(x, y, 0, 0); }

	public Entity(float x, float y, float w, float h) {
		this.x = x; this.y = y; this.w = w; this.h = h;
	}

	public IEntity getParent() { return parent; }
	public void setParent(IEntity parent) { this.parent = parent; }
	public boolean hasParent() { return parent != null; }

	public void attachChild(IEntity child) {
		if(child.hasParent()) throw new IllegalStateException("pEntity already has a parent!");
		mChildren.add(child);
		child.setParent(this);
	}

	public boolean detachChild(IEntity child) {
		if(!mChildren.remove(child)) return false;
		child.setParent(null);
		return true;
	}

	public void detachChildren() {
		for(IEntity child : mChildren) child.setParent(null);
		mChildren.clear();
	}

	public boolean detachSelf() { IEntity p = parent; return p != null && p.detachChild(this); }
	public int getChildCount() { return mChildren.size(); }
	public IEntity getChildByIndex(int i) { return mChildren.get(i); }
	public int getZIndex() { return z; }
	public void setZIndex(int z) { this.z = z; }
	/** Stable sort by z-index. */
	public void sortChildren() { mChildren.sort((a, b) -> Integer.compare(a.getZIndex(), b.getZIndex())); }
	/**
	 * Sorts at once whatever the flag is. In AndEngine, false only marks the children to be sorted
	 * later.
	 */
	public void sortChildren(boolean immediate) { sortChildren(); }
	public int getTag() { return tag; }
	public void setTag(int tag) { this.tag = tag; }
	public float getX() { return x; }
	public float getY() { return y; }
	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }
	public void setPosition(float x, float y) { this.x = x; this.y = y; }
	public float getWidth() { return w; }
	public float getHeight() { return h; }
	public void setWidth(float w) { this.w = w; }
	public void setHeight(float h) { this.h = h; }
	public void setScale(float s) { scaleX = scaleY = s; }
	public void setScale(float sx, float sy) { scaleX = sx; scaleY = sy; }
	public float getScaleX() { return scaleX; }
	public float getScaleY() { return scaleY; }
	public void setRotation(float r) { rotation = r; }
	public float getRotation() { return rotation; }
	public void setAnchorCenter(float ax, float ay) { anchorX = ax; anchorY = ay; }
	public void setAlpha(float a) { alpha = a; }
	public float getAlpha() { return alpha; }
	public void setVisible(boolean v) { visible = v; }
	public boolean isVisible() { return visible; }
	public void setColor(float r, float g, float b) { color = new Color(r, g, b); }
	public void setColor(Color c) { color = c; alpha = c.getAlpha(); }
	public Color getColor() { return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha); }
	/** Modifiers take their end state at once, so there is never one left to clear. */
	public void registerEntityModifier(IEntityModifier m) { m.apply(this); }
	public void clearEntityModifiers() {}
	/**
	 * This stub keeps no update handlers, so there is nothing to clear.
	 */
	public void clearUpdateHandlers() {}

	/**
	 * Rotation plays no part here, so the scene coordinates of a rotated entity differ from
	 * AndEngine's, whose transform includes rotation.
	 */
	protected float[] toParent(float lx, float ly) {
		return new float[] { x - anchorX * w + w / 2 + scaleX * (lx - w / 2), y - anchorY * h + h / 2 + scaleY * (ly - h / 2) };
	}

	protected float[] fromParent(float px, float py) {
		return new float[] { w / 2 + (px - x + anchorX * w - w / 2) / scaleX, h / 2 + (py - y + anchorY * h - h / 2) / scaleY };
	}

	public float[] convertLocalCoordinatesToSceneCoordinates(float lx, float ly) {
		float[] p = toParent(lx, ly);
		return parent == null ? p : parent.convertLocalCoordinatesToSceneCoordinates(p[0], p[1]);
	}

	public float[] convertSceneCoordinatesToLocalCoordinates(float sx, float sy) {
		float[] p = parent == null ? new float[] { sx, sy } : parent.convertSceneCoordinatesToLocalCoordinates(sx, sy);
		return fromParent(p[0], p[1]);
	}

	public float[] getSceneCenterCoordinates() { return convertLocalCoordinatesToSceneCoordinates(w / 2, h / 2); }

	public boolean contains(float sx, float sy) {
		float[] l = convertSceneCoordinatesToLocalCoordinates(sx, sy);
		return l[0] >= 0 && l[0] <= w && l[1] >= 0 && l[1] <= h;
	}

	public boolean onAreaTouched(TouchEvent e, float lx, float ly) { return false; }
}
