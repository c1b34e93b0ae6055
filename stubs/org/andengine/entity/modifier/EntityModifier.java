// Stand-in for AndEngine's EntityModifier: the end state is applied at once; nothing is animated.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
	private final IEntityModifierListener listener;

	protected EntityModifier(IEntityModifierListener listener) { this.listener = listener; }

	public void apply(IEntity entity) {
		if(listener != null) listener.onModifierStarted(this, entity);
		end(entity);
		if(listener != null) listener.onModifierFinished(this, entity);
	}

	protected abstract void end(IEntity entity);
}
