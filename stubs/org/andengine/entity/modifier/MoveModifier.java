// Stand-in for AndEngine's MoveModifier: ends at (toX, toY) at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier extends EntityModifier {
	private final float toX, toY;

	public MoveModifier(float duration, float fromX, float fromY, float toX, float toY) { this(duration, fromX, fromY, toX, toY, null); }

	public MoveModifier(float duration, float fromX, float fromY, float toX, float toY, IEntityModifierListener l) {
		super(l);
		this.toX = toX;
		this.toY = toY;
	}

	/**
	 * Unlike AndEngine, the start position is never set.
	 */
	protected void end(IEntity e) { e.setPosition(toX, toY); }
}
