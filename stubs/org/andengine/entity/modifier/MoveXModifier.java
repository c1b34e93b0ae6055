// Stand-in for AndEngine's MoveXModifier: ends at toX at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveXModifier extends EntityModifier {
	private final float toX;

	public MoveXModifier(float duration, float fromX, float toX) { this(duration, fromX, toX, null); }

	public MoveXModifier(float duration, float fromX, float toX, IEntityModifierListener l) {
		super(l);
		this.toX = toX;
	}

	/**
	 * Unlike AndEngine, fromX is never set.
	 */
	protected void end(IEntity e) { e.setPosition(toX, e.getY()); }
}
