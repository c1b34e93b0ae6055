// Stand-in for AndEngine's ParallelEntityModifier: applies each of its modifiers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] modifiers;

	public ParallelEntityModifier(IEntityModifier... modifiers) {
		super(null);
		this.modifiers = modifiers;
	}

	protected void end(IEntity e) {
		for(IEntityModifier m : modifiers) m.apply(e);
	}
}
