// Stand-in for AndEngine's ScaleModifier: ends at the target scale at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends EntityModifier {
	private final float to;

	public ScaleModifier(float duration, float from, float to) {
		super(null);
		this.to = to;
	}

	protected void end(IEntity e) { e.setScale(to); }
}
