// Stand-in for AndEngine's IEntity, a node of the scene graph; nothing is drawn.
package org.andengine.entity;

import org.andengine.entity.scene.ITouchArea;

public interface IEntity extends ITouchArea {
	IEntity getParent();
	void setParent(IEntity parent);
	boolean hasParent();
	boolean detachChild(IEntity child);
	boolean detachSelf();
	int getZIndex();
	void setZIndex(int z);
	float getX();
	float getY();
	void setPosition(float x, float y);
	void setScale(float scale);
	float[] convertLocalCoordinatesToSceneCoordinates(float x, float y);
	float[] getSceneCenterCoordinates();
	int getChildCount();
	IEntity getChildByIndex(int index);
}
